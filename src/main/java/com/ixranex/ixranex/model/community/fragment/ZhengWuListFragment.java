/*
 * Shows one of three paged community lists, chosen by an int flag read from the host activity's
 * intent, and opens a detail screen when a row is tapped. The flag sets both the header title and
 * which endpoint requestData calls, and each request asks for ten items from offset start.
 * Pull-to-refresh resets start to 0 and marks the next response as a replacement, while load-more
 * appends. The Volley success listener merges each page into mDatas, advances start and decides
 * from the page size whether paging has ended. The fields start, isRefresh and reqFinish are the
 * state shared between the XListView callbacks and the response listeners.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.bean.ZhengWu;
import com.ixranex.ixranex.bean.req.ReqZhengWu;
import com.ixranex.ixranex.model.community.activity.ZhengWuInfoActivity;
import com.ixranex.ixranex.model.community.parser.ZhengWuListParser;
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
 * 社区通知，社区新闻，办事指南列表
 */
public class ZhengWuListFragment extends CommonFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	/**
	 * Selects the list type as TONG_ZHI, XIN_WEN or ZHI_NAN; any other value is treated like
	 * ZHI_NAN for both the title and the endpoint.
	 */
	private int flag;
	
	public static final int TONG_ZHI = 17;
	
	public static final int XIN_WEN = 18;

	public static final int ZHI_NAN = 19;
	
	private XListView mListView;
	private CommonAdapter<ZhengWu> mAdapter;
	/**
	 * Mutated in place and never reassigned; each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ZhengWu> mDatas = new ArrayList<ZhengWu>();
	
	/**
	 * Offset sent as the start parameter, equal to the count of items already loaded, so after
	 * pages of 10 and 4 it is 14.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set once a page shorter than 10 or an empty page arrives; load-more then only shows a toast
	 * instead of requesting.
	 */
	private boolean reqFinish = false;
	/**
	 * Tells the next successful response to replace mDatas rather than append to it; cleared when
	 * that response is handled.
	 */
	private boolean isRefresh = false;
	
	private boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag comes from the hosting activity's intent, not from fragment arguments; a
		// missing extra means TONG_ZHI.
		flag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, TONG_ZHI);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_zheng_wu_list,container,false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Header and list are set up before the request task starts, because the response
		// listeners use mListView and mAdapter.
		initHeader();
		initViews(view);
		startReqTask(this);
	}
	
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		if (flag == TONG_ZHI) {
			setTitleText("社区通知");
		} else if (flag == XIN_WEN){
			setTitleText("社区新闻");
		} else {
			setTitleText("办事指南");
		}
	}
	
	private void initViews(View view) {
		mListView = view.findViewById(R.id.zheng_wu_list);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mAdapter = new CommonAdapter<ZhengWu>(getActivity(), mDatas, R.layout.item_zheng_wu) {

			@Override
			public void convert(ViewHolder helper, ZhengWu item, int position) {
				helper.setText(R.id.zheng_wu_item_title,item.getmTitle());
			}
		};
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onRefresh() {
		// Restarting at offset 0 and clearing reqFinish lets load-more work again after an earlier
		// end; old items stay visible until the response replaces them.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();	
	}

	@Override
	public void onLoadMore() {
		// When the last page has been seen no request is made, so onLoad is called here to stop
		// the footer's loading state.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list header occupies position 0
		ZhengWuInfoActivity.toZInfo(getActivity(), mDatas.get(position - 1),flag);		
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// Notice and news requests are scoped to the app's community id and the guide request is
		// not; all three get start and a fixed size of 10, which the success listener uses to
		// detect the last page.
		if(flag == TONG_ZHI){
			url.setmBaseUrl("http://203.0.113.10/api/community/notice/list");
			url.setmGetParamPrefix("communityId")
			.setmGetParamValues(System.getAppSystem().getmCommunityId()+"");
			
		}else if(flag == XIN_WEN){
			url.setmBaseUrl("http://203.0.113.10/api/community/news/list");
			url.setmGetParamPrefix("communityId")
			.setmGetParamValues(System.getAppSystem().getmCommunityId()+"");
		}else{
			url.setmBaseUrl("http://203.0.113.10/api/system/guide/list");
		}
		 url.setmGetParamPrefix("start")
		 	.setmGetParamValues(start + "");
		 url.setmGetParamPrefix("size")
		 	.setmGetParamValues("10");
		 param.setmHttpURL(url);
		 param.setmParserClassName(ZhengWuListParser.class.getName());
		 
		 RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Removing a pending MSG_LOADING_DONE first keeps at most one queued; the signal
				// is sent even if the fragment has since detached.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				if(getActivity() == null || isDetached()){
					return;
				}
				if(object instanceof ReqZhengWu){
					onLoad();
					ReqZhengWu rp =(ReqZhengWu) object;
					if(rp != null){
						ArrayList<ZhengWu> list = rp.getmArrayList();
						if (list != null && list.size() != 0) {
							// A full page of 10 means more may follow, and anything shorter marks
							// the end, so a page of 7 turns load-more off.
							if(list.size() != 10){
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							}else{
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							
							// A refresh replaces the whole list, so start becomes the new page
							// length, such as 10; an append makes it the old size plus the page
							// size.
							if(isRefresh){
								mDatas.clear();
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							}else{
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							}
							
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty page ends paging; on refresh it also empties the list.
							if(isRefresh){
								mDatas.clear();
								isRefresh = false;
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							mListView.setPullLoadEnable(false);
							reqFinish = true;
						}
					}
				}
			}
		};
	}

	/**
	 * Stops both indicators because this runs after either a refresh or a load-more.
	 */
	private void onLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors leave start, isRefresh and mDatas unchanged, so the next load-more asks
				// for the same offset again.
				if(getActivity() == null || isDetached()){
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

}
