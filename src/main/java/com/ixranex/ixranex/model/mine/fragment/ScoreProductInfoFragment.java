/*
 * Shows one product's details (an image carousel, name, description, market price and coin price)
 * and lets the user exchange coins for it. The product id is read from the hosting activity's
 * intent in onCreate. requestData fetches the product, and the Score response fills the views and
 * the carousel through initData. Tapping the exchange view posts a swap request for the loaded
 * product and disables that view until a swap result or an error arrives. Both requests share one
 * success and one error listener, which dispatch on the response type.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Banner;
import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.model.mine.bean.ScoreExchangeCode;
import com.ixranex.ixranex.model.mine.parser.ScoreExchangeParser;
import com.ixranex.ixranex.model.mine.parser.ScoreProductInfoParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ScoreProductInfoFragment extends CommonFragment implements View.OnClickListener{
	
	//viewpager start
	private RelativeLayout pagerRelative;
	private RollViewPager mViewPager;
	private String[] titles;
	
	private LinearLayout mDotLinear;
	
	private ArrayList<View> dots = new ArrayList<View>(); // 引导小圆点的View的集合
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private ArrayList<String> mTitles = new ArrayList<String>();
	/**
	 * Carousel image URLs, refilled from the product in initData and then handed to mViewPager.
	 */
	public ArrayList<String> mImageUrls = new ArrayList<String>();
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	//viewpager end
	
	private TextView mTvName;
	private TextView mTvIntro;
	private TextView mTvPrice;
	private TextView mTvScore;
	private TextView mTvExchange;

	/**
	 * Loaded product; it stays null until the detail response arrives, and toSwap refuses to run
	 * before then.
	 */
	private Score mScore;
	/**
	 * Stays -1 when the intent carries no product id; requestData then shows an error instead of
	 * requesting.
	 */
	private int mProductId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductId = getActivity().getIntent().getIntExtra(IntentBundleKey.PRODUCT_ID, -1);
	}
	
	@Override 
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");     
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_score_product_info, container, false);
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
		startReqTask(this);
	}

	private void initHeader(){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.score_product_info);
	}

	private void initViews(View view){
		initPager(view);
		mTvExchange = view.findViewById(R.id.score_product_info_exchange);
		mTvIntro = view.findViewById(R.id.score_product_info_intro);
		mTvName = view.findViewById(R.id.score_product_info_name);
		mTvPrice = view.findViewById(R.id.score_product_info_price);
		// Strike-through marks the market price as the crossed-out reference price.
		mTvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTvScore = view.findViewById(R.id.score_product_info_score);
		mTvExchange.setOnClickListener(this);
	}
	//viewpager start
	private void initPager(View view) {
		pagerRelative = view.findViewById(R.id.roll_pager_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative.getLayoutParams();
		// Keeps the carousel at 16:9 of the screen width; e.g. a width of 1080 gives 1080*9/16 =
		// 607 after integer division. The cast requires the carousel's parent to be a
		// LinearLayout.
		params.height = Constant.SCREEN_WIDTH * 9 / 16;
		pagerRelative.setLayoutParams(params);
		mViewPager = view.findViewById(R.id.roll_pager_viewpager);
		// Taps on carousel pages are ignored.
		mViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {
			
			@Override
			public void onPagerClick(int position) {
			}
		});
		mDotLinear = view.findViewById(R.id.roll_pager_dot_linear);
	}
	
	private void startRollPager(){
		// Old dots and views are cleared first, so a repeated detail response does not duplicate
		// the indicators.
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mDotLinear.removeAllViews();
		// With no URLs the method returns before any dots are built or rolling starts.
		if(mImageUrls == null || mImageUrls.size() == 0){
			pagerRelative.setVisibility(View.VISIBLE);
			return;
		}
		// One dot per image, with the first drawn as focused to match page 0.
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
		// Hands the new URLs and dots to the pager, then removes its pending callbacks and resets
		// its position before rolling again, so a reload starts from the first image.
		mViewPager.setUriList(mImageUrls);
		mViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		if (mViewPager.getAdapter() != null)
			mViewPager.getAdapter().notifyDataSetChanged();
		mViewPager.removeCallback();
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();
	}
	//viewpager end
	
	@Override
	public void onClick(View v) {
		toSwap();
	}

	private void toSwap(){
		// Exchanging needs the loaded product's id, so nothing is sent before the detail response.
		if(mScore == null){
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			return;
		}
		SmartToast.makeText(getActivity(), "正在请求，请稍后", Toast.LENGTH_SHORT).show();
		// Disabled to block repeat taps; it is re-enabled only by a ScoreExchangeCode response or
		// by the error listener.
		mTvExchange.setEnabled(false);
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/shop/swap");
		// Product id and user id go into the query as commodityId and principal; the request is
		// then switched to POST.
		url.setmGetParamPrefix("commodityId").setmGetParamValues(mScore.getmId());
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		param.setmParserClassName(ScoreExchangeParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}
	
	@Override
	public void requestData() {
		// A negative id means none was passed in the intent.
		if(mProductId < 0){
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/shop/" + mProductId);
		param.setmHttpURL(url);
		param.setmParserClassName(ScoreProductInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
            	// Late callbacks after the fragment leaves its activity are dropped before any
            	// view is touched.
            	if(getActivity() == null || isDetached() == true){
            		return;
            	}
        		// Loading done is signalled for both detail and swap responses.
        		mLoadHandler.removeMessages(MSG_LOADING_DONE);
        		mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
            	
            	if(object instanceof Score){
            		Score s = (Score)object;
            		if(s != null){
            			//设置数据
            			initData(s);
            		}
            	}
            	if(object instanceof ScoreExchangeCode){
            		ScoreExchangeCode sec = (ScoreExchangeCode)object;
            		if(sec != null){
            			// Result codes map to toasts: 0 success, 404 unknown user, 506 unknown
            			// product, 601 insufficient coins, anything else a generic failure.
            			if(sec.getmCode() == 0){
            				SmartToast.makeText(getActivity(), "兑换成功", Toast.LENGTH_SHORT).show();
            			}else if(sec.getmCode() == 404){
            				SmartToast.makeText(getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
            			}else if(sec.getmCode() == 506){
            				SmartToast.makeText(getActivity(), "商品不存在", Toast.LENGTH_SHORT).show();
            			}else if(sec.getmCode() == 601){
            				SmartToast.makeText(getActivity(), "积分不足", Toast.LENGTH_SHORT).show();
            			}else{
            				SmartToast.makeText(getActivity(), "兑换失败", Toast.LENGTH_SHORT).show();
            			}
            		}
            		// Re-enabled after every swap result, whatever its code.
            		mTvExchange.setEnabled(true);
            	}
            }
        };
    }
	
	/**
	 * Stores the product for toSwap, rebuilds the carousel from its image list, and fills the text
	 * views.
	 */
	protected void initData(Score s) {
		mScore = s;
		mImageUrls.clear();
		if(s.getmImgeList() != null && s.getmImgeList().size() >= 0){
			mImageUrls.addAll(s.getmImgeList());
			startRollPager();
		}
		mTvName.setText(s.getmName());
		mTvIntro.setText(s.getmDesc());
		// Labels are prefixed here, e.g. a coin cost of 500 shows as "喵币兑换：500".
		mTvPrice.setText("市场价：" + s.getmPrice());
		mTvScore.setText("喵币兑换：" + s.getmScore());
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() == null || isDetached() == true){
            		return;
            	}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
				// Re-enabled on any failure, including a failed detail load where the exchange
				// view was never disabled.
				mTvExchange.setEnabled(true);
			}
		};
	}
}
