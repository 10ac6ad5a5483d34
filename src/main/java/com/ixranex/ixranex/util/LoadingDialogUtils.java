/*
 * Keeps at most one LoadingDialog, in a static field.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;
import android.content.Context;

/**
 * 全局唯一的加载对话框：showDialog显示，dismissDialog关闭
 */
public class LoadingDialogUtils {

	private static LoadingDialog mDialog;

	public static void showDialog(Context context) {
		// Dismissing first means a second showDialog replaces the first. A finishing activity
		// still gets the old dialog closed, even though no new one is shown.
		dismissDialog();
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
			// 标签页里的Activity没有自己的窗口，对话框挂到TabActivity上
			if (activity.getParent() != null) {
				context = activity.getParent();
			}
		}
		mDialog = new LoadingDialog(context);
		mDialog.show();
	}

	public static void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
