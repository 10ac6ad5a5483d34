/*
 * Lists the user's private letters and handles the item events the adapter reports back. A reply
 * event opens ReturnsActivity with the letter id. A delete event posts that id through FinalHttp.
 * A long-press on a reply offers a single delete option that posts the reply id. Both delete paths
 * reload the whole list when they succeed. Letters load in onResume, so the list refreshes every
 * time the screen comes back into view, for example after replying. listBeans is replaced by a new
 * list on each successful load and passed to the adapter, so positions from the adapter index the
 * same data.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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
import com.ixranex.ixranex.model.mine.adapter.MyLetterAdapter;
import com.ixranex.ixranex.model.mine.adapter.XBaseAdapter;
import com.ixranex.ixranex.model.mine.bean.LetterListBean;
import com.ixranex.ixranex.model.mine.bean.ReplyListBean;
import com.ixranex.ixranex.model.mine.parser.LetterResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的私信界面
 */
public class PrivateLetterActivity extends BaseActivity implements XBaseAdapter.IAdpListener {
	/** 当前页面activity */
	Context mContext;

	/** 接收私信 */
	@ViewInject(R.id.lv_wode_sixin)
	ListView lv_wode_sixin;

	@ViewInject(R.id.title)
	TextView title;

	/** 适配器 */
	MyLetterAdapter adapter;
	/** 展示所有私信 */
	ArrayList<LetterListBean> listBeans = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sixin);

		ViewUtils.inject(this);
		// Used as the context for the dialog, the toasts and the adapter.
		mContext = this;

		initView();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.title_left_btn)
	public void back(View v) {
		this.finish();
	}

	private void initView() {
		// listBeans is still null at this point; rows arrive later through setDataList in
		// loadLetters.
		adapter = new MyLetterAdapter(mContext, listBeans);
		// 设置监听
		adapter.setAdpListener(this);
		lv_wode_sixin.setAdapter(adapter);
		// Runs in onCreate, before the first onResume calls loadLetters, which needs
		// RequestManager set up.
		RequestManager.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate.
		loadLetters();
	}

	@Override
	public void onItemEvent(Object data, int type, int position) {
		// The type says which control inside an item raised the event, and position is the row
		// index in listBeans.
		if (type == MyLetterAdapter.ITEM_REPLY) {

			/** 回复私信 */
			Intent intent = new Intent(this, ReturnsActivity.class);
			// The letter id is sent under the letterId key so the reply screen knows which letter
			// it answers.
			intent.putExtra("letterId", listBeans.get(position).getId());
			System.out.println(listBeans.get(position).getId());
			startActivity(intent);

		} else if (type == MyLetterAdapter.ITEM_DEL_LETTER) {

			/** 删除私信 */
			deleteLetter(position);

		} else if (type == MyLetterAdapter.ITEM_DEL_REPLY) {// 长按
			/** 长按弹出删除选项 */
			new AlertDialog.Builder(mContext)
					.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// For this event type the adapter passes the reply bean as data.
							final ReplyListBean bean = (ReplyListBean) data;

							// The dialog has a single item, so which is 0 whenever it is chosen.
							if (which == 0) {
								/** 删除评论 */
								AjaxParams params = new AjaxParams();
								params.put("id", bean.getId() + "");
								FinalHttp fh = new FinalHttp();
								fh.post(
										"http://203.0.113.10/api/profile/bbs/letter/reply/delete",
										params, new AjaxCallBack<Object>() {
											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												System.out.println(t.toString());
												Toast.makeText(mContext,
														"删除成功", Toast.LENGTH_SHORT).show();
												// Clearing empties the list the adapter is showing
												// right away; if the reload then finds no letters,
												// that empty list stays shown.
												listBeans.clear();
												loadLetters();
											}
										});
							}
						}
					}).show();
		}
	}

	/**
	 * 删除私信
	 * 
	 * @param position
	 */
	private void deleteLetter(int position) {
		AjaxParams params = new AjaxParams();
		// The id is looked up by row position, so listBeans must match what the adapter displays.
		params.put("id", listBeans.get(position).getId() + "");
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10/api/profile/bbs/letter/delete", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				// The deleted letter is cleared from view at once; the reload then shows the
				// server's current list.
				listBeans.clear();
				loadLetters();
			}
		});
	}

	/**
	 * 加载私信
	 */
	private void loadLetters() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("principal", IxranexApplication.getInstance()
				.getUserInfo(this).getId());
		// One request with start 0 and size 1000 loads the whole list, with no paging.
		hashMap.put("start", "0");
		hashMap.put("size", "1000");
		StringRequest sr = new StringRequest(RequestManager.getUrl(
				"/profile/bbs/letter/list", hashMap),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.i("aaa", "result--" + result);
						LetterResponse response = GsonUtils.parser(result,
								LetterResponse.class);

						if (response.isSuccess() && response.data != null
								&& response.data.size() > 0) {
							// A new list is made each time and given to the adapter, so later
							// position lookups use exactly what is displayed.
							listBeans = new ArrayList<LetterListBean>();
							listBeans.addAll(response.data);
							adapter.setDataList(listBeans);

						} else {
							Toast.makeText(mContext, "暂无记录",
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

}
