/*
 * Builds dialogs whose window belongs to the top-level Activity. displayAlert shows a one-button
 * alert at once, while displayMyAlertChoice only builds the custom confirm dialog.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixranex.ixranex.R;

/**
 * 提示对话框
 */
public class AlertDialogUtils {

	/**
	 * 显示只有一个按钮的提示框，按钮关闭提示框
	 */
	public static void displayAlert(Context context, String title, String message, String button) {
		new AlertDialog.Builder(windowContext(context))
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 创建确定/取消选择框（未显示），按钮的点击交给传入的监听，由监听关闭对话框
	 */
	public static Dialog displayMyAlertChoice(Context context, int titleRes, int messageRes,
			int okRes, View.OnClickListener okListener, int cancelRes,
			View.OnClickListener cancelListener) {
		// The four view ids used below must exist in dialog_style_confirm; otherwise findViewById
		// returns null and the setText calls throw.
		Dialog dialog = new Dialog(windowContext(context), R.style.dialog);
		dialog.setContentView(R.layout.dialog_style_confirm);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(titleRes);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(messageRes);
		TextView ok = dialog.findViewById(R.id.dialog_confirm);
		ok.setText(okRes);
		// The listeners receive the clicked TextView, not the dialog, so the caller needs its own
		// reference to the returned Dialog to dismiss it.
		ok.setOnClickListener(okListener);
		TextView cancel = dialog.findViewById(R.id.dialog_cancel);
		cancel.setText(cancelRes);
		cancel.setOnClickListener(cancelListener);
		return dialog;
	}

	/** 标签页里的Activity没有自己的窗口，对话框挂到TabActivity上 */
	private static Context windowContext(Context context) {
		// Climbs only one parent level; a non-Activity context or a top-level Activity is returned
		// as is.
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			return ((Activity) context).getParent();
		}
		return context;
	}
}
