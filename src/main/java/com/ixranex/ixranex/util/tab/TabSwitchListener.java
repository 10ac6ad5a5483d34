package com.ixranex.ixranex.util.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换主页标签的监听管理，MainActivity注册，要切换标签时通知它
 */
public class TabSwitchListener {

	private static TabSwitchListener mManager;

	private static Object object = new Object();

	private List<TabSwitchCallBack> mCallBacks;

	private TabSwitchListener() {
		mCallBacks = new ArrayList<TabSwitchCallBack>();
	}

	public static TabSwitchListener getTabSwitchLisManager() {
		if (mManager == null) {
			synchronized (object) {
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
		mCallBacks.remove(callBack);
	}

	/** 切换到tabId标签 */
	public void notifyTabSwitchListener(String tabId) {
		for (int i = 0; i < mCallBacks.size(); i++) {
			mCallBacks.get(i).switchTab(tabId);
		}
	}
}
