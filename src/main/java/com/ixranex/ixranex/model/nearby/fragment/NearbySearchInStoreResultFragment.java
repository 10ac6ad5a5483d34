/*
 * Shows one store's products that match a typed keyword in a pull-to-refresh list, loaded ten at a
 * time, beside a cart bar that can be expanded and that mirrors the shared ShopCar. Tapping search
 * or pulling down resets the offset and marks a refresh. requestData then sends the store id,
 * trimmed keyword, offset and page size, and the success listener replaces or appends rows, moves
 * the offset and decides whether more pages may exist. Both network listeners post message 294,
 * whose handler redraws the list and stops the list's indicators. Adding a product, changing an
 * amount in the cart list or resuming calls onChange, which reloads count, total and cart rows
 * from ShopCar.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.dialog.ProductInfoDialog;
import com.ixranex.ixranex.model.nearby.parser.NearbyProductListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;
import com.ixranex.ixranex.util.view.DishUpdateView;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * Implements the three listener interfaces so the fragment itself can be handed to the XListView,
 * to the click targets and to each cart row's DishUpdateView.
 */
public class NearbySearchInStoreResultFragment extends CommonFragment
		implements XListView.IXListViewListener, View.OnClickListener,ProductAmountChangeListener {

	/**
	 * Holds this fragment so code inside the anonymous adapter and click handler can pass the
	 * fragment itself as a listener or to startReqTask.
	 */
	private NearbySearchInStoreResultFragment mFragment;
	private TextView mTvNoData;
	private TextView mTvCommit;
	private ImageView mIvOpenShopCar;
	
	private LinearLayout mLlShopCar;
	private LinearLayout mLlShopCar_1;
	private TextView mTvTotalMoney;
	private TextView mTvProductCount;
	private ListView mSelectProductList;
	private CommonAdapter<Product> mSelectProductAdapter;

	private EditText mEtSearch;
	private ImageView mIvSearch;

	/**
	 * Backing list of the cart adapter; onChange clears and refills it from ShopCar.
	 */
	private ArrayList<Product> mSelectProductDatas = new ArrayList<Product>();
	/**
	 * Backing list of the product adapter; it is changed in place, so the list only redraws after
	 * message 294 or onChange.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private XListView mListView;
	private CommonAdapter<Product> mAdapter;
	/**
	 * Offset of the next page; after each non-empty response it equals the number of rows held.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once an empty or short page arrived, so onLoadMore shows the no-more-data toast instead
	 * of requesting.
	 */
	private boolean reqFinish = false;
	/**
	 * When true the next non-empty response replaces the rows instead of appending; the success
	 * listener clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Decides whether an empty response shows the no-more-data toast: only the first empty
	 * response is silent.
	 */
	private boolean isFirst=true;
	private int mLlShopCar_1Hight;
	private int mLlShopCar_Hight;
	private int mStoreId = -1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment=this;
		// Taken from the host activity's intent, -1 when the extra is absent, and sent as the
		// sellerId parameter.
		mStoreId = getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(
				"WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_search_in_store_result, container,
				false);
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
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.nearby_search_in_store_tv_no_data);
		mTvNoData.setOnClickListener(this);
		mIvSearch = view
				.findViewById(R.id.nearby_search_in_store_iv_search);
		mIvSearch.setOnClickListener(this);
		mEtSearch = view
				.findViewById(R.id.nearby_search_in_store_et_search);
		mLlShopCar=view.findViewById(R.id.nearby_search_in_store_ll_shop_car);
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();  
		// This listener is not removed, so it runs on every layout pass and keeps the stored
		// height at the bar's latest measured height plus one.
		vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				mLlShopCar_Hight = mLlShopCar.getMeasuredHeight()+1;
			}
		});
		mIvOpenShopCar=view.findViewById(R.id.nearby_search_in_store_iv_open_shop_car);
		mIvOpenShopCar.setOnClickListener(this);
		mTvCommit=view.findViewById(R.id.nearby_search_in_store_tv_shop_car_commit);
		mTvCommit.setOnClickListener(this);
		mTvProductCount=view.findViewById(R.id.nearby_search_in_store_tv_shop_car_count);
		mTvTotalMoney=view.findViewById(R.id.nearby_search_in_store_tv_shop_car_total_money);
		mSelectProductList=view.findViewById(R.id.nearby_search_in_store_shop_car_listview);
		// Each cart row's DishUpdateView is bound to its item with this fragment as listener, so
		// changing an amount there calls onChange.
		mSelectProductAdapter=new CommonAdapter<Product>(getActivity(), mSelectProductDatas, R.layout.item_select_product_list) {
			
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.nearby_product_select_item_name, item.getmName());
				holder.setText(R.id.nearby_product_select_item_price, "￥"+Utility.dot2(item.getmPrice()));
				DishUpdateView du=(DishUpdateView) holder.getView(R.id.nearby_product_select_item_update_dish);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectProductList.setAdapter(mSelectProductAdapter);
		mListView = view
				.findViewById(R.id.nearby_search_in_store_list);
		mListView.setXListViewListener(this);
		// 头部不加分隔线
		mListView.setHeaderDividersEnabled(false);
		// listview的最后一行加一条分隔线
		mListView.setFooterDividersEnabled(true);
		// Load-more stays off until a response brings a full page of ten rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_product_list_product) {

			@Override
			public void convert(ViewHolder holder, final Product item, final int position) {
				holder.setImageResource(item.getmImg(),
						R.id.nearby_product_list_item_img);
				holder.setText(R.id.nearby_product_list_item_name,
						item.getmName());
				holder.setText(R.id.nearby_product_list_item_price, getString(R.string.money)+Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nearby_product_list_item_sold, "已售出"+item.getmSold()+getString(R.string.unit));
				holder.getView(R.id.nearby_product_list_item_parent)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// position is captured when the row is bound and indexes mDatas,
								// so it is valid only while mDatas matches what the adapter last
								// drew.
								showDetailDialog(position);
							}
						});
				holder.getView(R.id.nearby_product_list_item_img)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDetailDialog(position);
					}
				});
				// 加入购物车，刷新下方的购物车栏
				holder.getView(R.id.nearby_product_list_item_ib_add)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cart is updated first so that onChange reads the new count and
						// total.
						ShopCar.getShopCar().updateDish(item, true);
						onChange();
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private void showDetailDialog(int position){
		ProductInfoDialog dialog = new ProductInfoDialog(getActivity(), mDatas.get(position).getmId(), getActivity());
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/list");
		// Query parameters: store id, trimmed search text, current offset and a fixed page size of
		// 10, which must match the full-page check in the success listener.
		url.setmGetParamPrefix("sellerId").setmGetParamValues(mStoreId + "");
		url.setmGetParamPrefix("keywords").setmGetParamValues(mEtSearch.getText().toString().trim());
		url.setmGetParamPrefix("start").setmGetParamValues(start + "");
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		param.setmHttpURL(url);
		param.setmParserClassName(NearbyProductListParser.class.getName());

		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Views and the activity are needed below, so a response arriving after the
				// fragment left is dropped.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing before sending keeps at most one pending loading-done message.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				onLoad();

				if (object instanceof ReqProduct) {
					ReqProduct rp = (ReqProduct) object;
					if (rp == null) {
						return;
					}
					ArrayList<Product> list = rp.getmArrayList();
					// An empty page ends paging; on a refresh it also clears the old rows, so a
					// search with no hits ends with the no-data text.
					if (list == null || list.size() == 0) {
						if (isFirst) {
							isFirst=false;
							reqFinish = true;
							mListView.setPullLoadEnable(false);
							if (isRefresh) {
								mDatas.clear();
								isRefresh=false;
							}
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
						} else {
							SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,Toast.LENGTH_SHORT)
									.show();
							reqFinish = true;
							mListView.setPullLoadEnable(false);
							if (isRefresh) {
								mDatas.clear();
								isRefresh=false;
							}
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
						}
					} else {
						reqFinish = false;
						mListView.setPullLoadEnable(true);
						// A page shorter than ten means the end: with 10 rows then 4, the first
						// leaves load-more on, the second turns it off.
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
							// The offset becomes the row count, e.g. 10 after the first page and
							// 14 after a following page of 4.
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
		};
	}

	/**
	 * Created without a Looper argument, so it runs messages on the thread that built the
	 * fragment; message 294 means the rows changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 294:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// The no-data text shows only while no rows are held, whether the last request
				// succeeded or failed.
				mTvNoData.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
				onLoad();
				break;
			default:
				break;
			}
		}
	};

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
				// The rows already listed stay; the no-data view shows only when there are none.
				handler.removeMessages(294);
				handler.sendEmptyMessage(294);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onRefresh() {
		// A pull-down starts again from offset 0 and re-allows paging; isRefresh makes the
		// response replace the current rows.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Stopping the indicators here keeps the footer from spinning when no request is sent.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
					Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			// Appending continues from the offset stored by the last response.
			isRefresh = false;
			requestData();
		}
	}

	/**
	 * 异步刷新停止
	 */
	protected void onLoad() {
		// Both indicators are stopped because callers do not track whether a refresh or a
		// load-more started the request.
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_search_in_store_iv_search:
			// 新的搜索从第一页开始，并替换原有结果
			start = 0;
			isRefresh = true;
			startReqTask(mFragment);
			break;
		case R.id.nearby_search_in_store_iv_open_shop_car:
			// The icon shows the direction the next tap will move the cart list.
			if (mSelectProductList.getVisibility() == View.VISIBLE) {
				mIvOpenShopCar.setImageResource(R.drawable.icon_shop_car_up);
				mSelectProductList.setVisibility(View.GONE);
			} else {
				mIvOpenShopCar.setImageResource(R.drawable.icon_shop_car_down);
				mSelectProductList.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.nearby_search_in_store_tv_shop_car_commit:
			//下单处理
			UISkip.toNearbyAffirmProductActivity(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onChange() {
		// Count, total and cart rows are all read from the shared ShopCar, so changes made through
		// any of its users show here.
		mTvProductCount.setText(ShopCar.getShopCar().getShopAmountSum()+"");
		mTvTotalMoney.setText(getString(R.string.money)+Utility.dot2(ShopCar.getShopCar().getTotalPrice()));
		mSelectProductDatas.clear();
		// With no dish list the cart rows stay empty after the clear above.
		if (ShopCar.getShopCar().getShopDishList()!=null) {
			mSelectProductDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		if(mSelectProductAdapter!=null){
			mSelectProductAdapter.notifyDataSetChanged();
		}
		// The product list is redrawn too, since its rows bind listeners that change the cart.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resyncs the cart bar with ShopCar each time the fragment comes back, in case the cart
		// changed meanwhile.
		onChange();
	}

	@Override
	public void onMyChange() {
		
	}

}
