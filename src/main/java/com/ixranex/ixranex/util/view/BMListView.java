/*
 * Adds nothing to MyListView and simply inherits its behavior of measuring every row.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的ListView，放在ScrollView里用（同MyListView）
 */
public class BMListView extends MyListView {

	public BMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
