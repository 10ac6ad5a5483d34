/*
 * Horizontal scroller holding one LinearLayout row of tabs. Each tab gets zero width and weight 1,
 * and fill-viewport stretches the row to the scroller width, so the tabs share the width evenly.
 * selectTab marks one tab as selected and scrolls it toward the middle.
 */
package com.ixranex.ixranex.util.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 放标签的横向容器：标签平分宽度，放不下时可以横向滚动
 */
public class ScrollingTabView extends HorizontalScrollView {

	private LinearLayout mTabsView;

	public ScrollingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabsView = new LinearLayout(context);
		mTabsView.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void addTab(View tabView) {
		mTabsView.addView(tabView, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/** 选中第position个标签，并滚动到能看见它 */
	void selectTab(int position) {
		for (int i = 0; i < mTabsView.getChildCount(); i++) {
			mTabsView.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabsView.getChildAt(position);
		if (tab != null) {
			// Centers the tab: a 270-px tab at left 900 in a 1080-px scroller scrolls to 900 - 405
			// = 495.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
