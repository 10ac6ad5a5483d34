/*
 * Lists replies that concern the current user. onCreate injects the views and binds an adapter to
 * the shared beans list. It then requests the first batch as a GET whose query string
 * RequestManager.getUrl builds from the params map. A good reply appends its rows to beans and
 * hands the list back to the adapter.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.MyReplyAdapter;
import com.ixranex.ixranex.model.mine.bean.MyReplyat;
import com.ixranex.ixranex.model.mine.parser.ReplyResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与我相关
 */
public class ReplytoMeActivity extends BaseActivity{
	@ViewInject(R.id.lv_huifu_wode)
	ListView lv_huifu_wode;
	
	/**
	 * The same list is given to the adapter at creation and passed to setDataList again after each
	 * load.
	 */
	List<MyReplyat> beans = new ArrayList<MyReplyat>();
	MyReplyAdapter adapter;
	
	/**
	 * page is sent as the start offset and sum controls clearing; the shown code never changes
	 * either, so exactly one request with start 0 is made.
	 */
	int page  = 0;
	int sum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huifu_wode);
		ViewUtils.inject(this);
		initData();
		loadReply(page+"");
	}
	
	
	private void initData() {
		adapter = new MyReplyAdapter(this, beans);
		lv_huifu_wode.setAdapter(adapter);
	}

	private void loadReply(String start) {
		RequestManager.init(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("principal",IxranexApplication.getInstance().getUserInfo(this).getId() );
		params.put("start", start);
		// Asks for up to 1000 items in a single call.
		params.put("size", "1000");
		StringRequest stringRequest = new StringRequest(
				RequestManager.getUrl("/profile/bbs/topic/bereply", params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.i("aaa", "result--" + s);
						ReplyResponse response = GsonUtils.parser(s,ReplyResponse.class);
						// A failed status, a null list and an empty list all show the last-page
						// toast; the error listener below does nothing.
						if (response.isSuccess() && response.data!=null&&response.data.size()>0) {
							// While sum is 0, earlier rows are cleared first, so a reload replaces
							// the list rather than appending the same rows again.
							if(sum==0 && beans.size()>0){
								beans.clear();
							}
							beans.addAll(response.data);
							adapter.setDataList(beans);
						}else{
							Toast.makeText(ReplytoMeActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
			RequestManager.addRequest(stringRequest, this);
	}


	@OnClick(R.id.ss_img_back)
	public void back(View view){
		finish();
	}
}
