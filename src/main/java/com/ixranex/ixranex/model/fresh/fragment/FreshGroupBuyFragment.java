/*
 * Shows a paged list of group-buy fresh products that can be narrowed by category, sort order and
 * coupon filters. onCreate starts the category request, and onViewCreated builds the filter lists,
 * the views and the default filter selections, then polls until a city id exists before the first
 * product request. One success listener handles both category (ReqFiltrate) and product
 * (ReqProduct) responses and posts to mHandler, which refreshes the adapters on the main thread.
 * Paging state (start, reqFinish, isRefresh) is shared by pull-to-refresh, load-more, filter
 * changes and city changes, and each of them resets it before requesting.
 */
package com.ixranex.ixranex.model.fresh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Filtrate;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqFiltrate;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.interfaces.ShopCarProductChangedClickListener;
import com.ixranex.ixranex.model.fresh.parser.FreshProductListParser;
import com.ixranex.ixranex.model.nearby.parser.ClassParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

public class FreshGroupBuyFragment extends CommonFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Captured once in onCreate; requestData checks its community id, but the city id it sends is
	 * read from getAppSystem() on every request.
	 */
	private com.ixranex.ixranex.bean.System mSystem;
	/**
	 * Says which dropdown is open: 1 for category, 2 for sort, 3 for coupon. onClick sets it and
	 * onItemClick reads it to pick the list and id to change.
	 */
	private int filtrateType = 0;

	private TextView mTvNoData;

	private LinearLayout mLlClass;
	private LinearLayout mLlSort;
	private LinearLayout mLlPrivilege;
	private TextView mTvClass;
	private TextView mTvSort;
	private TextView mTvPrivilege;
	private ImageView mIvClass;
	private ImageView mIvSort;
	private ImageView mIvPrivilege;

	/**
	 * The selected filter ids, sent as the categoryId, order and promotion query parameters. In
	 * each list, 0 is the first "all" or default entry.
	 */
	private int classId = 0;
	private int sortId = 0;
	private int privilegeId = 0;

	private XListView mListView;
	private CommonAdapter<Product> mAdapter;
	private ArrayList<Product> mDatas = new ArrayList<Product>();

	/**
	 * Offset of the next page, always set to the number of products already loaded, so pages of
	 * 10, 10 and 4 request start=0, 10 and 20.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Becomes true once a page comes back with other than 10 items; onLoadMore then only shows a
	 * toast.
	 */
	private boolean reqFinish = false;
	/**
	 * When true, the next non-empty product response replaces mDatas instead of appending to it.
	 */
	private boolean isRefresh = false;
	private boolean isFirst = true;

	/**
	 * Static so other screens can flag a city change; onResume reloads once and then clears it.
	 */
	public static boolean isCityChanged = false;
	/** 获取的社区ID*/
	private int	communityId;

	// 筛选
	private View mDimView;
	private ListView mFiltrateListView;
	private CommonAdapter<Filtrate> mFiltrateAdapter;
	/**
	 * Backing list of the one shared dropdown, refilled from whichever of the three lists below is
	 * being opened.
	 */
	private ArrayList<Filtrate> mFiltrateDatas = new ArrayList<Filtrate>();

	private ArrayList<Filtrate> mFiltrateClassDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateSortDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltratePrivilegeDatas = new ArrayList<Filtrate>();

	/**
	 * Id of the header TextView whose dropdown is open, or 0 when none is open, so that tapping
	 * the same header again closes it.
	 */
	private int lastPress;
	/**
	 * Derived from privilegeId in requestData: coupon id 0 sends promotion=false and id 1 sends
	 * true.
	 */
	private boolean offset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(this);
		mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
		requestClass();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed entry into the outgoing bundle, so the bundle holds at least one key before
		// the superclass saves its state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets paging the same way onRefresh does, so the new city's results replace the old
		// list rather than extending it.
		if (isCityChanged) {
			requestTimes = 0;
			start = 0;
			isRefresh = true;
			reqFinish = false;
			startReqTask(this);
			isCityChanged = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fresh_group_buy, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setDatas must run before initFiltrate, which reads the first sort and coupon entries.
		// initViews must also come first, because initFiltrate writes to the header TextViews.
		setDatas();
		initViews(view);
		initFiltrate();
		rHandler.postDelayed(runnable, 1000);
	}

	/**
	 * Used after a filter change. It clears the visible list at once and restarts paging from
	 * offset 0.
	 */
	private void request() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		startReqTask(FreshGroupBuyFragment.this);
	}

	/**
	 * Selects the first entry of each filter. The category list is usually still empty here
	 * because requestClass is asynchronous, so the category label and id are set without needing
	 * it.
	 */
	private void initFiltrate() {
		// class
		mTvClass.setText("全部分类");
		classId = 0;
		if (mFiltrateClassDatas.size() != 0) {
			mFiltrateClassDatas.get(0).setChecked(true);
		}
		// sort
		if (mFiltrateSortDatas != null && mFiltrateSortDatas.size() > 0) {
			mTvSort.setText(mFiltrateSortDatas.get(0).getmName());
			sortId = mFiltrateSortDatas.get(0).getmId();
			mFiltrateSortDatas.get(0).setChecked(true);
		}
		// privilege
		if (mFiltratePrivilegeDatas != null && mFiltratePrivilegeDatas.size() > 0) {
			mTvPrivilege.setText(mFiltratePrivilegeDatas.get(0).getmName());
			privilegeId = mFiltratePrivilegeDatas.get(0).getmId();
			mFiltratePrivilegeDatas.get(0).setChecked(true);
		}
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.group_buy_tv_no_data);
		mTvNoData.setOnClickListener(this);
		mLlClass = view.findViewById(R.id.group_buy_ll_class);
		mTvClass = view.findViewById(R.id.group_buy_tv_class);
		mIvClass = view.findViewById(R.id.group_buy_iv_class);
		mLlClass.setOnClickListener(this);
		mLlSort = view.findViewById(R.id.group_buy_ll_sort);
		mTvSort = view.findViewById(R.id.group_buy_tv_sort);
		mIvSort = view.findViewById(R.id.group_buy_iv_sort);
		mLlSort.setOnClickListener(this);
		mLlPrivilege = view.findViewById(R.id.group_buy_ll_privilege);
		mTvPrivilege = view.findViewById(R.id.group_buy_tv_privilege);
		mIvPrivilege = view.findViewById(R.id.group_buy_iv_privilege);
		mLlPrivilege.setOnClickListener(this);

		// xlist view
		mListView = view.findViewById(R.id.group_buy_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_fresh_home) {
			@Override
			public void convert(final ViewHolder holder, Product item, int position) {
				// Tags each bound product with the group-buy source, so the cart listener attached
				// below carries that origin.
				item.setmCategoryId(FreshProductInfoFragment.FROM_FRESH_GROUP);
				holder.setImageResource(item.getmImg(), R.id.fresh_home_item_img);
				holder.setText(R.id.fresh_home_item_tv_name, item.getmName());
				holder.setText(R.id.fresh_home_item_tv_price, "￥" + item.getmPrice());
				holder.setText(R.id.fresh_home_item_tv_unit, "/" + item.getmUnit());
				holder.setText(R.id.fresh_home_item_tv_sold, "预售" + item.getmSold());
				holder.setRating(R.id.fresh_home_item_bar, item.getmScore());
				holder.getView(R.id.fresh_home_item_ib_add).setOnClickListener(new ShopCarProductChangedClickListener(item, getActivity()));
			}
		};
		mListView.setAdapter(mAdapter);

		// filtrate view
		mDimView = view.findViewById(R.id.group_buy_view_list);
		mDimView.setOnClickListener(this);
		mFiltrateListView = view.findViewById(R.id.group_buy_listview);
		mFiltrateAdapter = new CommonAdapter<Filtrate>(getActivity(), mFiltrateDatas, R.layout.item_filtate) {
			@Override
			public void convert(ViewHolder holder, Filtrate item, int position) {
				holder.setText(R.id.filtrate_item_name, item.getmName());

			}
		};
		mFiltrateListView.setAdapter(mFiltrateAdapter);
		mFiltrateListView.setOnItemClickListener(this);
	}

	/**
	 * The ClassParser result arrives as a ReqFiltrate in the shared success listener, which
	 * rebuilds mFiltrateClassDatas.
	 */
	public void requestClass() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/fresh/commodity/category");
		param.setmHttpURL(url);
		param.setmParserClassName(ClassParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	@Override
	public void requestData() {

		if (privilegeId == 0) {
			offset = false;
		} else {
			offset = true;
		}
		// Without a community id, only a toast is shown and no list request is sent.
		if (mSystem.getmCommunityId() <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/fresh/commodity/list");
			url.setmGetParamPrefix("cityId").setmGetParamValues(com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() + "");
			url.setmGetParamPrefix("style").setmGetParamValues("2");
			url.setmGetParamPrefix("categoryId").setmGetParamValues(classId + "");
			url.setmGetParamPrefix("order").setmGetParamValues(sortId + "");
			// Sends size=10. The success listener compares each page with this size to decide
			// whether more pages exist.
			url.setmGetParamPrefix("promotion").setmGetParamValues(offset + "");
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			param.setmHttpURL(url);
			param.setmParserClassName(FreshProductListParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment has lost its activity or been
				// detached.
				if (getActivity() != null && !isDetached()) {

					if (object instanceof ReqFiltrate) {
						ReqFiltrate rf = (ReqFiltrate) object;
						if (rf != null) {
							mFiltrateClassDatas.clear();
							Filtrate f = new Filtrate();
							f.setmId(0);
							f.setmName("全部分类");
							// An id-0 "all categories" entry is always placed first, ahead of the
							// server categories, so classId 0 stays selectable.
							mFiltrateClassDatas.add(f);
							mFiltrateClassDatas.addAll(rf.getmArrayList());
							// Removing the pending message first merges rapid updates into a
							// single adapter refresh. mHandler skips the refresh if the adapter
							// has not been built yet.
							mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
							mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
						}

					}

					if (object instanceof ReqProduct) {
						// load finished
						mLoadHandler.removeMessages(MSG_LOADING_DONE);
						mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
						onLoad();
						ReqProduct rp = (ReqProduct) object;
						if (rp != null) {
							ArrayList<Product> list = rp.getmArrayList();
							if (null != list && list.size() != 0) {
								// A page shorter than 10 is treated as the last page. For example,
								// 7 items set reqFinish and turn off load-more, while exactly 10
								// keeps it on.
								if (list.size() != 10) {
									reqFinish = true;
									mListView.setPullLoadEnable(false);
								} else {
									reqFinish = false;
									mListView.setPullLoadEnable(true);
								}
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
								mHandler.removeMessages(NOTIFY_STORE_LIST);
								mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
							} else {
								// An empty page ends paging. After a refresh it also empties the
								// list, so NOTIFY_STORE_LIST shows the no-data text.
								if (isRefresh) {
									mDatas.clear();
									isRefresh = false;
								}
								if (isFirst) {
									isFirst = false;
									mListView.setPullLoadEnable(false);
									reqFinish = true;
									mHandler.removeMessages(NOTIFY_STORE_LIST);
									mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
								} else {
									mListView.setPullLoadEnable(false);
									reqFinish = true;
									mHandler.removeMessages(NOTIFY_STORE_LIST);
									mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
								}
							}
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request stops both list spinners and shows the no-data text. Tapping
				// that text retries through requestDataForNoData.
				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					// load failed, no data
					mLoadHandler.removeMessages(MSG_LOADING_FAIL);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
					onLoad();
					mTvNoData.setVisibility(View.VISIBLE);
					SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.group_buy_xlist:
			// Subtracts one to map the list position onto mDatas, so row 1 opens mDatas[0].
			UISkip.toFreshProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position - 1).getmId()), FreshProductInfoFragment.FROM_FRESH_GROUP);
			break;
		case R.id.group_buy_listview:
			// Picking an entry closes the dropdown, so lastPress is cleared and the next header
			// tap opens it again.
			lastPress = 0;
			switch (filtrateType) {
			case 1:
				// Picking the entry that is already selected only closes the panel. A different
				// entry updates the label and id, and request() then reloads from the first page.
				if (classId == mFiltrateClassDatas.get(position).getmId()) {
					initFiltrateState();
					break;
				} else {
					mTvClass.setText(mFiltrateClassDatas.get(position).getmName());
					classId = mFiltrateClassDatas.get(position).getmId();
					initFiltrateState();
				}
				request();
				break;
			case 2:
				if (sortId == mFiltrateSortDatas.get(position).getmId()) {
					initFiltrateState();
					break;
				} else {
					mTvSort.setText(mFiltrateSortDatas.get(position).getmName());
					sortId = mFiltrateSortDatas.get(position).getmId();
					initFiltrateState();
				}
				request();
				break;
			case 3:
				if (privilegeId == mFiltratePrivilegeDatas.get(position).getmId()) {
					initFiltrateState();
					break;
				} else {
					mTvPrivilege.setText(mFiltratePrivilegeDatas.get(position).getmName());
					privilegeId = mFiltratePrivilegeDatas.get(position).getmId();
					initFiltrateState();
				}
				request();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_buy_tv_no_data:
			requestDataForNoData();
			break;
		case R.id.group_buy_ll_class:
			filtrateType = 1;
			setFiltrateState(mTvClass, mIvClass, mFiltrateClassDatas);
			break;
		case R.id.group_buy_ll_sort:
			filtrateType = 2;
			setFiltrateState(mTvSort, mIvSort, mFiltrateSortDatas);
			break;
		case R.id.group_buy_ll_privilege:
			filtrateType = 3;
			setFiltrateState(mTvPrivilege, mIvPrivilege, mFiltratePrivilegeDatas);
			break;
		// Tapping the dimmed background closes any open dropdown without changing filters.
		case R.id.group_buy_view_list:
			lastPress = 0;
			initFiltrateState();
			break;
		default:
			break;
		}
	}

	/**
	 * Full retry: refetches categories, rebuilds the sort and coupon lists, resets every filter to
	 * its first entry, then restarts the product request.
	 */
	private void requestDataForNoData() {
		requestClass();
		setDatas();
		initFiltrate();
		startReqTask(FreshGroupBuyFragment.this);
		mTvNoData.setVisibility(View.GONE);
	}

	/**
	 * Returns all three headers to their closed look and hides the dropdown and dim overlay. It
	 * leaves lastPress unchanged.
	 */
	private void initFiltrateState() {
		mTvClass.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvPrivilege.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSort.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mIvClass.setImageResource(R.drawable.arrow_sort_down);
		mIvPrivilege.setImageResource(R.drawable.arrow_sort_down);
		mIvSort.setImageResource(R.drawable.arrow_sort_down);
		mFiltrateListView.setVisibility(View.GONE);
		mDimView.setVisibility(View.GONE);
	}

	/**
	 * Resets every header first, so only one dropdown looks open at a time. A second tap on the
	 * same header closes it, because lastPress matches that TextView's id.
	 */
	private void setFiltrateState(TextView tv, ImageView img, ArrayList<Filtrate> filtrateDatas) {
		initFiltrateState();
		if (tv.getId() == lastPress) {
			mFiltrateListView.setVisibility(View.GONE);
			mDimView.setVisibility(View.GONE);
			img.setImageResource(R.drawable.arrow_sort_down);
			tv.setTextColor(getResources().getColor(R.color.TextColorBLACK));
			lastPress = 0;
		} else {
			mFiltrateListView.setVisibility(View.VISIBLE);
			mDimView.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.arrow_sort_up);
			tv.setTextColor(getResources().getColor(R.color.TextColor_GREEN));
			mFiltrateDatas.clear();
			// Copies the chosen list into the shared adapter list. Item positions therefore match
			// indices in the list that onItemClick reads.
			mFiltrateDatas.addAll(filtrateDatas);
			mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
			mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
			lastPress = tv.getId();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting start and setting isRefresh makes the response replace the current list from
		// offset 0.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Once the last page has arrived, the footer spinner is stopped and no request is made.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	/**
	 * Stops both the pull-down and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_STORE_LIST:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// An empty result shows the no-data message and makes it unclickable; a non-empty
				// one hides the message.
				if (mDatas.size() == 0) {
					mTvNoData.setVisibility(View.VISIBLE);
					mTvNoData.setClickable(false);
					mTvNoData.setText(R.string.error_no_data);
				} else {
					mTvNoData.setVisibility(View.GONE);
					mTvNoData.setClickable(true);
				}
				break;
			case NOTIFY_FILTRATE_LIST:
				if (mFiltrateAdapter != null) {
					mFiltrateAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	// Waits until a city is known before the first product request
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != 0) {
				startReqTask(FreshGroupBuyFragment.this);
			} else {
				// Tries again every 1000 ms until a city id other than 0 is set.
				rHandler.postDelayed(runnable, 1000);
			}
		}
	};

	public Handler rHandler = new Handler() {
	};

	/**
	 * Rebuilds the fixed sort entries (ids 0, 1, 2) and coupon entries (ids 0, 1). Clearing first
	 * keeps repeated calls from adding duplicates.
	 */
	private void setDatas() {
		mFiltrateSortDatas.clear();
		mFiltratePrivilegeDatas.clear();
		Filtrate f1 = new Filtrate();
		f1.setmId(0);
		f1.setmName("智能排序");
		mFiltrateSortDatas.add(f1);
		Filtrate f2 = new Filtrate();
		f2.setmId(1);
		f2.setmName("评价最高");
		mFiltrateSortDatas.add(f2);
		Filtrate f3 = new Filtrate();
		f3.setmId(2);
		f3.setmName("销量最好");
		mFiltrateSortDatas.add(f3);
		Filtrate f4 = new Filtrate();
		f4.setmId(0);
		f4.setmName("全部优惠");
		mFiltratePrivilegeDatas.add(f4);
		Filtrate f5 = new Filtrate();
		f5.setmId(1);
		f5.setmName("用抵价券");
		mFiltratePrivilegeDatas.add(f5);

	}

	/**
	 * Message codes for mHandler. Their values only need to differ from each other.
	 */
	private static final int NOTIFY_STORE_LIST = 1;
	private static final int NOTIFY_FILTRATE_LIST = 2;
}
