package com.ixranex.ixranex.update;

/**
 * 定义用户的选用的更新模式
 *
 */
public enum UpdateMode {
	
	// 未知，在检查更新时，发生超时或其他错误，未联网或服务器异常等导致未知
	UNKNOWN,
	
	// 不需要更新，当前已经是最新版本
	NO_NEED,
	
	// 用户决定是否更新
	USER_SELECT,
	
	// 强制更新 直接更新
	FORCE_UPDATE,
	
	// 静默更新 在wifi下自动下载更新
	SILENT_UPDATE,
	
}
