package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * 一次显示一个子控件的翻页控件，翻页时通知ViewSwitchListener（如FlowIndicator）
 */
public class ViewFlow extends ViewFlipper {

	/** 翻页监听 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private ViewSwitchListener mViewSwitchListener;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getCurrentView(), getDisplayedChild());
		}
	}
}
