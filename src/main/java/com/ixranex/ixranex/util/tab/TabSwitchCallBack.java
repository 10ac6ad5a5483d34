/*
 * Single callback that is handed the string identifier of a tab.
 */
package com.ixranex.ixranex.util.tab;

public interface TabSwitchCallBack{
	void switchTab(String tabId);
}
