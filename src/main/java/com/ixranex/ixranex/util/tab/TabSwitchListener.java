/*
 * Process-wide singleton holding a list of TabSwitchCallBack objects. getTabSwitchLisManager
 * creates it lazily with a double-checked lock, and registering a callback already in the list has
 * no effect.
 */
package com.ixranex.ixranex.util.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换主页标签的监听管理，MainActivity创建时注册，销毁时反注册
 */
public class TabSwitchListener {

	private static TabSwitchListener mManager;

	private static Object lock = new Object();

	private List<TabSwitchCallBack> mCallBacks;

	private TabSwitchListener() {
		mCallBacks = new ArrayList<TabSwitchCallBack>();
	}

	public static TabSwitchListener getTabSwitchLisManager() {
		if (mManager == null) {
			synchronized (lock) {
				if (mManager == null) {
					mManager = new TabSwitchListener();
				}
			}
		}
		return mManager;
	}

	/** 注册 */
	public void onRegisterTabSwitchListener(TabSwitchCallBack callBack) {
		if (!mCallBacks.contains(callBack)) {
			mCallBacks.add(callBack);
		}
	}

	/** 反注册 */
	public void onUnRegisterTabSwitchListener(TabSwitchCallBack callBack) {
		// Removing a callback that was never registered leaves the list unchanged.
		mCallBacks.remove(callBack);
	}
}
