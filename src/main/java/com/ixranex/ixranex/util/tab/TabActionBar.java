/*
 * Keeps the list of tabs and builds their views inside a ScrollingTabView. Each added Tab is
 * wrapped in a FrameLayout that carries its background and custom view. A click reports the tab's
 * index to the single OnTabClickListener, and selection is passed straight through to the
 * scroller.
 */
package com.ixranex.ixranex.util.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 一组标签，显示在ScrollingTabView里；点标签时通知TabAdapter切换页面
 */
public class TabActionBar {

	/** 点标签的回调 */
	interface OnTabClickListener {
		void onTabClick(int position);
	}

	/** 一个标签：自定义的内容和背景 */
	public class Tab {
		private View mCustomView;
		/**
		 * Zero means no background is set on the tab.
		 */
		private int mTabbgDrawableId;

		public Tab setCustomView(View view) {
			mCustomView = view;
			return this;
		}

		/** 标签背景，可以是按选中状态变化的selector */
		public Tab setmTabbgDrawableId(int drawableId) {
			mTabbgDrawableId = drawableId;
			return this;
		}
	}

	private Context mContext;
	private ScrollingTabView mTabView;
	private ArrayList<Tab> mTabs = new ArrayList<Tab>();
	private OnTabClickListener mOnTabClickListener;

	public TabActionBar(Context context, ScrollingTabView tabView) {
		mContext = context;
		mTabView = tabView;
	}

	public Tab newTab() {
		return new Tab();
	}

	void setOnTabClickListener(OnTabClickListener listener) {
		mOnTabClickListener = listener;
	}

	/** 加入标签，返回它的序号 */
	int addTab(Tab tab) {
		// The index is the list size before adding, so indices start at 0 and follow insertion
		// order, matching the pager page added in the same order.
		final int position = mTabs.size();
		mTabs.add(tab);
		FrameLayout tabLayout = new FrameLayout(mContext);
		if (tab.mTabbgDrawableId != 0) {
			tabLayout.setBackgroundResource(tab.mTabbgDrawableId);
		}
		if (tab.mCustomView != null) {
			// A view can have only one parent, so it is detached from any previous parent first.
			if (tab.mCustomView.getParent() != null) {
				((ViewGroup) tab.mCustomView.getParent()).removeView(tab.mCustomView);
			}
			tabLayout.addView(tab.mCustomView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		tabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the tab was added still
				// receives the click.
				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(position);
				}
			}
		});
		mTabView.addTab(tabLayout);
		return position;
	}

	void selectTab(int position) {
		mTabView.selectTab(position);
	}
}
