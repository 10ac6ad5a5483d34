/*
 * Callback for code that changes product check flags and then needs the owner to refresh.
 */
package com.ixranex.ixranex.model.home.listener;

public interface OnCheckStateChangeListener {
	/**
	 * 选择状态改变时调用
	 * */
	void onCheckChanged();
}
