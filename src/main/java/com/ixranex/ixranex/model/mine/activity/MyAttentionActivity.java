/*
 * Shows the current user's followed forum entries in a pull-to-refresh list, fetched page by page
 * from the /profile/bbs/follow endpoint. onCreate wires up the list and adapter, then loads page
 * 0. onRefresh and onLoadMore set isRefresh and currentPage before calling loadMyAttention. The
 * response callback reads those fields to either replace or extend the shared attentions list that
 * the adapter displays, and the size of the returned page decides whether further load-more is
 * allowed.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.MyAttentionAdapter;
import com.ixranex.ixranex.model.mine.bean.Attention;
import com.ixranex.ixranex.model.mine.parser.MyAttentionResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own XListView listener, so pull gestures call onRefresh and onLoadMore below.
 */
public class MyAttentionActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.my_attention_lv)
    XListView myAttentionLv;

    /**
     * Backing list owned by this activity and handed to the adapter once; it is changed in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    private ArrayList<Attention> attentions = new ArrayList<Attention>();

    private static final int PAGE_SIZE = 10;

    private int currentPage = 0;

    private MyAttentionAdapter adapter;

    /**
     * Set by onRefresh and read by the response callback to choose clear-then-add over append; the
     * callback resets it after use.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        ViewUtils.inject(this);

        initData();
        loadMyAttention();
    }

    private void loadMyAttention(){
        HashMap<String , String> params = new HashMap<String,String>();
        params.put("principal",IxranexApplication.getInstance().getUserInfo(this).getId());
        // start is an item offset, not a page number: page 2 with PAGE_SIZE 10 asks for items from
        // 20.
        params.put("start",String.valueOf(currentPage*PAGE_SIZE));
        params.put("size",String.valueOf(PAGE_SIZE));
        RequestManager.init(this);
        StringRequest attentionRequest = new StringRequest(RequestManager.getUrl("/profile/bbs/follow",params),new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                myAttentionLv.stopRefresh();
                myAttentionLv.stopLoadMore();
                Log.i("aaa","result--"+result);
                // Starts empty so a failed or empty response still flows through the merge below:
                // a refresh then clears the list, and load-more is switched off.
                ArrayList<Attention> attention = new ArrayList<Attention>();
                MyAttentionResponse response = GsonUtils.parser(result,MyAttentionResponse.class);
                if (!response.isSuccess()||response.data==null||response.data.size()<=0){
                    Toast.makeText(MyAttentionActivity.this,getString(R.string.xlistview_no_more_data),Toast.LENGTH_SHORT).show();
                }else {
                    attention = response.data;
                }
                if (isRefresh){
                    isRefresh = false;
                    attentions.clear();
                    attentions.addAll(attention);
                    adapter.notifyDataSetChanged();
                }else {
                    attentions.addAll(attention);
                    adapter.notifyDataSetChanged();
                }
                // A short page marks the end: 7 items on a page of 10 disables pull-to-load, while
                // a full 10 keeps it on.
                if (attention.size()<PAGE_SIZE){
                    myAttentionLv.setPullLoadEnable(false);
                }else {
                    myAttentionLv.setPullLoadEnable(true);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                myAttentionLv.stopRefresh();
                myAttentionLv.stopLoadMore();
                // 页码回到已显示的关注
                currentPage = attentions.size() / PAGE_SIZE - 1;
            }
        });
        RequestManager.addRequest(attentionRequest,this);
    }

    private void initData(){
        title.setText(getString(R.string.my_attention_title));
        adapter = new MyAttentionAdapter(this,attentions);
        myAttentionLv.setXListViewListener(this);
        myAttentionLv.setHeaderDividersEnabled(false);
        myAttentionLv.setFooterDividersEnabled(false);
        myAttentionLv.setPullLoadEnable(true);
        myAttentionLv.setPullRefreshEnable(true);
        myAttentionLv.setAdapter(adapter);
    }

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        loadMyAttention();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        currentPage ++;
        loadMyAttention();
    }
}
