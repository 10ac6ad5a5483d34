/*
 * Shows the sale product list in pages of ten, with pull-to-refresh and load-more. After the view
 * is created, a runnable rechecks every second until the app's city id is non-zero, then calls
 * startReqTask. onResume starts over when the static isCityChanged flag is set. requestData sends
 * cityId, start and size, and SaleHomeParser turns the reply into a ReqProduct. The success
 * listener then replaces or extends mDatas, moves start to the new list size, and decides from the
 * page size whether more pages may exist.
 */
package com.ixranex.ixranex.model.sale.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.model.sale.parser.SaleHomeParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * 特卖首页
 */
public class SaleHomeFragment extends CommonFragment implements
		XListView.IXListViewListener {
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private XListView mListView;
	private TextView mTvNoData;
	private CommonAdapter<Product> mAdapter;
	/**
	 * Offset sent as "start". It is reset to 0 on refresh and set to mDatas.size() after each
	 * reply, so it becomes 20 after two full pages.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Set once a reply holds fewer than ten items; onLoadMore then only shows the no-more-data
	 * toast.
	 */
	private boolean reqFinish = false;
	/**
	 * Decides whether the next reply replaces mDatas or is appended to it.
	 */
	private boolean isRefresh = false;
	/**
	 * Static and public so other screens can set it; onResume consumes it and clears it.
	 */
	public static boolean isCityChanged = false;
	/**
	 * Only affects whether the first empty reply shows the no-more-data toast.
	 */
	private boolean isFirst = true;
	/**
	 * Refreshes the adapter on message 0x126. The success listener removes any pending copy before
	 * sending, so only one refresh is queued.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x126) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Re-posts itself every 1000 ms while the city id is 0, so the first request waits until a
	 * city is known.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != 0) {
				startReqTask(SaleHomeFragment.this);
			} else {
				rHandler.postDelayed(runnable, 1000);
			}
		}
	};
	/**
	 * Has no handling of its own; it only schedules the runnable on the thread that created the
	 * fragment.
	 */
	public Handler rHandler = new Handler() {

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_sale_home, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets paging so the next reply replaces the list with results for the new city.
		if (isCityChanged) {
			requestTimes = 0;
			start = 0;
			isRefresh = true;
			reqFinish = false;
			this.startReqTask(this);
			isCityChanged = false;
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// The first load is left to the runnable, which waits for a city id.
		rHandler.postDelayed(runnable, 1000);
	}

	private void initHeader() {
		setTitleText(R.string.tab_sale);
		// The left header icon is shown only when the launching intent's FLAG extra is true.
		if (getActivity().getIntent().getBooleanExtra(IntentBundleKey.FLAG,
				false)) {
			setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		}
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.sale_home_tv_no_data);
		mTvNoData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDataForNoData();
			}
		});
		mListView = view.findViewById(R.id.sale_home_xlistview);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(getListItemListener());
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_sale_home) {
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getmImg(),
						R.id.sale_home_item_img);
				holder.setText(R.id.sale_home_item_tv_name, item.getmName());
				// The price double is concatenated directly, so 12 shows as "￥12.0" and 12.5 as
				// "￥12.5".
				holder.setText(R.id.sale_home_item_tv_price,
						"￥" + item.getmPrice());
				holder.setText(R.id.sale_home_item_tv_unit,
						"/" + item.getmUnit());
				holder.setText(R.id.sale_home_item_tv_sold,
						"已抢" + item.getmSold() + "份");
				holder.setRating(R.id.sale_home_item_bar, item.getmScore());
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener getListItemListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Subtracts one for the header row the list places before the data, so tapping
				// position 1 opens mDatas.get(0). The product's text id is parsed back to an int.
				UISkip.toSaleProductInfoActivity(getActivity(),
						Integer.valueOf(mDatas.get(position - 1).getmId()), SaleProductInfoFragment.FROM_SALE);
			}
		};
		return listener;
	}

	protected void requestDataForNoData() {
		this.startReqTask(this);
		mTvNoData.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// When paging has ended, no request is sent; the indicators are simply stopped.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
					Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging; the success listener clears mDatas when isRefresh is true.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	/**
	 * Stops both the refresh and load-more indicators; each success or error reply calls this.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/special/commodity/list");
		url.setmGetParamPrefix("cityId").setmGetParamValues(
				String.valueOf(com.ixranex.ixranex.bean.System.getAppSystem().getmCityId()));
		url.setmGetParamPrefix("start").setmGetParamValues(
				String.valueOf(start));
		// The page size must match the list.size() != 10 check in the success listener, which
		// decides whether another page is requested.
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SaleHomeParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {

		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Ignores replies that arrive after the fragment has left its activity, when the
				// views and getActivity() can no longer be used.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing before sending keeps at most one loading-done message queued.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				onLoad();
				if (object instanceof ReqProduct) {
					ReqProduct rp = (ReqProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						// An empty page ends paging and disables pull-to-load. A refresh then empties
						// mDatas, and the no-data view below shows when nothing is held.
						if ((list.size() == 0) || (list == null)) {
							// Both branches end paging; isFirst only suppresses the toast for the
							// very first empty reply.
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								SmartToast.makeText(getActivity(),
										R.string.xlistview_no_more_data, Toast.LENGTH_SHORT)
										.show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							}
						}
						// Only a full page allows another load. For example, 7 items set reqFinish
						// and disable pull-to-load, while 10 items re-enable it.
						if (list.size() != 10) {
							reqFinish = true;
							mListView.setPullLoadEnable(false);
						} else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);

						}
						// For example, a refresh returning 10 items sets start to 10. A following
						// load returning 4 makes mDatas 14 long, sets start to 14, and ends
						// paging.
						if (isRefresh) {// 刷新
							mDatas.clear();
							mDatas.addAll(list);
							start = mDatas.size();
							isRefresh = false;

						} else {// 加载更多
							mDatas.addAll(list);
							isRefresh = false;
							start = mDatas.size();

						}
						mHandler.removeMessages(0x126);
						mHandler.sendEmptyMessage(0x126);
					}
					// Checked for every ReqProduct reply, so the no-data view reflects the whole
					// list, not just the latest page.
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(false);
						mTvNoData.setText(R.string.error_no_data);
					} else {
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
				mLoadHandler
						.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler
						.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// On error, earlier pages stay in mDatas, and the no-data view is shown without
				// changing its text.
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

}
