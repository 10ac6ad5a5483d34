/*
 * Shows the user's messages in a plain list and lets the user empty the whole list on the server.
 * loadPost fetches everything in one GET to /profle/message with start 0 and size 100000, so there
 * is no paging. Results are appended to beans and pushed to the adapter. The clear button sends a
 * POST carrying the user id and, on success, empties the adapter's data.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.MyMessageAdapter;
import com.ixranex.ixranex.model.mine.bean.MessageBean;
import com.ixranex.ixranex.model.mine.parser.MessageResponse;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.tv_qingkong)
    TextView tv_qingkong;

    @ViewInject(R.id.lv_wode_xiaoxi)
    ListView lv_wode_xiaoxi ;

 MyMessageAdapter adapter ;
 ArrayList<MessageBean> beans = new ArrayList<>();
    /**
     * Set in initData and used by the clear request's callbacks and getParams, which run after
     * onCreate.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_xiaoxi);
        ViewUtils.inject(this);
        // initData must come before loadPost, because the response callback calls
        // adapter.setDataList.
        initData();
        loadPost();


    }

    private void initData() {
        mActivity=this;
         adapter = new MyMessageAdapter(mActivity,beans);
        lv_wode_xiaoxi.setAdapter(adapter);

    }

    private void loadPost() {

        RequestManager.init(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("principal", IxranexApplication.getInstance().getUserInfo(this).getId());
        params.put("start", "0");
        params.put("size", "100000");
        StringRequest postRequest = new StringRequest(RequestManager.getUrl("/profle/message", params), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("aaa", "result--" + result);
                MessageResponse response = GsonUtils.parser(result, MessageResponse.class);
                // Only a successful, non-empty response changes beans; the new messages are
                // appended to whatever beans already holds, and the same list is handed to the
                // adapter.
                if (response.isSuccess() && response.data != null && response.data.size() > 0){

                        beans.addAll(response.data);
                    adapter.setDataList(beans);
                } else {
                    // A failed flag and an empty result show the same toast.
                    Toast.makeText(MyMessageActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        RequestManager.addRequest(postRequest, this);
    }
    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }
    @OnClick(R.id.tv_qingkong)
    public void tv_qingkong(View view) {
        RequestManager.init(this);

        // Unlike loadPost, this uses a full fixed URL rather than RequestManager.getUrl, and its
        // parameters travel in the POST body through getParams instead of the query string.
        StringRequest clearRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.10/api/profle/message/empty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissDialog();
                RegistResponse responses = GsonUtils.parser(response, RegistResponse.class);
                System.out.println(response);
                // Nothing is shown when the server reports failure; only success clears the
                // adapter, by passing null to setDataList.
                if(responses.isSuccess()){
                    Toast.makeText(mActivity, "清空数据成功", Toast.LENGTH_SHORT).show();
                    adapter.setDataList(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("principal", IxranexApplication.getInstance().getUserInfo(mActivity).getId());
                return params;
            }
        };

        RequestManager.addRequest(clearRequest, this);

    }


}
