/*
 * Shows the user's appointments in a pull-to-refresh, pull-to-load list, ten per page, and opens
 * the details screen for a tapped row. requestData sends the current start offset. The success
 * callback replaces or appends to mDatas depending on isRefresh, moves start to the new size, and
 * uses the page size to decide whether more pages may exist. reqFinish records that decision, and
 * onLoadMore checks it before requesting. onRefresh resets the paging state, and each callback
 * ends the list's refresh and load-more indicators through onLoad.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.YuYueInfoActivity;
import com.ixranex.ixranex.model.mine.bean.ReqYuYue;
import com.ixranex.ixranex.model.mine.bean.YuYue;
import com.ixranex.ixranex.model.mine.parser.YuYueParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * APP预约列表
 * 
 */
public class YuYueListFragment extends CommonFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;
	private CommonAdapter<YuYue> mAdapter;
	private ArrayList<YuYue> mDatas = new ArrayList<YuYue>();
	/**
	 * Offset of the next page. After each non-empty result or failed request it equals
	 * mDatas.size(), and refresh resets it to 0.
	 */
	private int start = 0;
	private int requestTimes = 0;
	private boolean reqFinish = false;
	/**
	 * When set, the next result replaces mDatas (an empty one clears it) instead of being appended
	 * to it.
	 */
	private boolean isRefresh = false;
	private boolean isFirst = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_yu_yue_list, container, false);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// The first load runs with start 0 and isRefresh false, so it appends to the empty list.
		startReqTask(this);
	}

	private void initHeader() {
		// 设置头部左边按钮
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("预约服务");
	}

	private void initViews(View view) {
		mListView = view.findViewById(R.id.yu_yue_list_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		// The adapter is built on mDatas itself, so the callbacks change the list in place and
		// only need to call notifyDataSetChanged.
		mAdapter = new CommonAdapter<YuYue>(getActivity(), mDatas,
				R.layout.item_yu_yue) {

			@Override
			public void convert(ViewHolder helper, YuYue p, int position) {

				helper.setText(R.id.yu_yue_item_time, p.getmTime());
				helper.setText(R.id.yu_yue_item_name, p.getmLineServer());
				int payWay =p.getmPayWay();
				// Pay ways 1, 3 and 4 append the payment method after the amount; any other value
				// shows the amount alone.
				switch(payWay){
				case 1:
					helper.setText(R.id.yu_yue_item_money_pay_way, "￥"+p.getmTotalFee()+"(支付宝支付)");
					break;
				case 3:
					helper.setText(R.id.yu_yue_item_money_pay_way, "￥"+p.getmTotalFee()+"(线下支付)");
					break;
				case 4:
					helper.setText(R.id.yu_yue_item_money_pay_way, "￥"+p.getmTotalFee()+"(微信支付)");
					break;
				default:
					helper.setText(R.id.yu_yue_item_money_pay_way, "￥"+p.getmTotalFee());
					break;
				}
			}

		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), YuYueInfoActivity.class);
		// One is subtracted from position to index mDatas, which treats the first row of the list
		// as not being data; the chosen YuYue is the extra that YuYueInfoFragment reads.
		intent.putExtra(IntentBundleKey.SERIALIZABLE, mDatas.get(position - 1));
		startActivity(intent);
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		UserInfo ui = IxranexApplication.getInstance().getUserInfo(getActivity());
		// Without a logged-in user, no request is sent and only a toast is shown.
		if (ui == null) {
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profle/lineserver/list");
		url.setmGetParamPrefix("principal").setmGetParamValues(
				String.valueOf(ui.getId()));
		url.setmGetParamPrefix("start").setmGetParamValues("" + start);
		// This size of 10 must match the full-page check in the success callback, or paging stops
		// early or keeps going.
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		param.setmHttpURL(url);
		param.setmParserClassName(YuYueParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	// 请求成功回调
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing first leaves only one MSG_LOADING_DONE message queued.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				onLoad();
				if (object instanceof ReqYuYue) {
					ReqYuYue rp = (ReqYuYue) object;
					if (rp != null) {
						ArrayList<YuYue> list = rp.getmArrayList();
						if (list != null && list.size() != 0) {
							// A full page of 10 leaves loading enabled, and a shorter page ends
							// paging. With 25 appointments the loads return 10, 10 and 5, start
							// becomes 10, 20 and 25, and reqFinish is true after the third.
							if (list.size() != 10) {// 如果请求回来的数据不是10条，就不去请求数据
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							// Both branches set start to the new list size; only the refresh
							// branch discards what was shown before.
							if (isRefresh) {// 如果是刷新的话，先清空，再添加
								mDatas.clear();
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							} else {
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							}
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else {// 请求回来的数据没有，但是不知道是不是第一次就
							// An empty page also ends paging: with exactly 20 appointments, the
							// third request at start 20 returns nothing and pull-to-load is
							// switched off.
							if (isRefresh) {// 刷新时清掉已显示的数据
								mDatas.clear();
								isRefresh = false;
							}
							// Both branches disable loading, set reqFinish and notify the adapter;
							// they differ only in clearing isFirst.
							if (isFirst) {// 第一次
								isFirst = false;
								mListView.setPullLoadEnable(false);
								reqFinish = true;
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							} else {// 不是第一次
								mListView.setPullLoadEnable(false);
								reqFinish = true;
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		};
	}

	// 请求失败的回调
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				// The error path clears and sends MSG_LOADING_FAIL, not the MSG_LOADING_DONE used on success.
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// Resetting start to the shown count makes the next load-more retry from the same
				// offset.
				start = mDatas.size();
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * list刷新完数据到前台后，调用的方法
	 * <p>
	 * 请求回调后调用
	 */
	private void onLoad() {
		// Both indicators are stopped, whichever gesture started the request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		requestTimes = 0;
		// Clearing reqFinish lets pull-to-load come back if the refreshed first page is full.
		// isRefresh makes the callback replace mDatas instead of appending to it.
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		if (reqFinish) {// 没有更多数据了
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
					Toast.LENGTH_SHORT).show();
			// The indicator is stopped here because no request is sent, so no callback will stop
			// it.
			onLoad();
		} else {// 如果更多数据，向后台请求
			isRefresh = false;
			requestData();
		}

	}

}
