/*
 * Shows a paged list of evaluations for one target, whose type flag and id come from the launching
 * activity's intent. requestData asks for pages of 10 items starting at the offset start. The
 * success listener appends each page, or replaces the list after a pull-to-refresh, and then moves
 * start to the new list size. An empty page, or one with other than 10 items, sets reqFinish and
 * turns off pull-to-load; after that, onLoadMore only reports that there is no more data. The
 * adapter is redrawn through mHandler, and the no-data text also works as a retry button.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Eva;
import com.ixranex.ixranex.bean.req.ReqEva;
import com.ixranex.ixranex.model.home.parser.EvaListParser;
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

public class EvaListFragment extends CommonFragment implements View.OnClickListener, XListView.IXListViewListener {
	
	public static final int FLAG_NEARBY = 1;
	public static final int FLAG_FRESH = 2;
	public static final int FLAG_SALE = 3;

	private TextView mTvNoData;
	private XListView mListView;
	
	private int mFlag;
	private String mId;
	private CommonAdapter<Eva> mAdapter;
	private ArrayList<Eva> mDatas= new ArrayList<Eva>();
	
	/**
	 * Offset of the next page. After each page it is set to the number of items held, and
	 * onRefresh resets it to 0.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set by an empty page or one with other than 10 items; cleared by onRefresh or by a page of
	 * exactly 10.
	 */
	private boolean reqFinish = false;
	private boolean isRefresh = false,isFirst = true;
	
	/**
	 * Message 294 is the only one handled. It redraws the list from mDatas and shows the no-data
	 * text only when nothing is held.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 294){
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(true);
						mTvNoData.setText(R.string.error_no_data);
					}else {
						mTvNoData.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks a missing flag, and requestData refuses to send a request with it or with an
		// empty id.
		mFlag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, -1);
		mId = getActivity().getIntent().getStringExtra(IntentBundleKey.ID);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		//添加此代码 Workaround for bug  此问题是android的bug
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
		"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_eva_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// The first load starts through the base class's request task only once the views exist,
		// because the listeners write to the list and to the no-data text.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.eva_list);
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.eva_list_tv_no_data);
		mTvNoData.setOnClickListener(this);
		
		mListView = view.findViewById(R.id.eva_list_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		mAdapter = new CommonAdapter<Eva>(getActivity(), mDatas, R.layout.item_eva_info) {

			@Override
			public void convert(ViewHolder holder, Eva item, int position) {
				holder.setText(R.id.eva_item_name, item.getmPhone());
				holder.setText(R.id.eva_item_content, item.getmContent());
				holder.setText(R.id.eva_item_time, item.getmTime());
				holder.setRating(R.id.eva_item_bar, item.getmScore());
				
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		// Without a flag or an id, no request is sent. Loading is still marked done so that the
		// base fragment's loading state ends.
		if (mFlag == -1||TextUtils.isEmpty(mId)) {
			SmartToast.makeText(getActivity(), R.string.error_for_id,Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/special/commodity/comments");
		// type carries the flag and target carries the id. size is fixed at 10, which the success
		// listener compares against to detect the last page.
		url.setmGetParamPrefix("type").setmGetParamValues(mFlag+"");
		url.setmGetParamPrefix("target").setmGetParamValues(mId);
		url.setmGetParamPrefix("start").setmGetParamValues(start+"");
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		
		param.setmHttpURL(url);
		param.setmParserClassName(EvaListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				
				// Stops both the refresh header and the load-more footer, whichever gesture
				// started the request.
				onLoad();
				
				if (object instanceof ReqEva) {
					ReqEva rb = (ReqEva) object;
					if (rb != null) {
						ArrayList<Eva> list = rb.getmArrayList();
						// A null or empty page ends paging in both branches and returns before
						// mHandler is notified. The no-data text appears only if no item is held
						// yet.
						if (list == null||list.size() == 0) {
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if(mDatas.size()==0){
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(true);
									mTvNoData.setText(R.string.error_no_data);
								}else{
									mTvNoData.setVisibility(View.GONE);
								}
								return;
							}else {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(true);
									mTvNoData.setText(R.string.error_no_data);
								}else {
									mTvNoData.setVisibility(View.GONE);
								}
								return;
							}
						}
						// Exactly 10 items means more may follow. For example, two full pages hold
						// 20 items and start becomes 20; a third page of 4 items brings the total
						// to 24 and sets reqFinish.
						if (list.size()!=10) {
							reqFinish = true;
							mListView.setPullLoadEnable(false);
						}else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);
						}
						// A refresh replaces what was shown with the new first page, while a
						// normal load appends to it. In both cases start becomes the new size.
						if(isRefresh){
							mDatas.clear();
							mDatas.addAll(list);
							start = mDatas.size();
							isRefresh = false;
						}else{
							mDatas.addAll(list);
							isRefresh = false;
							start = mDatas.size();
						}
						// Removing any pending 294 message before sending keeps at most one redraw
						// queued.
						mHandler.removeMessages(294);
						mHandler.sendEmptyMessage(294);
					}
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(true);
						mTvNoData.setText(R.string.error_no_data);
					}else {
						mTvNoData.setVisibility(View.GONE);
					}
				}
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				// The header and footer are stopped on failure too, so the user can pull again.
				onLoad();
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eva_list_tv_no_data:
			mTvNoData.setVisibility(View.GONE);
			// Hides the retry text and repeats the request from the current start offset.
			startReqTask(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging so that the next response replaces the list from offset 0.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Once the last page is known, no request is sent and the footer stops straight away.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			// Brings the offset back in line with the items held before the next page is
			// requested.
			start = mDatas.size();
			requestData();
		}
	}

	/**
	 * 加载数据完毕后，停止刷新
	 */
	private void onLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
}
