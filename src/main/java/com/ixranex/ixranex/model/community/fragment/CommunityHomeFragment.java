/*
 * Drives the community home screen: it gets a device location, sends the city and coordinates to
 * the system endpoint, and fills the header, notice, banner carousel and flash-sale countdown from
 * the parsed System. onCreate configures and registers the location client, onViewCreated binds
 * views, requests the liked-product list and starts locating, and the location callback then calls
 * requestData. Service buttons use the stored mSystem, so they only act after a system response
 * has arrived. Picking a city or community comes back through onActivityResult, which replaces the
 * city and coordinates, flags the other city-aware fragments and starts a new request.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Banner;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.model.community.activity.CommunityWorkActivity;
import com.ixranex.ixranex.model.community.activity.MainTainActivity;
import com.ixranex.ixranex.model.community.parser.SystemParser;
import com.ixranex.ixranex.model.fresh.activity.FreshHomeChangeActivity2;
import com.ixranex.ixranex.model.fresh.fragment.FreshGroupBuyFragment;
import com.ixranex.ixranex.model.fresh.fragment.FreshPresellFragment;
import com.ixranex.ixranex.model.home.activity.BiaoJuActivity;
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.home.fragment.ImgAndTextInfoFragment;
import com.ixranex.ixranex.model.nearby.activity.NearbyHomeChangeActivity2;
import com.ixranex.ixranex.model.nearby.fragment.NearbyDessertFragment;
import com.ixranex.ixranex.model.nearby.fragment.NearbyFlowerFragment;
import com.ixranex.ixranex.model.nearby.fragment.NearbyTakeOutFragment;
import com.ixranex.ixranex.model.sale.activity.SaleHomeActivity2;
import com.ixranex.ixranex.model.sale.fragment.SaleHomeFragment;
import com.ixranex.ixranex.model.sale.parser.SaleHomeParser;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.qr.CaptureActivity;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.MyListView;
import com.ixranex.ixranex.util.view.RollViewPager;
import com.ixranex.ixranex.util.view.TimerTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * <p>
 * Title：CommunityHomeFragment.java
 * </p>
 * <p>
 * Description：社区首页
 * </p>
 */

public class CommunityHomeFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Header texts; initData and onActivityResult both overwrite them, so whichever runs last
	 * wins.
	 */
	private TextView mTvHeaderLeft,mTvHeaderTitle;
	private ImageView mIvHeaderRight;
	
	//轮播器
	private RollViewPager mViewPager;
	/**
	 * Holds one dot ImageView per banner; startRollPager empties it before rebuilding.
	 */
	private LinearLayout mDotLinear;//dots父布局
	/**
	 * Same dot views as mDotLinear's children, in banner order, handed to the pager to switch
	 * highlight.
	 */
	private ArrayList<View> dots=new ArrayList<View>(); //存放点的集合
	private String[] titles;
	
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<String> mTitles=new ArrayList<String>();//轮播广告下面标题
	/**
	 * Banner image URLs in banner order, rebuilt on every startRollPager call and passed to the
	 * pager.
	 */
	public ArrayList<String> mImageUrls=new ArrayList<String>();//轮播广告下面的图片
	
	/**
	 * Banners from the last system response that had a non-empty list; initData clears and refills
	 * it.
	 */
	private ArrayList<Banner> mPagerDatas = new ArrayList<Banner>();
	/**
	 * City and coordinates sent as query values by requestData; set by the location listener or by
	 * a picked community, and null until one of them runs.
	 */
	private String mCityName;
	private String mLatitude;//纬度
	private String mLongitude;//经度
	//定位
	private BDLocation mBDLocation;
	/**
	 * Created in onCreate and started in onViewCreated; the listener stops it once a fix with
	 * coordinates arrives.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	//公告
	private TextView mTvNotice;
	//bbs
	private LinearLayout mLlBBS;
	//包裹信箱
	private LinearLayout mLlPackageCollect;
	//物流查询
	private LinearLayout mLlExpress;
	//到门维修
	private LinearLayout mLlMaintain;
	//搬家解锁
	private LinearLayout mLlUnlockMove;
	//清洗
	private LinearLayout mLlClean;
	//护老到家
	private LinearLayout mLlNurse;
	//社区商店
	private LinearLayout mLlConStore;
	
	/**
	 * Backing list of mAdapter; replaced in place so the adapter keeps the same list reference.
	 */
	private ArrayList<Product> mDatas=new ArrayList<Product>();
	
	private MyListView mListView;
	private CommonAdapter<Product> mAdapter;
	//消费
	//美食酷惠
	private LinearLayout mLlMeiShiKh;
	//星期六给力
	private LinearLayout mLlXingQiLiu;
	//今日抢购
	private TextView mTvQiangGou;
	//倒计时
	private TimerTextView mDaoJiShi;
	//团体宴请
	private LinearLayout mLlGroupParty;
	
	/**
	 * Community from the last accepted picker result; only used inside onActivityResult.
	 */
	private Community mCommunity;
	/**
	 * Null until the first successful system response; onClick refuses every button while it is
	 * null.
	 */
	private com.ixranex.ixranex.bean.System mSystem;
	/**
	 * Request codes accepted by onActivityResult; a result with any other code is ignored.
	 */
	public final static int REQ_CODE_SELECT_CITY=8;
	public final static int REQ_CODE_SELECT_COMMUNITY=9;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location client is built and registered here, before any view exists, so
		// onViewCreated only has to start it.
		startLoading(this);
		mLocationClient = new LocationClient(getActivity().getParent());
        initLocationOption();
        mLocationClient.registerLocationListener(myListener);
	}
	
	/**
	 * Options must be set before mLocationClient.start in onViewCreated for them to apply to the
	 * first request.
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setTimeOut(20*1000);//设置超时时间
		option.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
		mLocationClient.setLocOption(option);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_home, container,false);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        // 写入占位数据，保证保存的状态不为空
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        // The placeholder entry is written before the superclass saves its own state.
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Header and views are bound before locating starts, because the location callback leads
		// to initData, which writes into these views.
		initHeader(view);
		initViews(view);
		// The liked-product request is independent of location and is sent at once, in parallel
		// with locating.
		getLike();
		mLocationClient.start();//开启定位
	}
	
	private void initHeader(View view) {
		//左上角城市
		mTvHeaderLeft=view.findViewById(R.id.community_header_left_text);
		mTvHeaderLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult below handles the result of this picker when it uses
				// REQ_CODE_SELECT_CITY or REQ_CODE_SELECT_COMMUNITY.
				UISkip.toSelectCityListActivity(CommunityHomeFragment.this);
			}
		});
		//标题
		mTvHeaderTitle=view.findViewById(R.id.community_header_title);
		mTvHeaderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city id comes from the last system response (0 before the first one).
				UISkip.toSelectCommunityListActivity(CommunityHomeFragment.this, com.ixranex.ixranex.bean.System.getAppSystem().getmCityId());
			}
		});
		//右上角扫一扫
		mIvHeaderRight=view.findViewById(R.id.community_header_right_img);
		mIvHeaderRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scanning needs a logged-in user; otherwise the login screen opens instead of the
				// scanner.
				if(Utility.isLogin(getActivity())) {
					//扫一扫
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					startActivity(intent);
				}else {
					//如果没登陆跳到登陆界面
					Intent intent = new Intent(getActivity(), RegistOrLoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Every service button and the notice share this fragment's onClick, which dispatches on the
	 * view id.
	 */
	private void initViews(View view) {
		initPager(view);
		mTvNotice = view.findViewById(R.id.community_home_notice);
		//bbs
		mLlBBS = view.findViewById(R.id.community_home_ll_bbs);
		//包裹信箱
		mLlPackageCollect = view.findViewById(R.id.community_home_ll_package_collect);
		//物流查询
		mLlExpress = view.findViewById(R.id.community_home_ll_express);
		//到门维修
		mLlMaintain = view.findViewById(R.id.community_home_ll_maintain);
		//搬家解锁
		mLlUnlockMove = view.findViewById(R.id.community_home_ll_unlock_move);
		//清洗
		mLlClean = view.findViewById(R.id.community_home_ll_clean);
		//护老到家
		mLlNurse = view.findViewById(R.id.community_home_ll_nurse);
		//社区商店
		mLlConStore = view.findViewById(R.id.community_home_ll_con_store);
		mLlBBS.setOnClickListener(this);
		mLlPackageCollect.setOnClickListener(this);
		mLlExpress.setOnClickListener(this);
		mLlMaintain.setOnClickListener(this);
		mLlUnlockMove.setOnClickListener(this);
		mLlClean.setOnClickListener(this);
		mLlNurse.setOnClickListener(this);
		mTvNotice.setOnClickListener(this);
		mLlConStore.setOnClickListener(this);
		
		//猜你喜欢商品列表
		mListView=view.findViewById(R.id.community_home_list);
		// Each row shows image, name, price with two decimals, sold count and rating; the add
		// button is hidden for every row here.
		mAdapter=new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_product_list_product) {
			
			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getmImg(), R.id.nearby_product_list_item_img);
				holder.setText(R.id.nearby_product_list_item_name, item.getmName());
				holder.setText(R.id.nearby_product_list_item_price, getString(R.string.money)+Utility.dot2(item.getmPrice()));
				holder.setText(R.id.nearby_product_list_item_sold, "已售"+item.getmSold()+getString(R.string.unit));
				holder.setRating(R.id.nearby_product_list_item_rating, item.getmScore());
				holder.getView(R.id.nearby_product_list_item_rating).setVisibility(View.VISIBLE);
				holder.getView(R.id.nearby_product_list_item_ib_add).setVisibility(View.GONE);
			}
		};
		// Row taps go to onItemClick, which reads mDatas at the same position.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		//消费
		//团队宴请
		mLlGroupParty = view.findViewById(R.id.community_home_ll_group_paty);
		mLlMeiShiKh = view.findViewById(R.id.community_home_ll_mei_shi_kh);
		mLlXingQiLiu = view.findViewById(R.id.community_home_ll_xing_qi_liu);
		mLlGroupParty.setOnClickListener(this);
		mLlMeiShiKh.setOnClickListener(this);
		mLlXingQiLiu.setOnClickListener(this);
		//今日抢购
		mTvQiangGou = view.findViewById(R.id.community_home_tv_qiang_gou);
		mTvQiangGou.setOnClickListener(this);
		mDaoJiShi = view.findViewById(R.id.community_home_tv_dao_ji_shi);
	}
	
	private RelativeLayout pagerRelative;
	
	/**
	 * Sizes the carousel to a 16:9 box across the screen width; the click callback is left empty,
	 * so banner taps do nothing.
	 */
	private void initPager(View view) {
		pagerRelative = view.findViewById(R.id.roll_pager_relative);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerRelative.getLayoutParams();
		// Integer math, e.g. SCREEN_WIDTH 1080 gives 1080*9 = 9720, then 9720/16 = 607 pixels
		// high.
		params.height = Constant.SCREEN_WIDTH*9/16;
		pagerRelative.setLayoutParams(params);
		
		mViewPager = view.findViewById(R.id.roll_pager_viewpager);
		//设置图片点击后的事件
		mViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {
			}
		});
		mDotLinear=view.findViewById(R.id.roll_pager_dot_linear);

	}
	
	/**
	 * Rebuilds the dots and URL list from mPagerDatas and restarts rolling; the lists are cleared
	 * first, so repeated system responses don't add extra dots.
	 */
	private void startRollPager() {
		dots.clear();
		imageViews.clear();
		mTitles.clear();
		mImageUrls.clear();
		mDotLinear.removeAllViews();
		// With no banners the method returns before any dot is added or rolling is restarted.
		if(mPagerDatas==null || mPagerDatas.size()==0){
			pagerRelative.setVisibility(View.VISIBLE);
			return;
		}
		
		for (int i = 0; i < mPagerDatas.size(); i++) {
			//获取图片地址并添加到mImageUrls里面
			mImageUrls.add(mPagerDatas.get(i).getmImageUrl());
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			dot.setLayoutParams(params);
			//判断 首先让第一个点为高亮
			if(i!=0){
				dot.setBackgroundResource(R.drawable.dot_normal);
			}else{
				dot.setBackgroundResource(R.drawable.dot_focus);
			}
			//把dot添加到mDotLinear布局里面
			mDotLinear.addView(dot);
			dots.add(dot);
		}
		//设置RollPager要展示的图片资源
		mViewPager.setUriList(mImageUrls);
		//设置点的选中状态,高亮和非高亮图片资源的ID
		mViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		//如果已经有了适配器
		if (mViewPager.getAdapter() != null) {
			//则通知适配器数据已更改
			mViewPager.getAdapter().notifyDataSetChanged();                                                                 
		}
		//移除所有callback,重设当前项
		mViewPager.removeCallback();
		// Reset happens after the new URLs and dots are set, so rolling restarts on the rebuilt
		// data from the first item.
		mViewPager.resetCurrentItem();
		mViewPager.setHasSetAdapter(false);
		mViewPager.startRoll();//开始轮播
	}
	
	@Override
	public void onClick(View v) {
		// Every button, including those that don't read mSystem, is blocked until the system
		// response has been stored.
		if(mSystem == null) {
			SmartToast.makeText(getActivity(), "初始化失败，请尝试重新启动APP", Toast.LENGTH_SHORT).show();
		}else {
			switch (v.getId()) {
			case R.id.community_home_notice:
				UISkip.toImgTextInfoActivity(getActivity(), mSystem.getmNoticeId(), ImgAndTextInfoFragment.FLAG_NOTICE);
				break;
			case R.id.community_home_ll_bbs:
				//bbs
				if(Utility.isLogin(getActivity())) {
					UISkip.toBBSActivity(getActivity());
				}else{
					//如果没登陆跳到登陆界面
					Intent intent = new Intent(getActivity(), RegistOrLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.community_home_ll_express:
				//物流查询
				Intent expressIntent = new Intent(getActivity(),
						BiaoJuActivity.class);
				startActivity(expressIntent);
				break;
			case R.id.community_home_ll_clean:
				//清洗
				UISkip.toIntroActivity(getActivity(),
						ServiceIntroFragment.SERVICE_FLAG_CLEAN);
				break;
			case R.id.community_home_ll_nurse:
				//护老到家
				UISkip.toIntroActivity(getActivity(),
						ServiceIntroFragment.SERVICE_FLAG_NURSE);
				break;
			case R.id.community_home_ll_unlock_move:
				//搬家解锁
				Intent workIntent = new Intent(getActivity(), CommunityWorkActivity.class);
				startActivity(workIntent);
				break;
			case R.id.community_home_ll_maintain:
				//到门维修
				Intent maintainIntent = new Intent(getActivity(),
						MainTainActivity.class);
				startActivity(maintainIntent);
				break;
			case R.id.community_home_ll_package_collect:
				//包裹信箱 根据社区ID跳到具体的界面
				UISkip.toPackageCollectActivity(getActivity(), com.ixranex.ixranex.bean.System.getAppSystem().getmCommunityId());
				break;
			case R.id.community_home_ll_con_store:
				SmartToast.makeText(getActivity(), "功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
				break;
			case R.id.community_home_tv_qiang_gou:
				//今日抢购
				if(mSystem == null || mSystem.getmSale() == null || mSystem.getmSale().getmId() == null) {
					SmartToast.makeText(getActivity(), "暂未获取该商品的信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// The sale id is a String parsed to an int here; the null checks above cover a
				// missing sale or id.
				UISkip.toSaleProductInfoActivity(getActivity(), Integer.valueOf(mSystem.getmSale().getmId()), 1);
				break;
			case R.id.community_home_ll_group_paty:
				//团体宴请
				Intent groupPartyIntent = new Intent(getActivity(), FreshHomeChangeActivity2.class);
				groupPartyIntent.putExtra(IntentBundleKey.FLAG, true);
				startActivity(groupPartyIntent);
				break;
			case R.id.community_home_ll_mei_shi_kh:
				//美食酷惠
				Intent foodIntent = new Intent(getActivity(), NearbyHomeChangeActivity2.class);
				foodIntent.putExtra(IntentBundleKey.FLAG, true);
				startActivity(foodIntent);
				break;
			case R.id.community_home_ll_xing_qi_liu:
				//星期六给力
				Intent saturdayIntent = new Intent(getActivity(), SaleHomeActivity2.class);
				saturdayIntent.putExtra(IntentBundleKey.FLAG, true);
				startActivity(saturdayIntent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/system");
		url.setmGetParamPrefix("cityName").setmGetParamValues(mCityName);
		url.setmGetParamPrefix("latitude").setmGetParamValues(mLatitude);
		url.setmGetParamPrefix("longitude").setmGetParamValues(mLongitude);
		param.setmHttpURL(url);
		param.setmParserClassName(SystemParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Callbacks can arrive after the fragment has lost its activity; getActivity is
				// needed for toasts and navigation below.
				if(getActivity()==null || isDetached())return;
				// Removing before sending leaves at most one pending MSG_LOADING_DONE message. Success paths
				// in this class send MSG_LOADING_DONE and failure paths send MSG_LOADING_FAIL.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				//处理解析结果
				if(object instanceof com.ixranex.ixranex.bean.System) {
					com.ixranex.ixranex.bean.System system = (com.ixranex.ixranex.bean.System) object;
					if(system != null) {
						mSystem = system;
						// A city id of -1 opens the city picker, but initData still runs, so the
						// header shows whatever the response carried.
						if(mSystem.getmCityId() == -1) {
							SmartToast.makeText(getActivity(), "城市未开通，请选择城市", Toast.LENGTH_SHORT).show();
							UISkip.toSelectCityListActivity(CommunityHomeFragment.this);
						}
						initData(system);
					}
				}
			}
		};
	}
	
	/**
	 * Fills the header, notice, banner carousel and flash-sale countdown from one System response.
	 */
	protected void initData(com.ixranex.ixranex.bean.System system) {
		mTvHeaderLeft.setText(system.getmCityName());
		mTvHeaderTitle.setText(system.getmCommunityName());
		mTvNotice.setText(system.getmNotice());
		//广告
		mPagerDatas.clear();
		if(system.getmBannerList() != null && system.getmBannerList().size() != 0) {
			mPagerDatas.addAll(system.getmBannerList());
			startRollPager();
        }
		Product p = system.getmSale();
		if(p != null) {
			mTvQiangGou.setText(p.getmName());
			Date date = Utility.string2Date(p.getmStartTime());
			if(date != null) {
				// Once the sale's start time has passed, only the times are logged and no
				// countdown starts.
				if(System.currentTimeMillis() >= date.getTime()) {
					AppLog.Logd("time:::"+date.getTime());
					AppLog.Logd("time1:::"+System.currentTimeMillis());
				}else {
					long left = date.getTime() - System.currentTimeMillis();
					// Whole days, the remaining hours and the remaining whole minutes; leftover
					// seconds are dropped. For left = 90,061,000 (1 d 1 h 1 min 1 s): days = 1,
					// hours = 1, minutes = 1.
					int days = (int) (left/(24*60*60*1000));
					// The difference is under one day, so it fits an int before dividing; e.g.
					// 3,661,000 ms left after days gives 3,661,000/3,600,000 = 1 hour.
					int hours = (int) (left - days*24*60*60*1000L)/(60*60*1000);
					int minutes = (int) (left - days*24*60*60*1000L - hours*60*60*1000)/(60*1000);
					
					AppLog.Logd("hhhhh:::"+days+":::"+hours+":::"+minutes);
					// Days, hours and minutes are passed after a leading 0 in a four-element
					// array.
					mDaoJiShi.setTimes(new long[]{0,days,hours,minutes});
					mDaoJiShi.beginRun();
				}
			}
		}
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity()==null || isDetached())return;
				AppLog.Loge(" data failed to load"+error.getMessage());
				// Fails loading through the same message as the liked-list error and the
				// empty-city case.
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs only for the community or city picker's request code, result code 534 and
		// non-null data. The picker has to return that code for the selection to apply.
		if((requestCode==REQ_CODE_SELECT_COMMUNITY||requestCode==REQ_CODE_SELECT_CITY)&&resultCode==534&&data != null) {
			// The picked Community replaces city name and coordinates, so the next requestData
			// sends the community's location instead of the device's.
			mCommunity = (Community) data.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
			mCityName = mCommunity.getmCityName();
			mTvHeaderTitle.setText(mCommunity.getmName());
			// Appending the double yields its decimal text, e.g. 31.23 becomes "31.23".
			mLatitude = new StringBuilder().append(mCommunity.getmLat()).toString();
			mLongitude = new StringBuilder().append(mCommunity.getmLng()).toString();
			
			mTvHeaderLeft.setText(mCityName);
			// The other fragments are flagged only when the picked community's city id differs
			// from the app-wide System's city id.
			if(com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != mCommunity.getmCityId()) {
				//设置各个城市的切换属性
				NearbyDessertFragment.isCityChanged = true;
				NearbyFlowerFragment.isCityChanged = true;
				NearbyTakeOutFragment.isCityChanged = true;
				FreshPresellFragment.isCityChanged = true;
				FreshGroupBuyFragment.isCityChanged = true;
				SaleHomeFragment.isCityChanged = true;
			}
			// startReqTask is called with this fragment after the fields above have been updated.
			startReqTask(this);
		}
	}

	//实现定位回调
	private class MyLocationListener implements BDLocationListener{
		//定位请求回调函数,这里展示的就是得到的地址信息
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Kept even when null, so mBDLocation always reflects the latest callback.
			mBDLocation = location;
			// A null location returns without stopping the client, so with the 5000 ms scan span
			// another callback follows.
			if (location == null) {
				SmartToast.makeText(getActivity(), R.string.error_for_get_location,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				mLatitude = new StringBuilder().append(location.getLatitude()).toString();
				mLongitude = new StringBuilder().append(location.getLongitude()).toString();
				mCityName = location.getCity();
				AppLog.Logd("Shi","mCityName::"+mCityName);
				// Only a non-empty city triggers the system request; in both branches the client
				// is stopped, so later fixes don't start further requests.
				if (!TextUtils.isEmpty(mCityName)) {
					requestData();
					mLocationClient.stop();// 关闭定位
				} else {
					mLocationClient.stop();// 关闭定位
					// An empty city ends loading through the same MSG_LOADING_FAIL message the request error
					// listeners send.
					mLoadHandler.removeMessages(MSG_LOADING_FAIL);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
					SmartToast.makeText(getActivity(), R.string.error_for_get_location,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * ListView条目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes mDatas directly and the product id String is parsed to an int.
		UISkip.toFreshProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position).getmId()),123);
	}
	
	/**
	 * 获取猜你喜欢的商品
	 */
	private void getLike() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/system/liked");
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(SaleHomeParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyLikeReqSuccessListener(), createMyLikeReqErrorListener(),
				param);
	}
	
	private Response.Listener<Object> createMyLikeReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if(getActivity()==null || isDetached())return;
				if(object instanceof ReqProduct) {
					ReqProduct rp = (ReqProduct) object;
					if(rp != null){
						ArrayList<Product> list = rp.getmArrayList();
						// An empty or missing list leaves the items already shown in place.
						if(list != null && list.size() != 0) {
							mDatas.clear();
							mDatas.addAll(list);
							if(mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		};
	}
	
	private Response.ErrorListener createMyLikeReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the success path, a failure here also ends loading with MSG_LOADING_FAIL
				// and shows a request-error toast.
				if(getActivity()==null || isDetached())return;
				AppLog.Loge(" data failed to load"+error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
}
