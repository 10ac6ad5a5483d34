/*
 * Shows one store's products, filtered by category, with a cart bar beneath them. onCreate reads
 * the store id and name from the activity intent. onViewCreated builds the views and then requests
 * the category list. When that response arrives, a category is selected (the previous mClassId if
 * it is still present, otherwise the first one) and requestData fetches products in pages of 10.
 * Each page either replaces or extends mDatas, depending on isRefresh, and is shown by posting
 * message 294 to handler. Cart edits go through the ShopCar object returned by
 * ShopCar.getShopCar(), and onChange redraws the count, the total and the selected-product list
 * from it.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.dialog.ProductInfoDialog;
import com.ixranex.ixranex.model.nearby.parser.ClassParser;
import com.ixranex.ixranex.model.nearby.parser.NearbyProductListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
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
import com.ixranex.ixranex.util.view.XListView.IXListViewListener;

import java.util.ArrayList;

/**
 * 附近产品列表
 */
public class NearbyProductListFragment extends CommonFragment implements IXListViewListener,
		OnClickListener, ProductAmountChangeListener {

	/**
	 * Whether the selected-product list and its dimming overlay are shown; only onClick changes
	 * it.
	 */
	private boolean isShopCarOpen = false;

	/** 购物车中的产品列表数据 */
	private ArrayList<Product> mSelectProductDatas = new ArrayList<Product>();

	/** 菜单数据列表 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	/**
	 * Set to this in onCreate so the anonymous adapter below can pass the fragment as the
	 * amount-change listener, since this inside the adapter is the adapter itself.
	 */
	private NearbyProductListFragment mFragment;
	private String mStoreName;
	/**
	 * Offset sent as the start parameter for the next product page. After each non-empty page it
	 * becomes mDatas.size(), so after two full pages it is 20; onRefresh resets it to 0.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * Becomes true once a page comes back empty or with fewer than 10 items; onLoadMore then shows
	 * a toast instead of requesting again.
	 */
	private boolean reqFinish = false;
	/**
	 * When true, the next product response replaces mDatas instead of appending to it. onRefresh
	 * and request set it; the success listener clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Decides whether an empty product page is handled silently or with a no-more-data toast; only
	 * the empty-page branch sets it to false.
	 */
	private boolean isFirst = true;

	/** 分类 - 列表 */
	private ListView mClassListView;
	/** 购物车全选栏 - 列表 */
	private ListView mSelectProductList;
	/** 菜单 - 列表 */
	private XListView mListView;

	/** 分类 - 列数据 */
	private ArrayList<Filtrate> mClassDatas = new ArrayList<Filtrate>();

	/** 商家编号 - 号 */
	private int mStoreId = -1;

	/** 菜单分类 - 号 */
	private int mClassId;

	/** 分类 - 列数据适配器 */
	private CommonAdapter<Filtrate> mClassAdapter;

	/** 购物车全选栏 - 适配器 */
	private CommonAdapter<Product> mSelectProductAdapter;

	/** 菜单 - 适配器 */
	private CommonAdapter<Product> mAdapter;

	/** 页面 */
	private LinearLayout mLlShopCar, mLlShopCar_1;
	/** 菜单环境图标 */
	private ImageView mIvHeaderLeft, mIvHeaderRight, mIvOpenShopCar;
	private View mWindowView;
	/** 标题栏 - 文字数据 */
	private TextView mTvHeaderTitle, mTvCommit, mTvProductCount, mTvTotalMoney, mTvNoData;

	/** 整个购物车高度，即展开原高度 */
	private int mLlShopCar_Hight;

	/** 整个购物车收起时高度 */
	private int mLlShopCar_1Hight;

	/**
	 * Message 294 redraws the menu list and the no-data label. Callers remove any pending 294
	 * before sending a new one, so a burst of updates produces a single redraw.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 294:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				// The no-data text appears only when mDatas is empty; onLoad then stops the
				// pull-refresh and load-more indicators.
				mTvNoData.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
				onLoad();
				break;
			}
		}
	};

	/**
	 * A missing STORE_ID leaves mStoreId at -1, and every request method checks for -1 and shows
	 * the error_for_id toast instead of sending.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得商户ID
		mStoreId = getActivity().getIntent().getIntExtra(IntentBundleKey.STORE_ID, -1);
		mStoreName = getActivity().getIntent().getStringExtra(IntentBundleKey.STORE_NAME);
		mFragment = this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby_product_list, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The views must exist before requestClass runs, because its response handler writes to
	 * mClassAdapter, mListView and mTvNoData.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化标题
		initHeader(view);
		// 初始化内容
		initViews(view);
		// 初始化开始加载
		startLoading(this);
		requestClass();
	}

	/**
	 * 初始化标题
	 */
	private void initHeader(View view) {
		mIvHeaderLeft = view.findViewById(R.id.nearby_product_list_header_left_icon);
		mIvHeaderLeft.setOnClickListener(this);
		mIvHeaderRight = view.findViewById(R.id.nearby_product_list_header_right_icon);
		mIvHeaderRight.setOnClickListener(this);
		mTvHeaderTitle = view.findViewById(R.id.nearby_product_list_header_tv_title);
		mTvHeaderTitle.setText(mStoreName);
		mTvHeaderTitle.setOnClickListener(this);
	}

	/**
	 * 初始化内容
	 */
	private void initViews(View view) {

		mTvNoData = view.findViewById(R.id.nearby_product_list_tv_no_data);

		// 整个父视图
		mLlShopCar = view.findViewById(R.id.nearby_product_list_ll_shop_car);
		// 监听器，作用是为了获得整个父视图的初始高度
		ViewTreeObserver vt = mLlShopCar.getViewTreeObserver();
		// This listener is never removed, so mLlShopCar_Hight is recomputed after every layout
		// pass, as the measured height plus 1.
		vt.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 获得整个购物车高度，即展开原高度
				mLlShopCar_Hight = mLlShopCar.getMeasuredHeight() + 1;
			}
		});
		mLlShopCar_1 = view.findViewById(R.id.nearby_product_list_ll_shop_car_1);
		// 购物车开关
		mIvOpenShopCar = view.findViewById(R.id.nearby_product_list_iv_open_shop_car);
		mIvOpenShopCar.setOnClickListener(this);
		mWindowView = view.findViewById(R.id.nearby_product_list_view);
		// 有阴影窗口
		mWindowView.setOnClickListener(this);
		//产品下单
		mTvCommit = view.findViewById(R.id.nearby_product_list_shop_car_commit);
		mTvCommit.setOnClickListener(this);
		// 产品条目统计
		mTvProductCount = view.findViewById(R.id.nearby_product_list_shop_car_count);
		// 产品总价统计
		mTvTotalMoney = view.findViewById(R.id.nearby_product_list_shop_car_total_money);

		// 已经选择的产品列表
		mSelectProductList = view.findViewById(R.id.nearby_product_list_shop_car_listview);
		// Cart rows: each row's DishUpdateView is bound to its Product and reports amount changes
		// back to this fragment, which rebuilds the totals.
		mSelectProductAdapter = new CommonAdapter<Product>(getActivity(), mSelectProductDatas,
				R.layout.item_select_product_list) {
			@Override
			public void convert(ViewHolder holder, final Product item, int position) {
				holder.setText(R.id.nearby_product_select_item_name, item.getmName());
				// Cart rows use the fullwidth yen sign as the price prefix, while menu rows use
				// R.string.money.
				holder.setText(R.id.nearby_product_select_item_price, "\uffe5" + Utility.dot2(item.getmPrice()));
				// 产品数量更新控件
				DishUpdateView du = (DishUpdateView) holder.getView(R.id.nearby_product_select_item_update_dish);
				du.setClickable(true);
				du.onAttachView(item);
				du.setOnProductAmountChangeListener(mFragment);
			}
		};
		mSelectProductList.setAdapter(mSelectProductAdapter);

		// 菜单列表
		mListView = view.findViewById(R.id.nearby_product_list_dish_list);
		mListView.setXListViewListener(this);
		//去掉分隔线
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		// Menu rows: tapping the row or the image opens the detail dialog for that position, and
		// the add button puts the item in the shared cart.
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_product_list_product) {
			@Override
			public void convert(ViewHolder holder, final Product item, final int position) {
				//set the product image
				holder.setImageResource(item.getmImg(), R.id.nearby_product_list_item_img);
				//set the name information
				holder.setText(R.id.nearby_product_list_item_name, item.getmName());
				//set the price information
				holder.setText(R.id.nearby_product_list_item_price,
						getString(R.string.money) + Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nearby_product_list_item_sold, "已售出" + item.getmSold() + getString(R.string.unit));

				holder.getView(R.id.nearby_product_list_item_parent).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDetailDialog(position);
					}
				});
				holder.getView(R.id.nearby_product_list_item_img).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//跳转至产品 - 详情页面
						showDetailDialog(position);
					}
				});
				// 加入购物车，刷新下方的购物车栏
				holder.getView(R.id.nearby_product_list_item_ib_add).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// onChange has to follow so the count, the total and both lists reflect
						// the new cart contents.
						ShopCar.getShopCar().updateDish(item, true);
						onChange();
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);

		// 分类列表
		mClassListView = view.findViewById(R.id.nearby_product_list_class_list);
		mClassAdapter = new CommonAdapter<Filtrate>(getActivity(), mClassDatas,
				R.layout.item_nearby_product_list_class) {
			@Override
			public void convert(ViewHolder holder, final Filtrate item, int position) {
				// The checked flag controls the marker and the background. INVISIBLE rather than
				// GONE keeps the row layout the same size whether or not the category is selected.
				if (item.isChecked()){
					holder.getView(R.id.nearby_product_list_class_item_img).setVisibility(View.VISIBLE);
					holder.getView(R.id.nearby_product_list_class_item_parent).setBackgroundResource(
							R.drawable.product_classify_focus);
				} else {
					holder.getView(R.id.nearby_product_list_class_item_img).setVisibility(View.INVISIBLE);
					holder.getView(R.id.nearby_product_list_class_item_parent).setBackgroundResource(
							R.drawable.product_classify_normal);
				}
				holder.setText(R.id.nearby_product_list_class_item_name, item.getmName());
			}
		};
		mClassListView.setAdapter(mClassAdapter);
		mClassListView.setOnItemClickListener(getItemListener());
	}

	/**
	 * 显示产品详情页
	 * @param position 产品 - 槽位置
	 */
	private void showDetailDialog(int position){
		// Looks up the product by list position, so the position must still index mDatas when the
		// row is tapped.
		ProductInfoDialog dialog = new ProductInfoDialog(getActivity(), mDatas.get(position).getmId(), getActivity());
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 获得附近商家 - 分类监听器
	 * @return OnItemClickListener
	 */
	private OnItemClickListener getItemListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This listener is attached only to the category list, so only that case runs.
				// Tapping the category that is already checked does nothing. Otherwise every
				// category is unchecked, the tapped one is checked, and its first page is loaded.
				switch (parent.getId()) {
				case R.id.nearby_product_list_class_list:
					//设置被选中的分类
					if (!mClassDatas.get(position).isChecked()) {
						//清除所有选中的分类
						for (int i = 0; i < mClassDatas.size(); i++) {
							mClassDatas.get(i).setChecked(false);
						}
						mClassDatas.get(position).setChecked(true);
						if(mClassAdapter != null){
							mClassAdapter.notifyDataSetChanged();
						}
						//网络请求
						request(position);
					}
					break;
				}
			}
		};
	}

	/**
	 * 获得数据
	 * @param position
	 */
	protected void request(int position) {
		// Scrolls to the top and shows the pull-refresh indicator before the request is sent.
		mListView.setSelection(0);
		mListView.setPullRefreshNow();

		// request passes start=0 directly and sets isRefresh, so the response replaces whatever
		// the previous category showed; the start field is recomputed from mDatas.size() when the
		// response arrives.
		if (mStoreId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			//退出加载效果
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			onLoad();
			return;
		} else {
			//分类 - 编号
			mClassId = mClassDatas.get(position).getmId();
			//设置为需要刷新界面状态
			isRefresh = true;

			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/list");

			url.setmGetParamPrefix("categoryId").setmGetParamValues(mClassId + "");

			url.setmGetParamPrefix("start").setmGetParamValues("0");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			param.setmHttpURL(url);
			param.setmParserClassName(NearbyProductListParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	@Override
	public void requestData() {
		// Used for the first load after categories arrive, for pull-to-refresh and for load-more.
		// The request uses the current start offset and a page size of 10, and that size matches
		// the check at 488. For example, after one full page start is 10, so the next request asks
		// for items from index 10.
		if (mStoreId == -1 || mClassId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			//退出加载效果
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			onLoad();
			return;
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/list");
			url.setmGetParamPrefix("categoryId").setmGetParamValues(mClassId + "");
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");
			param.setmHttpURL(url);
			param.setmParserClassName(NearbyProductListParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	/**
	 * 请求 - 分类
	 */
	public void requestClass() {
		if (mStoreId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			return;
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/category");
			url.setmGetParamPrefix("sellerId").setmGetParamValues(mStoreId + "");
			param.setmHttpURL(url);
			param.setmParserClassName(ClassParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Responses that arrive after the fragment has left its activity are dropped,
				// because both branches below use getActivity() and the views.
				if(getActivity() == null || isDetached()){
					return;
				}
				if (object instanceof ReqFiltrate) {
					//分类列
					ReqFiltrate rf = (ReqFiltrate) object;
					if (rf != null) {
						ArrayList<Filtrate> list = rf.getmArrayList();
						if (list != null && list.size() > 0) {
							mClassDatas.clear();
							mClassDatas.addAll(list);
							mClassAdapter.notifyDataSetChanged();
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
							//检索当前的分类 - 索引
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getmId() == mClassId) {
									mClassDatas.get(i).setChecked(true);
									//请求数据
									requestData();
									return;
								}
							}
							mClassDatas.get(0).setChecked(true);
							mClassId = mClassDatas.get(0).getmId();
							//请求数据
							requestData();
						} else {
							//退出加载效果
							mLoadHandler.removeMessages(MSG_LOADING_DONE);
							mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
							//停止加载
							onLoad();
							//设置返回无数据
							mTvNoData.setVisibility(View.VISIBLE);
						}
					}
				}

				// A product page ends the loading state first, whatever its contents are.
				if (object instanceof ReqProduct) {
					//退出加载效果
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

					//停止加载
					onLoad();
					//处理请求到的数据
					ReqProduct rp = (ReqProduct) object;
					if (rp != null) {
						ArrayList<Product> list = rp.getmArrayList();
						// An empty page disables load-more in both branches. During a refresh it
						// also clears mDatas, so the previous category's products do not remain on
						// screen.
						if (list == null || list.size() == 0) {
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (isRefresh) {
									mDatas.clear();
									isRefresh = false;
								}
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
							} else {
								SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
										Toast.LENGTH_SHORT).show();
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (isRefresh) {
									mDatas.clear();
									isRefresh = false;
								}
								handler.removeMessages(294);
								handler.sendEmptyMessage(294);
							}
						} else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);
							// A page of exactly 10 may have more behind it; any other size marks
							// the end. With 25 products the pages are 10, 10 and 5, and after the
							// third page start is 25 and reqFinish is true. With exactly 20
							// products, the third request comes back empty and reaches the toast
							// branch instead.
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
								isRefresh = false;
								start = mDatas.size();
							}
							handler.removeMessages(294);
							handler.sendEmptyMessage(294);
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
				if(getActivity() == null || isDetached()){
					return;
				}
				// On failure the products already loaded stay visible; the loading state is ended
				// with the failure message instead of the done message.
				AppLog.Loge(" data failed to load" + error.getMessage());
				//退出加载效果
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				//已有的商品仍然显示，没有商品时才显示无数据
				mTvNoData.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
				//停止加载
				onLoad();
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Resets the offset and flags so the response to this request replaces the list, starting from
	 * item 0.
	 */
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
		// onLoad must still run when nothing is requested, or the load-more footer keeps spinning.
		if (reqFinish) {
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}
	}

	/**
	 * 停止加载
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby_product_list_header_left_icon:
			//退出页面
			getActivity().finish();
			break;
		case R.id.nearby_product_list_header_right_icon:
			//搜索处理
			UISkip.toNearbySearchInStoreActivity(getActivity(), mStoreId);
			break;
		case R.id.nearby_product_list_view:
			isShopCarOpen = false;
			mIvOpenShopCar.setImageResource(R.drawable.icon_shop_car_up);
			mWindowView.setVisibility(View.GONE);
			mSelectProductList.setVisibility(View.GONE);
			break;
		case R.id.nearby_product_list_iv_open_shop_car:
			if (isShopCarOpen) {
				isShopCarOpen = false;
				mIvOpenShopCar.setImageResource(R.drawable.icon_shop_car_up);
				mWindowView.setVisibility(View.GONE);
				mSelectProductList.setVisibility(View.GONE);
			} else {
				isShopCarOpen = true;
				mIvOpenShopCar.setImageResource(R.drawable.icon_shop_car_down);
				mSelectProductList.setVisibility(View.VISIBLE);
				mWindowView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.nearby_product_list_shop_car_commit:
			//下单处理
			UISkip.toNearbyAffirmProductActivity(getActivity());
			break;
		default:
			break;
		}
	}



	@Override
	public void onChange() {
		mTvProductCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");
		mTvTotalMoney.setText(getString(R.string.money) + Utility.dot2(ShopCar.getShopCar().getTotalPrice()) + "");

		mSelectProductDatas.clear();
		if (ShopCar.getShopCar().getShopDishList() != null) {
			mSelectProductDatas.addAll(ShopCar.getShopCar().getShopDishList());
		}
		if (mSelectProductAdapter != null) {
			mSelectProductAdapter.notifyDataSetChanged();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onChange();
	}
	
	@Override
	public void onMyChange() {
	}
}
