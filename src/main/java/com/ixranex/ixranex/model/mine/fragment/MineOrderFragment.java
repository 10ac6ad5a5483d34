/*
 * Presents the order list as five tabs, each backed by its own MineOrderSubFragment whose "type"
 * argument, position in mFragments and tag suffix all share the index 0–4. When the view is
 * created, initViews drops any tagged sub-fragments from an earlier instance. It then adds all
 * five hidden and shows the "all" tab. A tab tap sets index, and changeState swaps the visible
 * fragment, the underline and the label colour, tracking the shown tab in currentTabIndex.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 我的订单页面
 */
public class MineOrderFragment extends CommonFragment implements View.OnClickListener {

	/**
	 * One page per order state; the trailing comments name each state, and the order here matches
	 * the "type" values 0–4.
	 */
	private MineOrderSubFragment mAllFragment; //全部
	private MineOrderSubFragment mNotPayFragment; //待付款
	private MineOrderSubFragment mNotDeliverFragment; //待发货
	private MineOrderSubFragment mSendingFragment; //配送中
	private MineOrderSubFragment mNotEvaFragment; //待评价

	private TextView mTvAll;
	private TextView mTvNotDeliver;
	private TextView mTvNotEva;
	private TextView mTvNotPay;
	private TextView mTvSending;

	private View mViewAll;
	private View mViewNotDeliver;
	private View mViewNotEva;
	private View mViewNotPay;
	private View mViewSending;
	
	/**
	 * Array position equals the tab index and the "type" argument, so changeState can hide and
	 * show pages by index alone.
	 */
	private MineOrderSubFragment [] mFragments;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_mine_order, container, false);
	}
	
	/**
	 * currentTabIndex starts at 0, matching the "all" page shown by initViews; index is the tab
	 * requested by the latest tap.
	 */
	private int currentTabIndex;
	private int index = 0;
    
	@Override
	public void onClick(View v) {
		// Each case must set index before calling changeState, because changeState compares and
		// swaps by index, not by the view it is given.
		switch (v.getId()) {
		case R.id.mine_order_all:
            index = 0;
            changeState(mTvAll, mViewAll);
            break;
		case R.id.mine_order_not_pay:
		    index = 1;
			changeState(mTvNotPay, mViewNotPay);
			break;
		case R.id.mine_order_not_deliver:
		    index = 2;
            changeState(mTvNotDeliver, mViewNotDeliver);
            break;
		case R.id.mine_order_sending:
		    index = 3;
            changeState(mTvSending, mViewSending);
            break;
		case R.id.mine_order_not_eva:
            index = 4;
            changeState(mTvNotEva, mViewNotEva);
            break;
		default:
			break;
		}
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initViews(view);
    }
	
	private void initHeader() {
	    setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText("我的订单");
	}
	
	private void initViews(View view) {
	    mAllFragment = new MineOrderSubFragment();
	    Bundle allBundle = new Bundle();
	    allBundle.putInt("type", 0);
	    mAllFragment.setArguments(allBundle);
	    
	    mNotPayFragment = new MineOrderSubFragment();
        Bundle notPayBundle = new Bundle();
        notPayBundle.putInt("type", 1);
        mNotPayFragment.setArguments(notPayBundle);
        
        mNotDeliverFragment = new MineOrderSubFragment();
        Bundle notDeliverBundle = new Bundle();
        notDeliverBundle.putInt("type", 2);
        mNotDeliverFragment.setArguments(notDeliverBundle);
        
        mSendingFragment = new MineOrderSubFragment();
        Bundle sendingBundle = new Bundle();
        sendingBundle.putInt("type", 3);
        mSendingFragment.setArguments(sendingBundle);
        
        mNotEvaFragment = new MineOrderSubFragment();
        Bundle notEvaBundle = new Bundle();
        notEvaBundle.putInt("type", 4);
        mNotEvaFragment.setArguments(notEvaBundle);
        
        // This order has to match the index values assigned in onClick and the tags used below.
        mFragments = new MineOrderSubFragment[] {mAllFragment, mNotPayFragment, mNotDeliverFragment, 
                mSendingFragment, mNotEvaFragment};
        
	    mTvAll = view.findViewById(R.id.mine_order_all);
	    mTvNotDeliver = view.findViewById(R.id.mine_order_not_deliver);
	    mTvNotEva = view.findViewById(R.id.mine_order_not_eva);
	    mTvNotPay = view.findViewById(R.id.mine_order_not_pay);
	    mTvSending = view.findViewById(R.id.mine_order_sending);

	    mTvAll.setOnClickListener(this);
	    mTvNotDeliver.setOnClickListener(this);
	    mTvNotEva.setOnClickListener(this);
	    mTvNotPay.setOnClickListener(this);
	    mTvSending.setOnClickListener(this);
	    
	    mViewAll = view.findViewById(R.id.mine_order_all_v);
	    mViewNotDeliver = view.findViewById(R.id.mine_order_not_deliver_v);
	    mViewNotEva = view.findViewById(R.id.mine_order_not_eva_v);
	    mViewNotPay = view.findViewById(R.id.mine_order_not_pay_v);
	    mViewSending = view.findViewById(R.id.mine_order_sending_v);
	    
	    // 视图重建时先移除恢复的那套子fragment，再加入新的一套
	    FragmentTransaction ft = getFragmentManager().beginTransaction();
	    // Looks up each tag mine_order_0 to mine_order_4 and removes only those present, in the
	    // same transaction as the adds that follow.
	    for (int i = 0; i < mFragments.length; i++) {
	        if (getFragmentManager().findFragmentByTag("mine_order_" + i) != null) {
	            ft.remove(getFragmentManager().findFragmentByTag("mine_order_" + i));
	        }
	    }
	    // All five pages are added and hidden, then only "all" is shown, in a single commit, so
	    // later tab changes only need hide and show.
	    ft.add(R.id.mine_order_fragment_container, mAllFragment, "mine_order_0")
                .add(R.id.mine_order_fragment_container, mNotPayFragment, "mine_order_1")
                .add(R.id.mine_order_fragment_container, mNotDeliverFragment, "mine_order_2")
                .add(R.id.mine_order_fragment_container, mSendingFragment, "mine_order_3")
                .add(R.id.mine_order_fragment_container, mNotEvaFragment, "mine_order_4")
                .hide(mAllFragment)
                .hide(mNotPayFragment)
                .hide(mNotDeliverFragment)
                .hide(mSendingFragment)
                .hide(mNotEvaFragment)
                .show(mAllFragment).commit();
	    // Clears every tab to the unselected state, then highlights "all" to match the page just
	    // shown.
	    initState();
        mTvAll.setTextColor(Color.parseColor("#3482CB"));
        mViewAll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	private void initState() {
	    // INVISIBLE rather than GONE keeps the underline space reserved, so the tab labels do not
	    // shift when the selection changes.
	    mViewAll.setVisibility(View.INVISIBLE);
	    mViewNotDeliver.setVisibility(View.INVISIBLE);
	    mViewNotEva.setVisibility(View.INVISIBLE);
	    mViewNotPay.setVisibility(View.INVISIBLE);
	    mViewSending.setVisibility(View.INVISIBLE);
	    
	    mTvAll.setTextColor(Color.parseColor("#333333"));
	    mTvNotDeliver.setTextColor(Color.parseColor("#333333"));
	    mTvNotEva.setTextColor(Color.parseColor("#333333"));
	    mTvNotPay.setTextColor(Color.parseColor("#333333"));
	    mTvSending.setTextColor(Color.parseColor("#333333"));
	}

    /**
     * Example: with tab 0 shown, tapping "待发货" sets index 2; this resets all tabs, highlights that
     * tab, hides mFragments[0], shows mFragments[2] and records 2. Tapping the current tab again
     * changes nothing.
     */
    private void changeState(TextView textView, View view) {
        if (currentTabIndex != index) {
            initState();
            textView.setTextColor(Color.parseColor("#3482CB"));
            view.setVisibility(View.VISIBLE);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(mFragments[currentTabIndex]);
            // initViews already added every page, so this add normally does not run; it only adds
            // a page that is not yet attached.
            if (!mFragments[index].isAdded()) {
                ft.add(R.id.mine_order_fragment_container, mFragments[index], "mine_order_" + index);
            }
            ft.show(mFragments[index]).commit();
            
        }
        // Runs even when the index is unchanged, keeping currentTabIndex equal to the last
        // requested tab.
        currentTabIndex = index;
    }

    @Override
    public void requestData() {
        
    }
}
