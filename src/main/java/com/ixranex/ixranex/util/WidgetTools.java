/*
 * Null-tolerant TextView text setter: a null view is skipped instead of throwing.
 */
package com.ixranex.ixranex.util;

import android.widget.TextView;

/**
 * 控件工具
 */
public class WidgetTools {

	/** 设置文字，null显示为空，不显示"null" */
	public static void setText(TextView textView, String text) {
		if (textView == null) {
			return;
		}
		textView.setText(text == null ? "" : text);
	}
}
