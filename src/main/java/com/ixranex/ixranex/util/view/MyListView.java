/*
 * ListView that measures with an AT_MOST height bound of Integer.MAX_VALUE >> 2, which fits inside
 * the spec's size bits. It therefore reports the height of all its rows and leaves scrolling to an
 * enclosing ScrollView.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 显示全部行的ListView，放在ScrollView里用
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
