/*
 * Shows one product's details. The product id and a source code mFrom come from the host
 * activity's intent, and mFrom decides the buy-button label, the cart, the checkout flow and the
 * review list to open. onViewCreated binds the views, asks for the HTML description that fills the
 * WebView, and passes this fragment to startReqTask; the requestData override fetches the product
 * itself. A successful product response stores mProduct and hands it to initData, which fills the
 * text, rating, collect icon, image pager and DishUpdateView. After that, the collect toggle,
 * checkout, add-to-cart and back actions all work on that shared mProduct. The cart badge is
 * recomputed on resume, after cart actions and when the dish amount changes.
 */
package com.ixranex.ixranex.model.fresh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Banner;
import com.ixranex.ixranex.bean.Eva;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.model.fresh.bean.CollectInfo;
import com.ixranex.ixranex.model.fresh.parser.CollectInfoParser;
import com.ixranex.ixranex.model.fresh.parser.FreshProductInfoParser;
import com.ixranex.ixranex.model.home.bean.ImgAndText;
import com.ixranex.ixranex.model.home.fragment.EvaListFragment;
import com.ixranex.ixranex.model.home.fragment.ImgAndTextInfoFragment;
import com.ixranex.ixranex.model.home.parser.ImgAndTextParser;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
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
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;
import com.ixranex.ixranex.util.view.DishUpdateView;
import com.ixranex.ixranex.util.view.MyListView;
import com.ixranex.ixranex.util.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 鲜货商品详情页面
 */
public class FreshProductInfoFragment extends CommonFragment implements
		View.OnClickListener,ProductAmountChangeListener {

	private TextView mTvHeaderTitle, mTvName, mTvPrice, mTvStock,
			mTvUnit, mTvShopCarCount, mTvStoreInfo, mTvTimeLeft,mTvImgTextInfo;
	private ImageView mIvHeaderLeft, mIvHeaderCollect,
			mIvHeaderShare;
	
	private LinearLayout mLlStoreInfo, mLlEva;

	private TextView mTvAddToShopCar, mTvPresell;
	
	private RelativeLayout mRlShopCar;

	private TextView mTvNoData;

	/**
	 * Read from the intent and 0 when the extra is missing; both requestData and requestInfoData
	 * treat any value at or below 0 as invalid and send no request.
	 */
	private int mProductId;

	/**
	 * Null until the first successful product response; the collect, checkout and add-to-cart
	 * paths return early while it is null.
	 */
	private Product mProduct;

	private MyListView mEvaList;

	private CommonAdapter<Eva> mAdapter;

	private LinearLayout mDotLinear;

	private RelativeLayout pagerRelative;

	private RollViewPager mViewPager;

	private String[] titles;

	/**
	 * Source codes compared against mFrom; each is passed unchanged to the cart, checkout and
	 * badge-count helpers.
	 */
	public static final int FROM_FRESH_GROUP = 111;

	public static final int FROM_FRESH_PRESELL = 112;

	public static final int FROM_NEARBY_DESSERT = 121;

	public static final int FROM_NEARBY_FLOWER = 122;

	public static final int FROM_NEARBY_TAKE_OUT = 123;
	
	public static final int FROM_NEARBY_BREAKFAST = 124;

	/**
	 * Defaults to 0 when the intent has no FLAG. No source code matches 0, so the button shows the
	 * plain buy label, the cart icon opens nothing and checkout navigates nowhere.
	 */
	private int mFrom;

	private WebView mWebView;

	/**
	 * Rebuilt on every startRollPager call, one indicator per image URL, and handed to the pager
	 * so it can move the focus drawable.
	 */
	private ArrayList<View> dots = new ArrayList<View>();

	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private ArrayList<String> mTitles = new ArrayList<String>();

	/**
	 * Refilled by initData from the product's image array; startRollPager builds the dots and
	 * pager pages from it.
	 */
	public ArrayList<String> mImageUrls = new ArrayList<String>();

	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	
	private DishUpdateView mDishUpdateView;
	
	private RatingBar mBar;
	
	private ArrayList<Product> mShopCarList;

	private ArrayList<Eva> mDatas = new ArrayList<Eva>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActivity() is used here, so the fragment relies on its host activity's launch intent
		// rather than fragment arguments.
		mProductId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.PRODUCT_ID, 0);
		mFrom = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed key and value into the bundle before the superclass saves its state, so the
		// saved bundle is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fresh_product_info, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is read fresh each time, so the badge picks up cart changes made while another
		// screen was in front.
		updateProductCount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before requestInfoData, which writes into mWebView, and before the
		// product request, whose success handler fills these views.
		initHeader(view);
		initViews(view);
		requestInfoData();
		startReqTask(this);
	}

	private void initHeader(View view) {
		mTvHeaderTitle = view
				.findViewById(R.id.fresh_product_info_tv_header_title);
		mTvHeaderTitle.setText(R.string.fresh_product_info);
		mIvHeaderLeft = view
				.findViewById(R.id.fresh_product_info_iv_header_left);
		mIvHeaderCollect = view
				.findViewById(R.id.fresh_product_info_iv_header_collect);
		mIvHeaderShare = view
				.findViewById(R.id.fresh_product_info_iv_header_share);

		mIvHeaderCollect.setOnClickListener(this);
		mIvHeaderLeft.setOnClickListener(this);
		mIvHeaderShare.setOnClickListener(this);
	}

	private void initViews(View view) {
		initPager(view);
		mTvNoData = view
				.findViewById(R.id.fresh_product_info_tv_no_data);

		mTvPresell = view
				.findViewById(R.id.fresh_product_info_tv_presell);
		// The label follows the source: presell text for presell, the group buy-now text for
		// group, and the generic buy-now text for every other code, including 0.
		if (mFrom == FROM_FRESH_PRESELL) {
			mTvPresell.setText(R.string.fresh_presell);
		} else if(mFrom == FROM_FRESH_GROUP){
			mTvPresell.setText(R.string.sale_product_info_buy_now);
		}else{
			mTvPresell.setText(R.string.buy_now);
		}
		mTvPresell.setOnClickListener(this);

		mTvAddToShopCar = view
				.findViewById(R.id.fresh_product_info_tv_add_to_shop_car);
		mTvAddToShopCar.setOnClickListener(this);
		
		mRlShopCar = view
				.findViewById(R.id.fresh_product_info_rl_shop_car);
		mRlShopCar.setOnClickListener(this);
		
		mTvShopCarCount = view
				.findViewById(R.id.fresh_product_info_iv_shop_car_count);
		mTvName = view
				.findViewById(R.id.fresh_product_info_tv_name);
		mTvPrice = view
				.findViewById(R.id.fresh_product_info_tv_price);
		mTvStock = view
				.findViewById(R.id.fresh_product_info_tv_stock);
		mTvUnit = view
				.findViewById(R.id.fresh_product_info_tv_unit);
		mLlStoreInfo = view
				.findViewById(R.id.fresh_product_info_ll_store_info);
		mLlStoreInfo.setOnClickListener(this);
		mTvStoreInfo = view
				.findViewById(R.id.fresh_product_info_tv_store_info);
		mTvImgTextInfo = view
				.findViewById(R.id.fresh_product_info_tv_text_img);
		mTvImgTextInfo.setOnClickListener(this);
		mTvTimeLeft = view
				.findViewById(R.id.fresh_product_info_tv_time_left);
		mDishUpdateView = view
				.findViewById(R.id.fresh_product_info_dish_update);
		mLlEva = view
				.findViewById(R.id.fresh_product_info_ll_eva);
		mLlEva.setOnClickListener(this);
		mBar = view.findViewById(R.id.fresh_product_info_bar);
		// Fills the badge as soon as its TextView is bound; onResume refreshes it again later.
		updateProductCount();
		
		mWebView = view.findViewById(R.id.fresh_product_info_webview);
		// Single-column layout, no zoom and a fixed 100% text zoom keep the description sized to
		// the screen and unaffected by system font scaling.
		mWebView.getSettings().setLoadWithOverviewMode(
                true); // 该属性设置该html文档可视区域可以被全部显现
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
	}
	private void initPager(View view) {
		pagerRelative = view
				.findViewById(R.id.fresh_product_info_roll_pager_relative);
		// The cast assumes the pager container sits inside a LinearLayout; any other parent would
		// throw ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative
				.getLayoutParams();
		// Sets a 16:9 banner with integer math, for example a width of 1080 gives 1080 * 9 / 16 =
		// 607 pixels.
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		pagerRelative.setLayoutParams(params);
		mViewPager = view
				.findViewById(R.id.fresh_product_info_roll_pager_viewpager);
		mViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {

			@Override
			public void onPagerClick(int position) {
			}
		});
		mDotLinear = view
				.findViewById(R.id.fresh_product_info_roll_pager_dot_linear);

	}

	private void startRollPager() {
		// 通知设置或刷新数据时,先清空旧的数据
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mDotLinear.removeAllViews();
		// 初始化指示点
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);
			// Only the first dot gets the focus drawable, matching resetCurrentItem below, which
			// puts the pager back on its first page.
			if (i != 0) {
				dot.setBackgroundResource(R.drawable.dot_normal);
			} else {
				dot.setBackgroundResource(R.drawable.dot_focus);
			}
			mDotLinear.addView(dot);
			dots.add(dot);
		}

		// The pager gets the same URL list and dots built above, so page count and dot count stay
		// equal.
		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots,
				R.drawable.dot_focus, R.drawable.dot_normal);

		// The adapter is null on the first call, so it is only notified when a previous load
		// already created it.
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().notifyDataSetChanged();
		}
		// Removes the pending roll callback and resets the position before startRoll, so a reload
		// starts again from page one.
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	@Override
	public void requestData() {
		// With no valid id, a toast is shown and loading-done is sent, so the loading state ends
		// without a network call.
		if (mProductId <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.1/api/fresh/commodity/" +mProductId);
			// The user id is added as the "principal" query value only when logged in; anonymous
			// requests leave it out.
			if (Utility.isLogin(getActivity())) {
				url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
			}
			param.setmHttpURL(url);
			param.setmParserClassName(FreshProductInfoParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Responses can arrive after the fragment has left its activity, and touching
				// views then would fail, so these are dropped.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Loading-done is sent before the type check, so even a response that is not a
				// Product ends the loading state.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				if (!(object instanceof Product)) {
					return;
				}
				Product p = (Product) object;
				if (p != null) {
					mProduct = p;
					// Stores the source code in the product's category id field before the product
					// is shown or saved anywhere.
					mProduct.setmCategoryId(mFrom);
					initData(mProduct);
				}
			}
		};
	}

	/**
	 * The only caller passes mProduct itself, so p and mProduct here are the same object; text
	 * comes from p, and the dish view and collect state come from mProduct.
	 */
	protected void initData(Product p) {
		mDishUpdateView.setOnProductAmountChangeListener(this);
		mDishUpdateView.onAttachView(mProduct);
		mDishUpdateView.setVisibility(View.VISIBLE);
		mImageUrls.clear();
		// The pager restarts only when images exist; with none, mImageUrls is cleared but the
		// pager keeps whatever it showed before.
		if(p.getmImgArray()!=null&&p.getmImgArray().size()>0){
			ArrayList<String> imgs = p.getmImgArray();
			if(imgs!=null&&imgs.size()>0){
				for (int i = 0; i < imgs.size(); i++) {
					mImageUrls.add(imgs.get(i));
				}
			}
			startRollPager();
		}
		mTvName.setText(p.getmName());
		// For example, price 12.5, stock 8 and unit "kg" show "￥12.5", "剩余库存：8份" and "/kg".
		mTvPrice.setText("￥" + p.getmPrice());
		mTvStock.setText("剩余库存：" + p.getmStock() + "份");
		mTvUnit.setText("/" + p.getmUnit());
		mTvTimeLeft.setText("剩余时间：3天21小时");
		mBar.setRating(p.getmScore());
		if(mProduct.ismIsCollect()){
			mIvHeaderCollect.setImageResource(R.drawable.collecte_focus);
		}else{
			mIvHeaderCollect.setImageResource(R.drawable.collecte_normal);
		}
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Logs the failure, reports a failed load and shows a toast. Collect requests
				// reuse this listener too, so a failed collect call also sends MSG_LOADING_FAIL.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(),
						R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}

		};
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; every clickable view registered in initHeader and
		// initViews lands here.
		switch (v.getId()) {
		case R.id.fresh_product_info_iv_header_left:
			onBackPressed();
			break;
		case R.id.fresh_product_info_iv_header_collect:
			collectOrNot();
			break;
		case R.id.fresh_product_info_tv_presell:
			// Checkout needs a login; without one, only the login screen opens and the product is
			// not saved.
			if (Utility.isLogin(getActivity())) {
				toTally();
			} else {
				Intent intent = new Intent(getActivity(),
						RegistOrLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fresh_product_info_tv_add_to_shop_car:
			
			addToShopCar();
			
			break;
			
		case R.id.fresh_product_info_rl_shop_car:
			// Each known source opens the cart for that same source; an unknown code, such as the
			// default 0, does nothing.
			if (mFrom == FROM_FRESH_GROUP) {
				UISkip.toShopCarActivity(getActivity(), FROM_FRESH_GROUP);
			} else if (mFrom == FROM_FRESH_PRESELL) {
				UISkip.toShopCarActivity(getActivity(), FROM_FRESH_PRESELL);
			} else if (mFrom == FROM_NEARBY_DESSERT) {
				UISkip.toShopCarActivity(getActivity(), FROM_NEARBY_DESSERT);
			} else if (mFrom == FROM_NEARBY_FLOWER) {
				UISkip.toShopCarActivity(getActivity(), FROM_NEARBY_FLOWER);
			} else if (mFrom == FROM_NEARBY_TAKE_OUT) {
				UISkip.toShopCarActivity(getActivity(), FROM_NEARBY_TAKE_OUT);
			} else if (mFrom == FROM_NEARBY_BREAKFAST) {
				UISkip.toShopCarActivity(getActivity(), FROM_NEARBY_BREAKFAST);
			}
			break;
		case R.id.fresh_product_info_tv_text_img:
			UISkip.toImgTextInfoActivity(getActivity(), mProductId, ImgAndTextInfoFragment.FLAG_IT);
			break;
		case R.id.fresh_product_info_ll_eva:
			// The four nearby sources open the nearby review list and all others open the fresh
			// list; the id is passed as a string.
			if(mFrom==FROM_NEARBY_DESSERT|| mFrom==FROM_NEARBY_BREAKFAST||mFrom==FROM_NEARBY_FLOWER||mFrom==FROM_NEARBY_TAKE_OUT){
				UISkip.toEvaListActivity(getActivity(), EvaListFragment.FLAG_NEARBY,mProductId+"");
			}else{
				UISkip.toEvaListActivity(getActivity(), EvaListFragment.FLAG_FRESH,mProductId+"");
			}
			break;
		case R.id.fresh_product_info_ll_store_info:
			// Opens the seller's product list only when the product has loaded and carries a
			// seller id above 0.
			if (mProduct != null && mProduct.getmSellerId() > 0) {
				UISkip.toNearbyProductListActivity(getActivity(), mProduct.getmSellerId(), mProduct.getmSellerName());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the delete or new collect endpoint from the current flag. The flag and icon only
	 * flip later, in createMyCollectSuccessListener, when the server returns code 0, so a failed
	 * call leaves the shown state unchanged.
	 */
	private void collectOrNot() {
		if(mProduct==null){
			return;
		}
		// Login is checked here by looking for stored user info, which is also where the user id
		// sent below comes from.
		if (IxranexApplication.getInstance().getUserInfo(getActivity()) == null) {
			SmartToast.makeText(getActivity(), "您还未登录", Toast.LENGTH_SHORT).show();
		} else{
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			if(mProduct.ismIsCollect()){
				url.setmBaseUrl("http://203.0.113.1/api/profile/collect/delete");
			}else{
				url.setmBaseUrl("http://203.0.113.1/api/profile/collect/new");
			}
			// Adds three query values, the user id, this product's id and a type of "2", and sends
			// the request as POST.
			url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
			url.setmGetParamPrefix("targetId").setmGetParamValues(mProductId+"");
			url.setmGetParamPrefix("type").setmGetParamValues("2");
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			param.setmParserClassName(CollectInfoParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyCollectSuccessListener(),
					createMyReqErrorListener(), param);
		} 
	}

	private Response.Listener<Object> createMyCollectSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				if (!(object instanceof CollectInfo)) {
					return;
				}
				CollectInfo ci = (CollectInfo) object;
				// Code 0 means success. mProduct's flag still holds the value from before the
				// request, so a collected product becomes uncollected and the other way round.
				if(ci!=null&&ci.getCode()==0){
					if(mProduct.ismIsCollect()){
						SmartToast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
						mProduct.setmIsCollect(false);
						mIvHeaderCollect.setImageResource(R.drawable.collecte_normal);
					}else{
						SmartToast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
						mProduct.setmIsCollect(true);
						mIvHeaderCollect.setImageResource(R.drawable.collecte_focus);
					}
					
				}else{
					SmartToast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void toTally() {
		// Does nothing unless an amount above 0 is chosen; for example, amount 0 leaves the user
		// on this page.
		if(mProduct!=null&&mProduct.getmAmount()>0){
			// The product is saved first, then the checkout screen opens with the source code,
			// true and the product id; an unknown source saves without navigating.
			Utility.saveProduct(getActivity(), mProduct);
			if (mFrom == FROM_FRESH_PRESELL) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_FRESH_PRESELL,
						true, mProduct.getmId());
			} else if (mFrom == FROM_FRESH_GROUP) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_FRESH_GROUP,
						true, mProduct.getmId());
			} else if (mFrom == FROM_NEARBY_DESSERT) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_NEARBY_DESSERT,
						true, mProduct.getmId());
			} else if (mFrom == FROM_NEARBY_FLOWER) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_NEARBY_FLOWER,
						true, mProduct.getmId());
			} else if (mFrom == FROM_NEARBY_TAKE_OUT) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_NEARBY_TAKE_OUT,
						true, mProduct.getmId());
			} else if (mFrom == FROM_NEARBY_BREAKFAST) {
				UISkip.toTallyOrderActivity(getActivity(), FROM_NEARBY_BREAKFAST,
						true, mProduct.getmId());
			} 
			
			
			updateProductCount();
		}
	}

	private void addToShopCar() {
		if (mProduct == null) {
			return;
		}
		// The amount is read before saveProduct and written back after, so the product shown here
		// keeps the amount the user chose whatever saveProduct does to it.
		int c = mProduct.getmAmount(); //保存数量
		Utility.saveProduct(getActivity(), mProduct);
		mProduct.setmAmount(c); //恢复数量
		// Broadcasts a fixed action so other registered screens can refresh their cart counts,
		// then refreshes this page's badge directly.
		Intent intent = new Intent(
				"com.ixranex.ixranex.product.count.changed");
		getActivity().sendBroadcast(intent);
		updateProductCount();
	}

	/**
	 * Only onMyChange refreshes the badge; onChange notifications from the listener interface are
	 * ignored.
	 */
	@Override
	public void onChange() {
		
	}

	@Override
	public void onMyChange() {
		updateProductCount();
	}
	
	private void updateProductCount(){
		// Counts cart items for the current source only and converts the number to text, for
		// example 3 becomes "3".
		mTvShopCarCount.setText(Utility.getShopCarProductCount(getActivity(),mFrom) + "");
	}
	
	public void onBackPressed(){
		// Called from the header back icon. It removes the product from the ShopCar singleton,
		// then finishes the whole host activity rather than popping the fragment.
		ShopCar.getShopCar().removeDish(mProduct);
		getActivity().finish();
	}
	
	/**
	 * Loads the HTML description into the WebView, independent of the product request; both use
	 * the same product id.
	 */
	public void requestInfoData() {
		if (mProductId<=0) {
			// Html.fromHtml(...).toString() turns the message into plain text, which is then
			// loaded as an HTML page.
			String html = Html.fromHtml("暂无信息~").toString();
			mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
					null);
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.1/api/special/commodity/detail");
			// The id is sent as an "id" query value, not as part of the path as in requestData.
			url.setmGetParamPrefix("id").setmGetParamValues(
					mProductId+"");
			param.setmHttpURL(url);
			param.setmParserClassName(ImgAndTextParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyWebReqSuccessListener(), createMyWebReqErrorListener(),
					param);
		}
	}
	
	private Response.Listener<Object> createMyWebReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				if (!(object instanceof ImgAndText)) {
					return;
				}
				ImgAndText iat = (ImgAndText) object;
				if (iat != null) {
					// A non-empty HTML string is loaded with an about:blank base; an empty one
					// shows the same fallback message as a failure.
					if (!TextUtils.isEmpty(iat.getmData())) {
						String s = iat.getmData();
						// Any exception thrown while loading the HTML is caught, and the fallback
						// message is shown instead.
						try {
							mWebView.loadDataWithBaseURL("about:blank", s , "text/html", "UTF-8", "null");
						} catch (Exception e) {
							e.printStackTrace();		
							String html = Html.fromHtml("未能获取到正确数据").toString();
							mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
									null);
						}

					} else {
						String html = Html.fromHtml("未能获取到正确数据").toString();
						mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
								null);
					}
				}
			}

		};
	}
	
	private Response.ErrorListener createMyWebReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the product error listener, this one has no detach check and sends no
				// loading message, so the loading state depends only on the product request.
				AppLog.Loge(" data failed to load" + error.getMessage());
				String html = Html.fromHtml("未能获取到正确数据").toString();
				mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
						null);
			}

		};
	}


}
