/*
 * Links a TabActionBar with a ViewPager and also serves as the pager's fragment adapter. The
 * constructor installs itself as adapter and page listener, and routes tab clicks to
 * setCurrentItem. When the pager reports a selected page, onPageSelected marks the matching tab
 * and notifies the OnViewPagerChangeListener. Call addTab once per page, in order, because the tab
 * index and the page index share the same position.
 */
package com.ixranex.ixranex.util.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * 标签和ViewPager联动：点标签翻到对应页，翻页时选中对应标签并通知OnViewPagerChangeListener
 */
public class TabAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/** 当前页变化 */
	public interface OnViewPagerChangeListener {
		void onChange(int position);
	}

	/**
	 * Recipe for one page: the fragment class and its arguments, used only when the pager asks for
	 * a new fragment.
	 */
	private static class TabInfo {
		private final Class<? extends Fragment> mClass;
		private final Bundle mArgs;

		TabInfo(Class<? extends Fragment> clazz, Bundle args) {
			mClass = clazz;
			mArgs = args;
		}
	}

	private FragmentActivity mActivity;
	private ViewPager mViewPager;
	private TabActionBar mTabActionBar;
	private OnViewPagerChangeListener mListener;
	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	public TabAdapter(FragmentActivity activity, ViewPager viewPager, TabActionBar tabActionBar,
			OnViewPagerChangeListener listener) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		mViewPager = viewPager;
		mTabActionBar = tabActionBar;
		mListener = listener;
		mTabActionBar.setOnTabClickListener(new TabActionBar.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				mViewPager.setCurrentItem(position);
			}
		});
		mViewPager.setAdapter(this);
		// Replaces any page-change listener that was set earlier on this pager.
		mViewPager.setOnPageChangeListener(this);
	}

	/** 加一个标签及其页面（页面用clazz和args创建） */
	public void addTab(TabActionBar.Tab tab, Class<? extends Fragment> clazz, Bundle args) {
		mTabs.add(new TabInfo(clazz, args));
		int position = mTabActionBar.addTab(tab);
		notifyDataSetChanged();
		// onPageSelected does not fire for the page already shown, so the tab at the pager's
		// current page (position 0 at first) is marked here.
		if (position == mViewPager.getCurrentItem()) {
			mTabActionBar.selectTab(position);
		}
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// The pager calls this only when it has no fragment yet for that position, and args are
		// handed to the new instance.
		return Fragment.instantiate(mActivity, info.mClass.getName(), info.mArgs);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTabActionBar.selectTab(position);
		if (mListener != null) {
			mListener.onChange(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
