/*
 * Hosts a two-page pager for group-buy and presell items, with a shop-car badge showing the
 * product count for the car that matches the selected page. The count is recomputed on resume, on
 * page changes reported by the tab adapter, and on shop-car changes reported through the listener
 * callback. The broadcast receiver for those changes is registered in onCreate and unregistered in
 * onDestroy. Tapping the badge or the car icon opens the shop car for the current page. The views
 * used by setCount are bound in onViewCreated, so the count logic depends on that having run
 * first.
 */
package com.ixranex.ixranex.model.fresh.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.interfaces.ShopCarProductChangedListener;
import com.ixranex.ixranex.model.home.fragment.ShopCarFragment;
import com.ixranex.ixranex.reciver.ShopCarProductChangeReciver;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.tab.ScrollingTabView;
import com.ixranex.ixranex.util.tab.TabActionBar;
import com.ixranex.ixranex.util.tab.TabAdapter;

public class FreshHomeChangeFragment extends CommonFragment implements
		View.OnClickListener, TabAdapter.OnViewPagerChangeListener,ShopCarProductChangedListener {
	private ScrollingTabView mTabView;
	private ViewPager mViewPager;
	private TabAdapter mTabAdapter;
	
	private TextView mTvShopCarProductCount;
	private ImageView mIvShopCar;

	private ShopCarProductChangeReciver mShopCarProductChangeReciver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the receiver active for the
		// fragment's whole life, including while it is stopped.
		setReciver();
	}
	
	private void setReciver() {
		// The receiver is given this fragment as its ShopCarProductChangedListener.
		mShopCarProductChangeReciver = new ShopCarProductChangeReciver(this);
		IntentFilter sFilter = new IntentFilter(
				"com.ixranex.ixranex.product.count.changed");
		getActivity().registerReceiver(mShopCarProductChangeReciver, sFilter);  
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fresh_home_change,container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mViewPager is bound in onViewCreated, which runs before onResume.
		setCount(mViewPager.getCurrentItem());
	}
	
	// Shop car type: 111 for the group-buy tab, 112 for the presell tab
	private void setCount(int index) {
		int type;
		// Page 0 is the first tab added in onInitTabConfig. Any other index, which here can only
		// be 1, maps to presell.
		if (index==0){
			type = ShopCarFragment.FRESH_GROUP;
		}else{
			type = ShopCarFragment.FRESH_PRESELL;
		}
		// The empty-string prefix turns the int count into text. Passing a bare int to setText
		// would be read as a string resource id instead.
		mTvShopCarProductCount.setText("" + Utility.getShopCarProductCount(getActivity(), type));
	}
	
	@Override
	public void onDestroy() {
		cancelReciver();
		super.onDestroy();
	}
	
	private void cancelReciver() {
		if (mShopCarProductChangeReciver != null) {
			getActivity().unregisterReceiver(mShopCarProductChangeReciver);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageView back = view.findViewById(R.id.fresh_home_header_left_icon);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}	
		});
		// The back arrow shows only when the launching intent carries FLAG set to true. If the
		// extra is missing, the default of false hides it.
		if(getActivity().getIntent().getBooleanExtra(IntentBundleKey.FLAG, false)){
			back.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.GONE);
		}
		mTvShopCarProductCount = view.findViewById(R.id.fresh_home_change_tv_shop_car_count);
		mIvShopCar = view.findViewById(R.id.fresh_home_change_iv_shop_car);
		mTvShopCarProductCount.setOnClickListener(this);
		mIvShopCar.setOnClickListener(this);
		
		mViewPager = view.findViewById(R.id.fresh_home_change_viewpager);
		mTabView = view.findViewById(R.id.fresh_home_change_tab_container);
		onInitTabConfig();
	}
	
	private void onInitTabConfig() {
		TabActionBar tabsActionBar = new TabActionBar(getActivity(), mTabView);
		mTabAdapter = new TabAdapter(getActivity(), mViewPager, tabsActionBar,
				this);
		// The order of addTab calls fixes the page indices that setCount and onClick rely on:
		// group buy is 0 and presell is 1.
		mTabAdapter.addTab(tabsActionBar.newTab()
				.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.tab_fresh_group_buy, null))
				.setmTabbgDrawableId(R.drawable.login_tab), FreshGroupBuyFragment.class, null);
		mTabAdapter.addTab(tabsActionBar.newTab()
				.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.tab_fresh_presell, null))
				.setmTabbgDrawableId(R.drawable.login_tab), FreshPresellFragment.class, null);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View v) {
		// Uses the same index-to-car mapping as setCount, so the screen that opens matches the
		// count on the badge.
		if(mViewPager.getCurrentItem()==0){
			UISkip.toShopCarActivity(getActivity(),ShopCarFragment.FRESH_GROUP);
		}else{
			UISkip.toShopCarActivity(getActivity(),ShopCarFragment.FRESH_PRESELL);
		}
	}
	
	@Override
	public void onChange(int position) {
		// The position argument is ignored, and the pager's current item is read instead.
		setCount(mViewPager.getCurrentItem());
	}

	@Override
	public void onShopCarProductChanged() {
		// Only the count for the visible page is refreshed. The other page's count is read again
		// when the user switches to it.
		setCount(mViewPager.getCurrentItem());
	}
}
