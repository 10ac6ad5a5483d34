/*
 * Shows the signed-in user's collected products as a paged list with pull-to-refresh and
 * pull-to-load-more. onViewCreated sets up the header and list, then hands the fragment to
 * startReqTask. requestData sends the user id, type 2, the current start offset and a page size of
 * 10, and the success listener merges the parsed ReqProduct page into mDatas. The fields start,
 * isRefresh and reqFinish are shared between the pull callbacks and the reply listeners: onRefresh
 * resets them before it requests, onLoadMore checks reqFinish first, and each reply sets them
 * again for the next page.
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
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.model.mine.activity.MyCollectionActivity;
import com.ixranex.ixranex.model.sale.parser.SaleHomeParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * @Title: MyShouCangFragment.java
 * @Package com.ixranex.ixranex.model.mine.fragment
 * @Description: 收藏
 */
public class MyShouCangFragment extends CommonFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView mListView;
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;
	/**
	 * Offset sent as the start parameter. After every non-empty reply it becomes mDatas.size(), so
	 * it counts the rows already shown: 0, then 10, then 20.
	 */
	private int start = 0;// 分页起始位置
	private int requestTimes = 0;
	/**
	 * Set when a reply is empty or shorter than a page. Cleared by onRefresh and by a full page.
	 */
	private boolean reqFinish = false;// 如果为true，则不执行加载
	/**
	 * Set only by onRefresh, so the next successful reply replaces the list instead of appending
	 * to it.
	 */
	private boolean isRefresh = false;
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shou_cang, container, false);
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
		// The list and adapter must exist before the first request, because the reply listeners
		// use mListView and mAdapter.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("收藏");
		// The right header text opens MyCollectionActivity.
		setRightText(R.string.my_collection_seller, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			}
		});
	}

	private void initViews(View view) {
		mListView = view.findViewById(R.id.shou_cang_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		// The adapter wraps mDatas itself. The listeners therefore only change mDatas in place and
		// then call notifyDataSetChanged.
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_product_list_product) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getmImg(),
						R.id.nearby_product_list_item_img);
				holder.setText(R.id.nearby_product_list_item_name,
						item.getmName());
				holder.setText(
						R.id.nearby_product_list_item_price,
						getString(R.string.money) + Utility.dot2(
								item.getmPrice()));
				holder.setText(R.id.nearby_product_list_item_sold, "已售"
						+ item.getmSold() + getString(R.string.unit));
				holder.setRating(R.id.nearby_product_list_item_rating,
						item.getmScore());
				holder.getView(R.id.nearby_product_list_item_rating)
						.setVisibility(View.VISIBLE);
				holder.getView(R.id.nearby_product_list_item_ib_add)
						.setVisibility(View.GONE);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		UserInfo ui = IxranexApplication.getInstance().getUserInfo(
				getActivity());
		// With no user info, only a toast is shown and no request is sent, so a refresh or load
		// indicator started by a pull is not stopped here.
		if(ui==null){
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/profile/collect/list");
			// start is read when this runs, so onRefresh must reset it before calling requestData.
			url.setmGetParamPrefix("principal").setmGetParamValues(
					String.valueOf(ui.getId()));
			url.setmGetParamPrefix("type").setmGetParamValues("2");
			url.setmGetParamPrefix("start").setmGetParamValues(String.valueOf(start));
			// The page size of 10 must match the size check in the success listener, which treats
			// any shorter page as the last one.
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			param.setmHttpURL(url);
			// The parser named here is expected to produce a ReqProduct; the success listener
			// ignores any other object.
			param.setmParserClassName(SaleHomeParser.class.getName());

			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/** 网络请求正确返回 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply can arrive after the fragment has left its activity. Returning early
				// avoids touching views or getString without one.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing any pending MSG_LOADING_DONE before sending keeps at most one in the
				// queue.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				// Stops both the refresh and the load-more indicators, whichever one started this
				// request.
				onLoad();
				if (object instanceof ReqProduct) {
					ReqProduct rp = (ReqProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						// An empty reply means there is no more data. Load-more is turned off and
						// mDatas is left unchanged, even when this reply answers a refresh.
						if (list == null || list.size() == 0) {
							if (isFirst) {
								isFirst = false;
								mListView.setPullLoadEnable(false);
								reqFinish = true;
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							} else {
								mListView.setPullLoadEnable(false);
								reqFinish = true;
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
							}
							return;
						} else {
							// 不足一页说明已无更多数据
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
						}
						// A refresh replaces the rows and any other reply appends them. Either way
						// start becomes the new row count, so 10 shown plus 10 new gives start 20.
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
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	/** 网络请求错误返回 */
	private com.android.volley.Response.ErrorListener createMyReqErrorListener() {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// start, reqFinish and mDatas are left untouched, so the next pull asks for the
				// same page again.
				AppLog.Loge(" data failed to load" + error.getMessage());
				/* 发送消息 */
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				SmartToast.makeText(getActivity(), R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Resets paging so requestData asks from offset 0 and the reply replaces the list.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Once the last page is reached no request is sent, but onLoad must still stop the footer
		// indicator that the pull started.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
					Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	/**
	 * Tapping an item does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}
}
