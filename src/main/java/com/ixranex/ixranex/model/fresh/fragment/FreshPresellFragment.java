/*
 * Shows a paged list of presale fresh products that can be filtered by category, sort order and
 * promotion. Category options come from the server when the fragment is created, while sort and
 * promotion options are built locally. Tapping one of three filter bars opens a single shared
 * dropdown filled with that bar's options, and filtrateType records which bar owns it. Choosing a
 * new value resets paging and requests the list again. Each product request asks for 10 items from
 * a start offset, and the success listener either replaces or appends rows, then posts a message
 * to mHandler so the adapter redraws.
 */
package com.ixranex.ixranex.model.fresh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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

public class FreshPresellFragment extends CommonFragment implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private LinearLayout mLlClass, mLlSort, mLlPrivilege;
	private XListView mListView;
	private TextView mTvClass, mTvSort, mTvPrivilege, mTvNoData;
	private ImageView mIvSort, mIvClass, mIvPrivilege;
	private View mDimView;
	private ListView mFiltrateListView;
	/**
	 * View id of the filter TextView whose dropdown is open, or 0 when none is open;
	 * setFiltrateState compares against it so a second tap on the same bar closes the dropdown.
	 */
	private int lastPress;// 筛选条件中上次点击的控件
	/**
	 * Tells onItemClick which option list the shared dropdown's positions index into.
	 */
	private int filtrateType = 0;// 筛选条件类型，1.分类2.排序3.优惠
	private int classId = 0;// 小分类id
	private int sortId = 0;// 排序id 0.智能排序1.评价最高2.销量最好
	private int privilegeId = 0;// 优惠id 0.全部优惠1.使用抵价券
	/**
	 * Set by requestData (false when privilegeId is 0, otherwise true) and sent as the promotion
	 * parameter.
	 */
	private boolean offset;// 是否有优惠券
	private CommonAdapter<Product> mAdapter;
	private CommonAdapter<Filtrate> mFiltrateAdapter;
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/** 起始id */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once a page came back with fewer than 10 items or empty; onLoadMore then shows a toast
	 * instead of requesting.
	 */
	private boolean reqFinish = false;
	/** 是否是下拉刷新 */
	private boolean isRefresh = false;
	private boolean isFirst = true;
	private com.ixranex.ixranex.bean.System mSystem;
	/**
	 * Backing list of the shared dropdown adapter; its contents are replaced with one bar's
	 * options each time that bar opens.
	 */
	private ArrayList<Filtrate> mFiltrateDatas = new ArrayList<Filtrate>();
	/**
	 * Server categories, preceded by a local entry with id 0 that stands for every category.
	 */
	private ArrayList<Filtrate> mFiltrateClassDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltrateSortDatas = new ArrayList<Filtrate>();
	private ArrayList<Filtrate> mFiltratePrivilegeDatas = new ArrayList<Filtrate>();
	/** 序列号 */
	private static final int NOTIFY_STORE_LIST = 1;
	/**序列号*/
	private static final int NOTIFY_FILTRATE_LIST = 2;
	private int communityId;
	
	/**
	 * Static flag read in onResume: when set, paging is reset, a request task is started and the
	 * flag is cleared.
	 */
	public static boolean isCityChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startLoading(FreshPresellFragment.this);
		mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
		// Runs before any view exists; the response only fills lists and posts to mHandler, whose
		// handler checks that the dropdown adapter is non-null.
		requestClass();
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isCityChanged) {
			requestTimes = 0;
			start = 0;
			isRefresh = true;
			reqFinish = false;
			startReqTask(FreshPresellFragment.this);
			isCityChanged = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fresh_presell, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setDatas fills the sort and promotion lists, initViews binds the labels, and only then
		// can initFiltrate write the first option of each list into those labels.
		setDatas();
		initViews(view);
		initFiltrate();
		// The first product load is deferred to runnable, which keeps retrying every 1000 ms until
		// a city id is available.
		rHandler.postDelayed(runnable, 1000);
	}

	private void initFiltrate() {
		mTvClass.setText("全部分类");
		classId = 0;
		// The category response may not have arrived yet, in which case no category entry is
		// marked checked here.
		if (mFiltrateClassDatas.size() != 0)
			mFiltrateClassDatas.get(0).setChecked(true);
		if (mFiltrateSortDatas != null && mFiltrateSortDatas.size() > 0) {
			mTvSort.setText(mFiltrateSortDatas.get(0).getmName());
			sortId = mFiltrateSortDatas.get(0).getmId();
			mFiltrateSortDatas.get(0).setChecked(true);
		}
		if (mFiltratePrivilegeDatas != null
				&& mFiltratePrivilegeDatas.size() > 0) {
			mTvPrivilege.setText(mFiltratePrivilegeDatas.get(0).getmName());
			privilegeId = mFiltratePrivilegeDatas.get(0).getmId();
			mFiltratePrivilegeDatas.get(0).setChecked(true);
		}
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.presell_tv_no_data);
		mTvNoData.setOnClickListener(this);

		mLlClass = view.findViewById(R.id.presell_ll_class);
		mTvClass = view.findViewById(R.id.presell_tv_class);
		mIvClass = view.findViewById(R.id.presell_iv_class);
		mLlClass.setOnClickListener(this);

		mLlSort = view.findViewById(R.id.presell_ll_sort);
		mTvSort = view.findViewById(R.id.presell_tv_sort);
		mIvSort = view.findViewById(R.id.presell_iv_sort);
		mLlSort.setOnClickListener(this);

		mLlPrivilege = view
				.findViewById(R.id.presell_ll_privilege);
		mTvPrivilege = view.findViewById(R.id.presell_tv_privilege);
		mIvPrivilege = view.findViewById(R.id.presell_iv_privilege);
		mLlPrivilege.setOnClickListener(this);

		mListView = view.findViewById(R.id.presell_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_fresh_home) {
			@Override
			public void convert(final ViewHolder holder, final Product item, int position) {
				// Each bound product is tagged with the presell source marker in its category id
				// before the add-to-cart listener receives it.
				item.setmCategoryId(FreshProductInfoFragment.FROM_FRESH_PRESELL);
				holder.setImageResource(item.getmImg(),
						R.id.fresh_home_item_img);
				holder.setText(R.id.fresh_home_item_tv_name, item.getmName());
				holder.setText(R.id.fresh_home_item_tv_price,
						"￥" + item.getmPrice());
				holder.setText(R.id.fresh_home_item_tv_unit, "/"
						+ item.getmUnit());
				holder.setText(R.id.fresh_home_item_tv_sold,
						"预售" + item.getmSold());
				holder.setRating(R.id.fresh_home_item_bar, item.getmScore());
				holder.getView(R.id.fresh_home_item_ib_add).setOnClickListener(
						new ShopCarProductChangedClickListener(item,
								FreshPresellFragment.this.getActivity()));
			}
		};
		mListView.setAdapter(mAdapter);
		mDimView = view.findViewById(R.id.presell_view_list);
		mDimView.setOnClickListener(this);
		mFiltrateListView = view.findViewById(R.id.presell_listview);
		mFiltrateAdapter = new CommonAdapter<Filtrate>(getActivity(),
				mFiltrateDatas, R.layout.item_filtate) {
			@Override
			public void convert(ViewHolder holder, Filtrate item, int position) {
				holder.setText(R.id.filtrate_item_name, item.getmName());
			}
		};
		mFiltrateListView.setAdapter(mFiltrateAdapter);
		mFiltrateListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.presell_tv_no_data:
			requestDataForNoData();
			break;
		case R.id.presell_ll_class:
			filtrateType = 1;
			setFiltrateState(mTvClass, mIvClass, mFiltrateClassDatas);
			break;
		case R.id.presell_ll_sort:
			filtrateType = 2;
			setFiltrateState(mTvSort, mIvSort, mFiltrateSortDatas);
			break;
		case R.id.presell_ll_privilege:
			filtrateType = 3;
			setFiltrateState(mTvPrivilege, mIvPrivilege,
					mFiltratePrivilegeDatas);
			break;
		case R.id.presell_view_list:
			lastPress = 0;
			initFiltrateState();
			break;
		default:
			break;
		}
	}

	/**
	 * Retry path behind the no-data text: reloads categories, rebuilds the local options, resets
	 * the bar labels to their first options and starts a new request task.
	 */
	private void requestDataForNoData() {
		requestClass();
		setDatas();
		initFiltrate();
		startReqTask(FreshPresellFragment.this);
		mTvNoData.setVisibility(View.GONE);
	}

	// -----------------------------------------------点击事件-------------------------------------------//

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.presell_xlist:
			// The tapped position is shifted down by one before indexing mDatas, so row position 1
			// maps to mDatas.get(0); the product id is converted with Integer.valueOf.
			UISkip.toFreshProductInfoActivity(getActivity(),
					Integer.valueOf(mDatas.get(position - 1).getmId()), FreshProductInfoFragment.FROM_FRESH_PRESELL);
			break;
		case R.id.presell_listview:
			// Picking any option closes the dropdown, so lastPress is cleared and the next tap on
			// a bar opens it.
			lastPress = 0;
			switch (filtrateType) {
			case 1:
				// Picking the value that is already active only closes the dropdown; no request is
				// sent.
				if (classId == mFiltrateClassDatas.get(position).getmId()) {
					initFiltrateState();
				} else {
					mTvClass.setText(mFiltrateClassDatas.get(position)
							.getmName());
					classId = mFiltrateClassDatas.get(position).getmId();
					initFiltrateState();
					// A new category means the old pages no longer apply, so request() starts
					// again from offset 0.
					request();
				}
				break;
			case 2:
				if (sortId == mFiltrateSortDatas.get(position).getmId()) {
					initFiltrateState();
				} else {
					mTvSort.setText(mFiltrateSortDatas.get(position).getmName());
					sortId = mFiltrateSortDatas.get(position).getmId();
					initFiltrateState();
					request();
				}
				break;
			case 3:
				if (privilegeId == mFiltratePrivilegeDatas.get(position)
						.getmId()) {
					initFiltrateState();
				} else {
					mTvPrivilege.setText(mFiltratePrivilegeDatas.get(position)
							.getmName());
					privilegeId = mFiltratePrivilegeDatas.get(position)
							.getmId();
					initFiltrateState();
					request();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging and clears the shown products at once so stale rows vanish before the new
	 * first page arrives.
	 */
	private void request() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		startReqTask(FreshPresellFragment.this);
	}

	/**
	 * Returns all three bars to black text with down arrows and hides both the dropdown and the
	 * dim overlay.
	 */
	private void initFiltrateState() {
		mTvClass.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvPrivilege.setTextColor(getResources().getColor(
				R.color.TextColorBLACK));
		mTvSort.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mIvClass.setImageResource(R.drawable.arrow_sort_down);
		mIvPrivilege.setImageResource(R.drawable.arrow_sort_down);
		mIvSort.setImageResource(R.drawable.arrow_sort_down);
		mFiltrateListView.setVisibility(View.GONE);
		mDimView.setVisibility(View.GONE);
	}

	/**
	 * Always resets all bars first. Tapping sort opens its options and sets lastPress to the sort
	 * label's id; tapping sort again matches lastPress and closes it; tapping category while sort
	 * is open resets sort and opens category instead.
	 */
	private void setFiltrateState(TextView tv, ImageView img,
			ArrayList<Filtrate> filtrateDatas) {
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
			mFiltrateDatas.addAll(filtrateDatas);
			// Removing any pending message first keeps at most one queued notify of this kind.
			mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
			mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);
			lastPress = tv.getId();
		}
	}

	@Override
	public void onRefresh() {
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// onLoad still runs so the footer spinner stops even when no request is sent.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
					Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NOTIFY_STORE_LIST:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// With no products the text is shown but made unclickable; only the error path
				// leaves it shown without changing its clickable state.
				if (mDatas.size() == 0) {
					// 当商品数为0时，显示数据为空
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
		};
	};

	// -----------------------------------------------------------------------发请求
	public void requestClass() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/fresh/commodity/category");

		param.setmHttpURL(url);
		param.setmParserClassName(ClassParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	@Override
	public void requestData() {
		if (privilegeId == 0) {
			offset = false;
		} else {
			offset = true;
		}
		// Without a community id no request is built and only a toast is shown.
		if (mSystem.getmCommunityId() <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id,
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/fresh/commodity/list");
			url.setmGetParamPrefix("cityId")
					.setmGetParamValues(
							"" + com.ixranex.ixranex.bean.System.getAppSystem().getmCityId());
			url.setmGetParamPrefix("style").setmGetParamValues("1");
			url.setmGetParamPrefix("categoryId").setmGetParamValues(
					"" + classId);
			url.setmGetParamPrefix("order").setmGetParamValues("" + sortId);
			url.setmGetParamPrefix("promotion").setmGetParamValues(
					"" + offset);
			// Paging is a start offset plus a page size of 10; the success listener uses the same
			// 10 to detect the last page.
			url.setmGetParamPrefix("start").setmGetParamValues("" + start);
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			param.setmHttpURL(url);
			param.setmParserClassName(FreshProductListParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/** 成功响应创建 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			/**
			 * 得到服务器返回结果更新列表
			 *
			 * @param object
			 */
			@Override
			public void onResponse(Object object) {
				// The response can arrive after the fragment has left its activity, and touching
				// views then is avoided by returning early.
				if (getActivity() == null || isDetached()) {
					return;
				}

				// One listener serves both the category and the product request; the parsed
				// object's type decides which branch runs.
				if (object instanceof ReqFiltrate) {
					ReqFiltrate rf = (ReqFiltrate) object;
					if (rf != null) {
						mFiltrateClassDatas.clear();
						Filtrate f = new Filtrate();
						f.setmId(0);
						f.setmName("全部分类");
						// The id-0 entry goes first, matching the classId of 0 that initFiltrate
						// sets.
						mFiltrateClassDatas.add(f);
						mFiltrateClassDatas.addAll(rf.getmArrayList());

						mHandler.removeMessages(NOTIFY_FILTRATE_LIST);
						mHandler.sendEmptyMessage(NOTIFY_FILTRATE_LIST);

					}

				}

				if (object instanceof ReqProduct) {
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					onLoad();
					ReqProduct rp = (ReqProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						if (list != null && list.size() != 0) {
							// If 7 items come back for a size of 10, this is the last page and
							// pull-to-load is turned off. A full page of 10 keeps loading enabled;
							// if the total is a multiple of 10, the following empty page ends
							// loading in the else branch.
							if (list.size() != 10) {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
							} else {
								reqFinish = false;
								mListView.setPullLoadEnable(true);
							}
							// Both branches set start to the new row count; they differ only in
							// clearing the old rows first.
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
							// 通知适配器更新
							mHandler.removeMessages(NOTIFY_STORE_LIST);
							mHandler.sendEmptyMessage(NOTIFY_STORE_LIST);
						} else {
							// An empty first page on refresh clears the old rows, so
							// NOTIFY_STORE_LIST then shows the no-data text.
							if (isRefresh) {
								mDatas.clear();
								isRefresh = false;
							}
							// Both branches do the same work; isFirst is only cleared on the first
							// empty response.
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
		};
	}

	/** 失败响应创建 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same early return as the success listener, for responses that arrive after the
				// fragment has left its activity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// Showing the no-data text gives the user a tap target that runs
				// requestDataForNoData.
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Clears both lists first so the retry path does not duplicate entries; ids 0 to 2 are the
	 * sort values and ids 0 to 1 are the promotion values sent to the server.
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

	public Handler rHandler = new Handler() {
	};
	/**
	 * Polls once per second, posting itself again on rHandler until the app's city id is nonzero,
	 * then starts the first request task and stops.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 城市id就绪后再请求，否则每秒重试
			if (com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != 0) {
				startReqTask(FreshPresellFragment.this);
			} else {
				rHandler.postDelayed(runnable, 1000);
			}
		}
	};
}
