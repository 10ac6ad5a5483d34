/*
 * Shows a paged list of nearby products for one category, sortable three ways, with
 * pull-to-refresh and load-more. Tapping a sort tab (setFocus) or pulling to refresh resets the
 * paging offset and sets isRefresh, then requestData asks the server for 10 rows starting at
 * start. The success listener either replaces or appends to mDatas depending on isRefresh, and
 * moves start to the new list size. It sets reqFinish when a page comes back short or empty. Both
 * listeners post message 294 to the local handler, which redraws the adapter, stops the list's
 * pull indicators and toggles the no-data text.
 */
package com.ixranex.ixranex.model.nearby.fragment;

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
import com.ixranex.ixranex.model.nearby.parser.NearbyProductListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

public class NearbyBreakfastFragment extends CommonFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	/**
	 * Shown only while mDatas is empty after a response or error has been handled.
	 */
	private TextView mTvNoData;

	private TextView mTvSortDefault; // 默认排序
	private TextView mTvSortEva; // 评论排序
	private TextView mTvSortSold; // 销量排序
	private View mViewDefault; // 默认排序下划线
	private View mViewEva; // 评论排序下划线
	private View mViewSold; // 销量排序下划线
	private XListView mListView;
	private CommonAdapter<Product> mAdapter;

	private static final int SORT_DEFAULT = 0; // 默认排序=0
	private static final int SORT_EVA = 1; // 评论排序=1
	private static final int SORT_SOLD = 2; // 销量排序=2
	/**
	 * Starts at -1 so the first setFocus call from initViews passes the same-type check and
	 * triggers the first load.
	 */
	private int mSortType = -1;
	private com.ixranex.ixranex.bean.System mSystem;

	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/**
	 * Offset sent as the start parameter, always equal to mDatas.size() after a successful page;
	 * for example two full pages give 20.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once the server returned fewer than 10 rows or none, which makes onLoadMore stop
	 * requesting.
	 */
	private boolean reqFinish = false;
	/**
	 * Tells the success path to clear mDatas before adding the new rows; cleared after any
	 * response that reaches the list update.
	 */
	private boolean isRefresh = false;
	/**
	 * Stays true until the first empty response, so only that first empty result is handled
	 * without the no-more-data toast.
	 */
	private boolean isFirst = true;

	/**
	 * Runs on the main thread, so the listeners can update views by posting message 294 here;
	 * removeMessages before each send keeps at most one pending update.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 294:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				onLoad();
				if (mDatas == null || mDatas.size() == 0) {
					mTvNoData.setVisibility(View.VISIBLE);
				} else {
					mTvNoData.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; requestData takes the city id from it on every request.
		mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
	}

	/**
	 * Adds a placeholder entry so the saved bundle is never empty when the superclass writes its
	 * state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 处理android bug，崩溃
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_breakfast, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.breakfast_tv_no_data);
		mTvSortDefault = view
				.findViewById(R.id.breakfast_tv_sort_default);
		mTvSortEva = view.findViewById(R.id.breakfast_tv_sort_eva);
		mTvSortSold = view.findViewById(R.id.breakfast_tv_sort_sold);
		mTvSortDefault.setOnClickListener(this);
		mTvSortEva.setOnClickListener(this);
		mTvSortSold.setOnClickListener(this);
		mViewDefault = view.findViewById(R.id.breakfast_view_sort_default);
		mViewEva = view.findViewById(R.id.breakfast_view_sort_eva);
		mViewSold = view.findViewById(R.id.breakfast_view_sort_sold);
		mListView = view.findViewById(R.id.breakfast_xlist);

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		// Load-more starts enabled and is turned off by the success listener when a page comes
		// back short.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		// The adapter keeps a reference to mDatas, so changes made by the success listener appear
		// after notifyDataSetChanged in the handler.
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
						getString(R.string.money)
								+ Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nearby_product_list_item_sold, "已售出"
						+ item.getmSold() + getString(R.string.unit));
				holder.setRating(R.id.nearby_product_list_item_rating,
						item.getmScore());
			}
		};
		mListView.setAdapter(mAdapter);

		// Selects the default sort tab, which also issues the first request because mSortType is
		// still -1.
		setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
	}

	/**
	 * 重置排序按钮状态
	 */
	private void resetState() {
		mTvSortDefault.setTextColor(getResources().getColor(
				R.color.TextColorBLACK));
		mTvSortEva.setTextColor(getResources().getColor(R.color.TextColorBLACK));
		mTvSortSold.setTextColor(getResources()
				.getColor(R.color.TextColorBLACK));
		mViewDefault.setVisibility(View.INVISIBLE);
		mViewEva.setVisibility(View.INVISIBLE);
		mViewSold.setVisibility(View.INVISIBLE);
	}

	/**
	 * 选中排序按钮
	 */
	private void setFocus(TextView mTv, View v, int type) {
		// 具有相同类型则直接过滤
		if (type == mSortType) {
			return;
		}
		// Past this point the tab changed: the old highlight is cleared and paging restarts at
		// offset 0 so the new ordering replaces the current rows.
		resetState();
		mTv.setTextColor(getResources().getColor(R.color.TextColor_GREEN));
		v.setVisibility(View.VISIBLE);
		mSortType = type;
		// 新的排序从第一页开始，并替换原有数据
		start = 0;
		isRefresh = true;
		startReqTask(this);
	}

	@Override
	public void requestData() {
		switch (mSortType) {
		case SORT_DEFAULT:
		case SORT_EVA:
		case SORT_SOLD:
			// A missing or non-positive city id stops the request before any network call, with
			// only a toast.
			if (mSystem.getmCityId() <= 0) {
				SmartToast.makeText(getActivity(), R.string.error_for_id,
						Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParam requestParam = new RequestParam();
			HttpURL httpURL = new HttpURL();
			httpURL.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/list");
			// The sort type number is sent directly as the order parameter, so SORT_DEFAULT,
			// SORT_EVA and SORT_SOLD must match the values the server expects.
			httpURL.setmGetParamPrefix("cityId").setmGetParamValues(
					mSystem.getmCityId() + "");
			httpURL.setmGetParamPrefix("order").setmGetParamValues(
					mSortType + "");
			httpURL.setmGetParamPrefix("categoryId").setmGetParamValues("1");
			httpURL.setmGetParamPrefix("start").setmGetParamValues(start + "");
			// The page size of 10 here must match the list.size() != 10 check in the success
			// listener, which uses it to detect the last page.
			httpURL.setmGetParamPrefix("size").setmGetParamValues("10");
			requestParam.setmHttpURL(httpURL);
			requestParam.setmParserClassName(NearbyProductListParser.class
					.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					requestParam);
			break;
		default:
			SmartToast.makeText(getActivity(), R.string.error_for_id,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Drops responses that arrive after the fragment has lost its activity or been
				// detached, since the code below touches views and the context.
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					onLoad();
					if (object instanceof ReqProduct) {
						mLoadHandler.removeMessages(MSG_LOADING_DONE);
						mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
						onLoad();
						ReqProduct rp = (ReqProduct) object;

						if (rp != null) {
							ArrayList<Product> list = rp.getmArrayList();
							// An empty page ends paging; the rows are cleared only if this was a
							// refresh, so an empty load-more keeps what is shown.
							if (list == null || list.size() == 0) { // 用户没有数据
								if (isFirst) { // 用户第一次且没有数据
									isFirst = false;
									reqFinish = true;
									mListView.setPullLoadEnable(false);
									if (isRefresh) { // 判断是否需要清空数据
										mDatas.clear();
										isRefresh = false;
									}
									handler.removeMessages(294);
									handler.sendEmptyMessage(294);
									return;
								}
								SmartToast.makeText(getActivity(),
										R.string.xlistview_no_more_data,
										Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (isRefresh) { // 判断是否需要清空数据
									mDatas.clear();
									isRefresh = false;
								}
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
								return;
							} else {
								// 判断数据是否加载完毕
								reqFinish = false;
								mListView.setPullLoadEnable(true);
								// A short page, say 7 rows, marks the end and disables load-more;
								// exactly 10 rows leaves it enabled.
								if (list.size() != 10) {
									reqFinish = true;
									mListView.setPullLoadEnable(false);
								} else {
									reqFinish = false;
									mListView.setPullLoadEnable(true);
								}

								// 判断是否需要清空数据
								if (isRefresh) {
									mDatas.clear();
									mDatas.addAll(list);
									// Either way start becomes the new total size, so the next
									// load-more asks for the rows after the last one shown.
									start = mDatas.size();
									isRefresh = false;
								} else {
									mDatas.addAll(list);
									isRefresh = false;
									start = mDatas.size();
								}

								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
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
				if (getActivity() != null && !isDetached()) {
					AppLog.Loge(" data failed to load" + error.getMessage());
					mLoadHandler.removeMessages(MSG_LOADING_FAIL);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
					// Posting the same update as on success stops the pull indicators; mDatas and
					// isRefresh are left unchanged, so a later successful refresh still replaces
					// the list.
					handler.removeMessages(294);
					handler.sendEmptyMessage(294);
					SmartToast.makeText(getActivity(), R.string.error_for_request,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakfast_tv_sort_default:
			setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
			break;
		case R.id.breakfast_tv_sort_eva:
			setFocus(mTvSortEva, mViewEva, SORT_EVA);
			break;
		case R.id.breakfast_tv_sort_sold:
			setFocus(mTvSortSold, mViewSold, SORT_SOLD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the tapped position to index mDatas, so the row at position 1 opens
		// mDatas[0]; this relies on one row sitting above the data.
		UISkip.toFreshProductInfoActivity(getActivity(),
				Integer.valueOf(mDatas.get(position - 1).getmId()), 124);
	}

	@Override
	public void onRefresh() {
		// start is reset to 0 and isRefresh is set, so a successful response replaces mDatas
		// instead of appending to it. Old rows stay visible until the response arrives.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Once the end was reached no request is sent; onLoad still runs so the load-more footer
		// does not keep spinning.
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
	 * Called after every response and by the handler, so both the refresh header and the load-more
	 * footer stop whichever one started the request.
	 */
	protected void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
