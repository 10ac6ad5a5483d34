/*
 * Caches one Toast per application Context in static fields and rewrites its text and duration for
 * each message.
 */
package com.ixranex.ixranex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：整个应用共用一个Toast，新的提示直接替换正在显示的提示，不会排队。
 */
public class SmartToast {

	private static Toast mToast;

	private static Context mAppContext;

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Context appContext = context.getApplicationContext();
		// A new Toast is built only on first use or when the application Context differs;
		// otherwise the existing one is updated in place.
		if (mToast == null || mAppContext != appContext) {
			mAppContext = appContext;
			mToast = Toast.makeText(appContext, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		return mToast;
	}

	public static void showText(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, int resId) {
		makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
