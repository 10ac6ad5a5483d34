/*
 * Hosts three swipeable product tabs (the take-out, flower and dessert fragments) in a ViewPager
 * and shows the cart count for whichever tab is current. The tab position maps to a fixed type
 * code, 123, 122 or 121, which is used both to read the cart count and to open the cart screen.
 * The count is refreshed on resume, on page change and whenever the registered broadcast receiver
 * reports a cart change. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.ixranex.ixranex.model.nearby.fragment;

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
import com.ixranex.ixranex.reciver.ShopCarProductChangeReciver;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.tab.ScrollingTabView;
import com.ixranex.ixranex.util.tab.TabActionBar;
import com.ixranex.ixranex.util.tab.TabAdapter;

/**
 * 寻味首页
 * 
 */
public class NearbyHomeChangeFragment extends CommonFragment implements View.OnClickListener, TabAdapter.OnViewPagerChangeListener, ShopCarProductChangedListener
{
    private ImageView mIvShopCar;
    private TextView mTvShopCarProductCount;

    private ViewPager mViewPager;

    private ScrollingTabView mTabView;
    private TabAdapter mTabAdapter;
    // 购物车广播接收器
    private ShopCarProductChangeReciver mShopCarProductChangeReciver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setReciver();
    }

    /** 设置广播接收器 */
    private void setReciver()
    {
        // The receiver is given this fragment as its listener and is registered on the activity
        // for the product-count action, so it must be unregistered in onDestroy or it would
        // outlive this fragment.
        mShopCarProductChangeReciver = new ShopCarProductChangeReciver(this);
        IntentFilter filter = new IntentFilter("com.ixranex.ixranex.product.count.changed");
        getActivity().registerReceiver(mShopCarProductChangeReciver, filter);
    }


    @Override
    public void onResume()
    {
        // mViewPager is set in onViewCreated, which runs before onResume, so the current item can
        // be read here.
        super.onResume();
        // 刷新购物车数目 
        setCount(mViewPager.getCurrentItem());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_nearby_home_change, container, false);
    }

    @Override
    public void onDestroy()
    {
        //移除广播接收器
        cancelReciver();
        super.onDestroy();
    }

    /** 移除广播接收器 */
    private void cancelReciver()
    {
        if (mShopCarProductChangeReciver != null)
        {
            // Unregisters only when the receiver exists; setReciver always creates it in onCreate.
            getActivity().unregisterReceiver(mShopCarProductChangeReciver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageView back = view.findViewById(R.id.nearby_home_change_header_left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        // The back arrow shows only when the launching intent carries the FLAG extra set to true;
        // otherwise the screen has no back button.
        if (getActivity().getIntent().getBooleanExtra(IntentBundleKey.FLAG, false))
        {
            back.setVisibility(View.VISIBLE);
        }
        else
        {
            back.setVisibility(View.GONE);
        }

        mTvShopCarProductCount = view.findViewById(R.id.nearby_home_change_tv_shop_car_count);
        mIvShopCar = view.findViewById(R.id.nearby_home_change_iv_shop_car);
        // 设置监听
        mTvShopCarProductCount.setOnClickListener(this);
        mIvShopCar.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.nearby_home_change_viewpager);
        // With three tabs, a limit of 3 keeps every tab fragment alive, so switching tabs does not
        // rebuild their lists.
        mViewPager.setOffscreenPageLimit(3);

        mTabView = view.findViewById(R.id.nearby_home_change_tab_container);
        onInitTabConfig();

    }

    /** 设置TAB */
    private void onInitTabConfig()
    {
        TabActionBar tabsActionBar = new TabActionBar(getActivity(), mTabView);

        // The order in which tabs are added fixes the positions that setCount and onClick rely on:
        // 0 is take-out, 1 is flower and 2 is dessert.
        mTabAdapter = new TabAdapter(getActivity(), mViewPager, tabsActionBar, this);
        mTabAdapter.addTab(
                tabsActionBar.newTab()
                        .setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.tab_nearby_take_out, null))
                        .setmTabbgDrawableId(R.drawable.tab_bbs), NearbyTakeOutFragment.class, null);
        mTabAdapter.addTab(tabsActionBar.newTab()
                .setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.tab_nearby_flower, null))
                .setmTabbgDrawableId(R.drawable.tab_bbs), NearbyFlowerFragment.class, null);
        mTabAdapter.addTab(tabsActionBar.newTab()
                .setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.tab_nearby_dessert, null))
                .setmTabbgDrawableId(R.drawable.tab_bbs), NearbyDessertFragment.class, null);
    }

    /** 设置数量 */
    private void setCount(int position)
    {
    	int  type;
        // Position 0 reads type 123 and position 1 reads 122, the value the flower list tags its
        // items with; any other position falls through to 121.
        if (position == 0)
        {
            type = 123;
        }
        else if (position == 1)
        {
            type = 122;
        }
        else
        {
            type = 121;
        }
        mTvShopCarProductCount.setText(Utility.getShopCarProductCount(getActivity(), type) + "");
    }

    @Override
    public void onChange(int position)
    {
        // Reads the pager's current item rather than the position passed in.
        setCount(mViewPager.getCurrentItem());
    }

    // 响应待购车切换点击
    @Override
    public void onClick(View v)
    {
        // Uses the same position-to-type mapping as setCount, so the cart that opens matches the
        // count shown.
        if (mViewPager.getCurrentItem() == 0)
        {
            UISkip.toShopCarActivity(getActivity(), 123);
        }
        else if (mViewPager.getCurrentItem() == 1)
        {
            UISkip.toShopCarActivity(getActivity(), 122);
        }
        else
        {
            UISkip.toShopCarActivity(getActivity(), 121);
        }
    }


    /**
     * Left empty, so this fragment sends no request of its own.
     */
    @Override
    public void requestData()
    {

    }

    // 当购物车商品变化时,通知UI更新数据
    @Override
    public void onShopCarProductChanged()
    {
        // 更新数量
        setCount(mViewPager.getCurrentItem());
    }

}
