/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * so a null never reaches Log.
 */
package com.ixranex.ixranex.util;

import android.util.Log;

/**
 * 日志输出
 */
public class AppLog {

	private static final String TAG = "ixranex";

	public static void Logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void Loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
