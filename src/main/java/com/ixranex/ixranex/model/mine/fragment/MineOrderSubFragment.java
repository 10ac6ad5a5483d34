/*
 * Shows one pageable list of the user's orders in a pull-to-refresh XListView, filtered by the
 * integer passed under "type" in the fragment arguments. Once the view and adapter exist, this
 * fragment is handed to the base class's startReqTask. requestData asks for ten orders starting at
 * offset start, and the success listener either appends them to mDatas or replaces mDatas, then
 * moves start to the new size. onRefresh and onLoadMore only set reqFinish, isRefresh and start
 * before calling requestData, so those fields are the state shared between the list callbacks and
 * the network callbacks. Tapping a row opens the order detail screen for that row's order number.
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
import com.ixranex.ixranex.model.mine.activity.OrderDetailActivity;
import com.ixranex.ixranex.model.mine.adapter.MineOrderAdapter;
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.bean.ReqOrder;
import com.ixranex.ixranex.model.mine.parser.OrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * 
 * @Desc 订单子Fragment
 */
public class MineOrderSubFragment extends CommonFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	/** PARAMETERS **/
	private static final String TYPE = "type";
	/** MEMBERS **/
	// 请求次数
	private int requestTimes = 0;
	// 标志是否已经全部取完
	private boolean reqFinish = false;
	// 判断是否刷新
	private boolean isRefresh = false;
	
	// 第一次加载数据
	private boolean isFirst = true;
	
	/**
	 * Backing list shared with MineOrderAdapter; it is only changed in place and then followed by
	 * notifyDataSetChanged, so the adapter must keep this same instance.
	 */
	private ArrayList<Order> mDatas = new ArrayList<Order>();
	
	private MineOrderAdapter mAdapter;

	/**
	 * Sent as the type query parameter; stays 0 when the fragment has no arguments.
	 */
	private int mType;
	
	/** COMPONENT **/
	private XListView mListView;
	
	
	/**
	 * Offset of the next page; after every success or failure it is set to mDatas.size(), so a
	 * load-more continues after the rows already shown.
	 */
	private int start = 0;
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mType = getArguments().getInt(TYPE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine_order_sub, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The list and adapter must exist before the request starts, because both network
		// callbacks touch mListView and mAdapter.
		initView(view);
		
		// 启动请求
		startReqTask(this);
		
	}
	
	private void initView(View view) {
		
		mListView = view.findViewById(R.id.mine_order_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		mListView.setOnItemClickListener(this);
		
		mAdapter = new MineOrderAdapter(getActivity(),mDatas,this);
        
		mListView.setAdapter(mAdapter);
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void requestData() {
		
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.50/api/order/list");
		
		// The principal is read from the logged-in user at the time of each request, not cached in
		// the fragment.
		url.setmGetParamPrefix("principal").setmGetParamValues(String.valueOf(IxranexApplication.getInstance().getUserInfo(getActivity()).getId()));
		url.setmGetParamPrefix("type").setmGetParamValues(String.valueOf(mType));
		url.setmGetParamPrefix("start").setmGetParamValues(String.valueOf(start));
		// This page size must match the list.size() != 10 check in the success listener, which
		// decides whether more pages exist.
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		

		param.setmHttpURL(url);
		param.setmParserClassName(OrderParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		
	}
	
	
	// 请求成功回调
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			
			@Override
			public void onResponse(Object object) {

				// 如果activity已经销毁，或者Fragment已经detach, 防止此时将数据更新页面
				if (getActivity() == null || isDetached()) {
					return;
				}

				if (object instanceof ReqOrder) {
					// Removing any queued MSG_LOADING_DONE first leaves at most one pending on
					// mLoadHandler.
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					
					// Stops both the header refresh and the footer load-more indicator, whichever
					// one started this request.
					onLoad();
					
					ReqOrder rp = (ReqOrder)object;
					if (rp != null) {
						ArrayList<Order> list = rp.getmArrayList();
						if (list != null && list.size() != 0) {
							
							// A full page of ten may have more behind it, while a shorter page
							// ends paging. For example, start 0 receives 10 orders, so start
							// becomes 10 and load-more stays on; the next call receives 7, so
							// start becomes 17 and load-more is turned off.
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							
							// On a refresh start was reset to 0, so the rows are replaced instead
							// of appended.
							if (isRefresh) {
								mDatas.clear();
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							} else {
								mDatas.addAll(list);
								start = mDatas.size();
								isRefresh = false;
							}
							

							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
						} else {
							// 数据为空，刷新时清掉已显示的订单
							if (isRefresh) {
								mDatas.clear();
								isRefresh = false;
								mAdapter.notifyDataSetChanged();
							}
							// 如果是第一次加载数据
							if (isFirst) {
								isFirst = false;
								mListView.setPullLoadEnable(false);
								reqFinish = true;
							} else {
								// 不是第一次加载页面
								mListView.setPullLoadEnable(false);
								reqFinish = true;
							}
						}
					}
				}
			}

		};
	}
	
	// 请求失败回调
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {

				// 如果activity已经销毁，或者Fragment已经detach, 防止此时将数据更新页面
				if (getActivity() == null || isDetached()) {
					return;
				}
				
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// Because start is recomputed from the rows already shown, a retry asks for the
				// same page again.
				start = mDatas.size();
				
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	public void onRefresh() {
		// Restarts from offset 0 and reopens paging; isRefresh tells the success listener to clear
		// mDatas instead of appending.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		
		requestData();
	}

	@Override
	public void onLoadMore() {
			// 如果已经是全部请求了
			if (reqFinish) {
				SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
				onLoad();
			} else {
				// 如果还有数据请求，继续请求
				isRefresh = false;
				requestData();
			}
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 跳转到订单详情
		
		Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
		// The list position is shifted down by one before indexing mDatas, so list position 1 maps
		// to mDatas[0].
		intent.putExtra(OrderDetailActivity.EXTRA_ORDER_NUM, mDatas.get(position - 1).getOrderno());
		startActivity(intent);
		
	}
	
}
