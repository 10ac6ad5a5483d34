/*
 * ViewFlipper subclass that adds only a constructor and a nested listener interface with no
 * methods.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 一次显示一个子控件的翻页控件；FlowIndicator是它的翻页监听
 */
public class ViewFlow extends ViewFlipper {

	/** 翻页监听 */
	public interface ViewSwitchListener {
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
