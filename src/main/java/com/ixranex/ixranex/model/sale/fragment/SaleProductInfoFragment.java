/*
 * Shows the detail screen of one sale product, identified by a product id that onCreate reads from
 * the hosting activity's intent. When the view is created, the header and body views are wired up
 * and two independent requests go out. The summary request is handed to the inherited
 * startReqTask; its response fills the name, price, stock, rating, cart widget and image carousel,
 * and is kept in mProduct for the buy action. The detail request's HTML is rendered in the
 * WebView. Clicks go to back, the login-gated buy action, the image-text page or the review list,
 * and both the buy and detail actions depend on the stored id and product.
 */
package com.ixranex.ixranex.model.sale.fragment;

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
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Banner;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.home.bean.ImgAndText;
import com.ixranex.ixranex.model.home.fragment.EvaListFragment;
import com.ixranex.ixranex.model.home.fragment.ImgAndTextInfoFragment;
import com.ixranex.ixranex.model.home.fragment.TallyOrderFragment;
import com.ixranex.ixranex.model.home.parser.ImgAndTextParser;
import com.ixranex.ixranex.model.sale.parser.SaleProductInfoParser;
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
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.DishUpdateView;
import com.ixranex.ixranex.util.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SaleProductInfoFragment extends CommonFragment implements
		View.OnClickListener {

	private RollViewPager mViewPager; // 用来放置图片的ViewPager
	private LinearLayout mDotLinear;
	private RelativeLayout pagerRelative;

	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();

	private ArrayList<View> dots = new ArrayList<View>(); // 底部小点的图片
	private List<ImageView> imageViews = new ArrayList<ImageView>(); // 滚动的图片集合
	private String[] titles; // 图片标题
	private ArrayList<String> mTitles = new ArrayList<String>(); // 图片标题
	/**
	 * Refilled from the product's image list on every summary response and handed to the pager as
	 * its URI list.
	 */
	public ArrayList<String> mImageUrls = new ArrayList<String>(); // 滚动的图片地址集合

	private TextView mTvNoData;
	private TextView mTvBuy;
	private LinearLayout mLlBuy;
	private TextView mTvName;
	private TextView mTvPrice;
	private TextView mTvStock;
	private TextView mTvUnit;
	private TextView mTvTextImgInfo;
	private TextView mTvTimeLeft;
	private LinearLayout mLlEva;
	private DishUpdateView mDishUpdateView;
	private WebView mWebView;
	private RatingBar mBar;

	private TextView mTvHeaderTitle;
	private ImageView mIvHeaderCollect;
	private ImageView mIvHeaderLeft;
	private ImageView mIvHeaderShare;

	/**
	 * Stays 0 when the intent carries no id extra; any value of 0 or less makes both requests stop
	 * before going to the network.
	 */
	private int mProductId;
	private String mJson;

	public static final int FROM_SALE = 1;
	public static final int FROM_FRESH = 2;
	private int mFrom;
	private Product mProduct;

	/**
	 * 页面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductId = getActivity().getIntent().getIntExtra(
				IntentBundleKey.PRODUCT_ID, 0);
		mFrom = getActivity().getIntent()
				.getIntExtra(IntentBundleKey.FLAG, -1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed entry into the bundle before the superclass saves into it, so the saved
		// state never reaches the superclass empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sale_product_info,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run before requestInfoData, because an invalid id makes requestInfoData
		// write to mWebView at once.
		initHeader(view);
		initViews(view);
		requestInfoData();
		startReqTask(this);
	}

	private void initHeader(View view) {
		mTvHeaderTitle = view
				.findViewById(R.id.sale_product_info_tv_header_title);
		mIvHeaderCollect = view
				.findViewById(R.id.sale_product_info_iv_header_collect);
		mIvHeaderLeft = view
				.findViewById(R.id.sale_product_info_iv_header_left);
		mIvHeaderShare = view
				.findViewById(R.id.sale_product_info_iv_header_share);

		mIvHeaderCollect.setOnClickListener(this);
		mIvHeaderLeft.setOnClickListener(this);
		mIvHeaderShare.setOnClickListener(this);
	}

	private void initViews(View view) {
		initPager(view);
		mTvNoData = view
				.findViewById(R.id.sale_product_info_tv_no_data);

		mTvBuy = view.findViewById(R.id.sale_product_info_tv_buy);
		mTvBuy.setOnClickListener(this);
		mLlBuy = view.findViewById(R.id.sale_product_info_ll_buy);
		mTvName = view.findViewById(R.id.sale_product_info_tv_name);
		mTvPrice = view
				.findViewById(R.id.sale_product_info_tv_price);
		mTvStock = view
				.findViewById(R.id.sale_product_info_tv_stock);
		mTvUnit = view.findViewById(R.id.sale_product_info_tv_unit);
		mTvTextImgInfo = view
				.findViewById(R.id.sale_product_info_tv_text_img);
		mTvTextImgInfo.setOnClickListener(this);
		mTvTimeLeft = view
				.findViewById(R.id.sale_product_info_tv_time_left);
		mLlEva = view.findViewById(R.id.sale_product_info_ll_eva);
		mLlEva.setOnClickListener(this);
		mDishUpdateView = view
				.findViewById(R.id.sale_product_info_dish_update);
		mBar = view.findViewById(R.id.sale_product_info_bar);
		mWebView = view.findViewById(R.id.sale_product_info_webview); 
		
		// Text zoom is fixed at 100 so the system font scale does not resize the detail HTML, and
		// single-column layout fits the content to the view width.
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setTextZoom(100);  
		mWebView.getSettings().setSupportZoom(false);  //是否可以缩放，默认true  
		mWebView.getSettings().setBuiltInZoomControls(false);  //是否显示缩放按钮，默认false  
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 将网页内容适应WebView
	}

	/**
	 * 初始化顶部滚动广告栏
	 * 
	 * @param view
	 */
	private void initPager(View view) {
		pagerRelative = view
				.findViewById(R.id.sale_product_info_roll_pager_relative);
		// The cast assumes the carousel container sits inside a LinearLayout; any other parent
		// throws ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative
				.getLayoutParams();
		// Gives the carousel a 16:9 shape with integer division, e.g. a width of 1080 gives 1080 *
		// 9 / 16 = 607 pixels.
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		pagerRelative.setLayoutParams(params);

		mViewPager = view
				.findViewById(R.id.sale_product_info_roll_pager_viewpager);
		mViewPager
				.setPagerCallback(new RollViewPager.OnPagerClickCallback() {

					@Override
					public void onPagerClick(int index) {
					}
				});
		mDotLinear = view
				.findViewById(R.id.sale_product_info_roll_pager_dot_linear);
	}

	/**
	 * 顶部广告滚动栏开始滚动
	 */
	private void startRollPager() {

		// Everything is cleared first so that a repeated response rebuilds the indicator row
		// instead of adding more dots.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mDotLinear.removeAllViews();

		// One dot per image URL, with only the first focused; three URLs give focus, normal,
		// normal.
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			dot.setLayoutParams(params);
			if (i != 0) {
				dot.setBackgroundResource(R.drawable.dot_normal);
			} else {
				dot.setBackgroundResource(R.drawable.dot_focus);
			}
			mDotLinear.addView(dot);
			dots.add(dot);
		}
		// 设置图片滚动指示的滚动点
		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		// The adapter is refreshed only if the pager already has one; on the first call there is
		// nothing to notify.
		if (mViewPager.getAdapter() != null)
			mViewPager.getAdapter().notifyDataSetChanged();
		// 开始图片滚动
		mViewPager.removeCallback();
		// These calls run in this order each time the list is rebuilt, so the roll restarts from
		// the reset position with the new URLs.
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}

	@Override
	public void requestData() {
		// With no usable id, the user gets a toast, the loading state still ends with a done
		// message, and no request is sent.
		if (mProductId <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id,
					Toast.LENGTH_SHORT).show();
			// Removing any queued done message before sending one leaves at most one of them
			// pending.
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			return;
		}
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/special/commodity/" + mProductId);
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SaleProductInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response can arrive after the fragment has left its activity, so it is dropped
				// rather than touching views.
				if (getActivity() == null || isDetached())
					return;
				// Loading is marked done before the type check, so a result that is not a Product
				// still ends the loading state but fills nothing.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

				if (object instanceof Product) {
					Product p = (Product) object;
					if (p != null) {
						mProduct = p;
						initData(p);
					}
				}
			}
		};
	}

	protected void initData(Product p) {
		// Forces a starting amount of at least 1, so the cart widget shows one item and toTally's
		// amount check passes without user input.
		if (p.getmAmount() <= 0)
			p.setmAmount(1);

		// 初始化购物车信息，（已选几件）
		mDishUpdateView.onAttachView(p);
		mDishUpdateView.setVisibility(View.VISIBLE);

		mImageUrls.clear();
		// The carousel is rebuilt only when the product has images; with none, the URL list is
		// emptied but the pager is not restarted.
		if (p.getmImgArray() != null && p.getmImgArray().size() > 0) {
			ArrayList<String> imgs = p.getmImgArray();
			if (imgs != null && imgs.size() > 0) {
				for (int i = 0; i < imgs.size(); i++) {
					mImageUrls.add(imgs.get(i));
				}
			}
			startRollPager();
		}

		mTvName.setText(p.getmName());
		// Price gets a yuan prefix, and stock is shown as remaining portions, e.g. a stock of 5
		// becomes 剩余库存：5份.
		mTvPrice.setText("￥" + p.getmPrice());
		mTvStock.setText("剩余库存：" + p.getmStock() + "份");
		mTvUnit.setText("/" + p.getmUnit());

		mTvTimeLeft.setText("剩余时间：3天21小时");

		mBar.setRating(p.getmScore());
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				// On failure the loading state is switched to failed and the no-data text is shown
				// alongside the toast.
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sale_product_info_iv_header_left:
			getActivity().finish();
			break;
		case R.id.sale_product_info_tv_buy:
			// Buying requires a logged-in user; otherwise only the login screen opens, and nothing
			// about the product is saved.
			if (Utility.isLogin(getActivity())) {
				toTally();
			} else {
				Intent intent = new Intent(getActivity(),
						RegistOrLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.sale_product_info_tv_text_img:
			UISkip.toImgTextInfoActivity(getActivity(), mProductId, ImgAndTextInfoFragment.FLAG_IT);
			break;
		case R.id.sale_product_info_ll_eva:
			// The review list takes the product id as a string.
			UISkip.toEvaListActivity(getActivity(), EvaListFragment.FLAG_SALE, mProductId + "");
			break;
		default:
			break;
		}
	}

	private void toTally() {
		// Acts only after a summary response has stored mProduct; the product is saved first, then
		// the tally order screen opens in sale mode with that product's id.
		if (mProduct != null && mProduct.getmAmount() > 0) {
			
			Utility.saveProduct(getActivity(), mProduct);
			UISkip.toTallyOrderActivity(getActivity(), TallyOrderFragment.FROM_TYPE_SALE, true,
					mProduct.getmId());
			
			updateProductCount();
		}
	}
	
	private void updateProductCount() {
	}

	/**
	 * 请求商品文本图片详情信息
	 */
	public void requestInfoData() {
		// With no usable id, a placeholder message is shown in the WebView and the loading state
		// is ended here instead.
		if (mProductId <= 0) {
			// fromHtml(...).toString() reduces the message to plain text before it is loaded as an
			// HTML page.
			String html = Html.fromHtml("暂无信息~").toString();
			mWebView.loadDataWithBaseURL(null, html,
					"text/html", "UTF-8", null);
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/special/commodity/detail");
		// The product id is sent as the query parameter id.
		url.setmGetParamPrefix("id").setmGetParamValues(
				mProductId + "");
		param.setmHttpURL(url);
		param.setmParserClassName(ImgAndTextParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyWebReqSuccessListener(), createMyWebReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createMyWebReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached())
					return;
				if (object instanceof ImgAndText) {
					ImgAndText iat = (ImgAndText) object;
					if (iat != null) {
						// Empty detail data, or an exception while loading it, both fall back to
						// the same failure message in the WebView.
						if (!TextUtils.isEmpty(iat.getmData())) {
							String s = iat.getmData();
							try {
								mWebView.loadDataWithBaseURL("about:blank", s,
										"text/html", "UTF-8", "null");
							} catch (Exception e) {
								e.printStackTrace();
								String html = Html.fromHtml("未能获取到正确数据").toString();
								mWebView.loadDataWithBaseURL(null, html,
										"text/html", "UTF-8", null);
							}
						} else {
							String html = Html.fromHtml("未能获取到正确数据").toString();
							mWebView.loadDataWithBaseURL(null, html,
									"text/html", "UTF-8", null);
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyWebReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the summary error path, this one leaves the loading handler alone and
				// only replaces the WebView content with the failure message.
				AppLog.Loge(" data failed to load" + error.getMessage());
				String html = Html.fromHtml("未能获取到正确数据").toString();
				mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
						null);
			}
		};
	}

}
