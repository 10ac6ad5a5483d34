/*
 * Hosts the app's five sections as tabs, each tab running its own activity started from an Intent.
 * It registers itself with the shared TabSwitchListener manager while alive, so other screens can
 * call switchTab to change the visible tab by tag. The registration is removed in onDestroy.
 * Creating it also asks the update manager to check for a new version.
 */
package com.ixranex.ixranex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixranex.ixranex.model.community.activity.CommunityHomeActivity;
import com.ixranex.ixranex.model.fresh.activity.FreshHomeChangeActivity;
import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyHomeChangeActivity;
import com.ixranex.ixranex.model.sale.activity.SaleHomeActivity;
import com.ixranex.ixranex.update.UpdateMgr;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.tab.TabSwitchCallBack;
import com.ixranex.ixranex.util.tab.TabSwitchListener;

public class MainActivity extends TabActivity implements TabSwitchCallBack {
	/**
	 * Must be assigned before initTabHost runs, since getMenuItem inflates with it.
	 */
	public Context mContext;
	private TabHost mTabHost;
	public static final String TAB_SALE = "tab_sale";
	public static final String TAB_COMMUNITY = "tab_community";
	public static final String TAB_FRESH = "tab_fresh";
	public static final String TAB_NEARBY = "tab_nearby";
	public static final String TAB_MINE = "tab_mine";

	/**
	 * Only logs the tag of the tab that became current; it changes no state.
	 */
	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equals(TAB_SALE)) {
				AppLog.Logd("switch to TAB_SALE initTabs");
			} else if (tabId.equals(TAB_COMMUNITY)) {
				AppLog.Logd("switch to TAB_COMMUNITY initTabs ");
			} else if (tabId.equals(TAB_FRESH)) {
				AppLog.Logd("switch to TAB_FRESH initTabs");
			} else if (tabId.equals(TAB_MINE)) {
				AppLog.Logd("switch to TAB_MINE initTabs");
			} else if (tabId.equals(TAB_NEARBY)) {
				AppLog.Logd("switch to TAB_NEARBY initTabs");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_main);
		TabSwitchListener.getTabSwitchLisManager().onRegisterTabSwitchListener(
				this);
		initTabHost();
		// The update check runs after the tabs exist, so anything it shows appears over the tab
		// screen.
		UpdateMgr.getInstance(mContext).checkUpdateInfo(null, false, 1);
	}

	private void initTabHost() {
		mTabHost = getTabHost();
		mTabHost.setup();
		// The LocalActivityManager overload is required because the tab contents are Intents,
		// which are started as embedded activities.
		mTabHost.setup(getLocalActivityManager());
		// The listener is attached before any tab is added, so the automatic selection of the
		// first added tab is logged too.
		mTabHost.setOnTabChangedListener(onTabChangeListener);
		mTabHost.addTab((mTabHost.newTabSpec(TAB_SALE))
				.setIndicator(getMenuItem(R.drawable.tab_sale,
						getString(R.string.tab_sale)))
				.setContent(new Intent(this, SaleHomeActivity.class)));
		mTabHost.addTab((mTabHost.newTabSpec(TAB_FRESH))
				.setIndicator(getMenuItem(R.drawable.tab_fresh,
						getString(R.string.tab_fresh)))
				.setContent(new Intent(this, FreshHomeChangeActivity.class)));
		mTabHost.addTab((mTabHost.newTabSpec(TAB_COMMUNITY))
				.setIndicator(
						getMenuItem(R.drawable.tab_community,
								getString(R.string.tab_community)))
				.setContent(new Intent(this, CommunityHomeActivity.class)));
		mTabHost.addTab((mTabHost.newTabSpec(TAB_NEARBY))
				.setIndicator(getMenuItem(R.drawable.tab_nearby,
						getString(R.string.tab_nearby)))
				.setContent(new Intent(this, NearbyHomeChangeActivity.class)));
		mTabHost.addTab((mTabHost.newTabSpec(TAB_MINE))
				.setIndicator(getMenuItem(R.drawable.tab_mine,
						getString(R.string.tab_mine)))
				.setContent(new Intent(this, MineHomeActivity.class)));
		// Index 2 is the third tab added, TAB_COMMUNITY, so that section opens first.
		mTabHost.setCurrentTab(2);
	}

	private View getMenuItem(int imgID, String text) {
		// The layout is inflated with no parent, as TabHost attaches the returned view itself.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.tab_home_item, null);
		ImageView imgView = ll.findViewById(R.id.icon);
		imgView.setImageDrawable(getResources().getDrawable(imgID));
		TextView textView = ll.findViewById(R.id.name);
		textView.setText(text);
		return ll;
	}

	@Override
	public void switchTab(String tag) {
		// The tag should be one of the TAB_ constants. An unknown tag finds no tab index, and
		// TabHost leaves the current tab unchanged.
		mTabHost.setCurrentTabByTag(tag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TabSwitchListener.getTabSwitchLisManager().onUnRegisterTabSwitchListener(
				this);
	}
}
