/*
 * Shows the signed-in user's forum topics in a list. onCreate binds the views, attaches an adapter
 * backed by the shared beans list, and asks for the first page through loadPost. loadPost builds a
 * GET URL from the user id, a start offset and a page size of 10. On a successful, non-empty reply
 * it adds the topics to beans and gives that list back to the adapter; an empty or failed reply
 * only shows a toast, and network errors are ignored. The user id is read without a null check, so
 * a user must be logged in; NeighborhoodCircleActivity only opens this screen after its login
 * check.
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
import com.ixranex.ixranex.model.mine.adapter.MyorHerPostAdapter;
import com.ixranex.ixranex.model.mine.bean.BBSPostBean;
import com.ixranex.ixranex.model.mine.parser.PostResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邻里社区-我的发帖
 */
public class MyorHerPostActivity extends BaseActivity {

	/** 用于展示所有帖子列表 */
	@ViewInject(R.id.lv_wode_fatie)
	ListView lv_wode_fatie;
	/** 展示数据适配器 */
	MyorHerPostAdapter mAdapter;
	/** 数据 */
	List<BBSPostBean> beans = new ArrayList<BBSPostBean>();
	/**
	 * Sent to the server as the start parameter; onCreate passes 0, the first page.
	 */
	int page = 0;
	/**
	 * While sum is 0, a successful reply replaces the items already in beans instead of adding to
	 * them (see onResponse).
	 */
	int sum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_fatie);
		// Must run after setContentView so the @ViewInject fields find their views, and before
		// initData, which uses lv_wode_fatie.
		ViewUtils.inject(this);

		initData();

		loadPost(page + "");

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		mAdapter = new MyorHerPostAdapter(this, beans);
		lv_wode_fatie.setAdapter(mAdapter);
	}

	/**
	 * 加载最新帖子
	 * 
	 * @param start
	 */
	private void loadPost(final String start) {
		// The context is set here before getUrl and addRequest are used below.
		RequestManager.init(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("principal", IxranexApplication.getInstance()
				.getUserInfo(this).getId());
		hashMap.put("start", start);
		// Page size: one request returns at most 10 topics.
		hashMap.put("size", "10");
		StringRequest sr = new StringRequest(RequestManager.getUrl(
				"/profile/bbs/topic/mine", hashMap),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.i("aaa", "result--" + result);
						PostResponse response = GsonUtils.parser(result,
								PostResponse.class);

						/**
						 * If the response is success and the data is not null
						 * and the size of list that data is not 0, we add data
						 * to list.
						 * */
						if (response.isSuccess() && response.data != null
								&& response.data.size() > 0) {

							// For example, with 10 topics already shown and sum at 0, the list is
							// cleared first, so after a 10-item reply it holds 10 items, not 20.
							if (sum == 0 && beans.size() > 0) {
								beans.clear();
							}
							beans.addAll(response.data);
							// The adapter gets the same list object that the activity keeps adding
							// to.
							mAdapter.setDataList(beans);
						} else {
							Toast.makeText(MyorHerPostActivity.this, "已经是最后一页了",
									Toast.LENGTH_SHORT).show();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		RequestManager.addRequest(sr, this);
	}

	@OnClick(R.id.title_left_btn)
	public void back(View v) {
		finish();
	}
}
