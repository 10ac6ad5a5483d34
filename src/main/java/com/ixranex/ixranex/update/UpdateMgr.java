/*
 * Process-wide update checker that never contacts a server; checkUpdateInfo only shows the
 * no-update toast when asked to.
 */
package com.ixranex.ixranex.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixranex.ixranex.R;

/**
 * 版本更新管理。
 * 应用中没有提供版本信息的接口，所以检查时不联网，结果总是不需要更新（UpdateMode.NO_NEED）
 */
public class UpdateMgr {

	private static UpdateMgr mUpdateMgr;

	private Context mContext;

	private UpdateMgr(Context context) {
		// Only the application Context is kept, so the static singleton holds no Activity after
		// the first caller is destroyed.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized, so two first calls on different threads still create a single instance.
	 */
	public static synchronized UpdateMgr getInstance(Context context) {
		if (mUpdateMgr == null) {
			mUpdateMgr = new UpdateMgr(context);
		}
		return mUpdateMgr;
	}

	/**
	 * 检查更新
	 * 
	 * @param activity 显示提示的界面，为 null 时用应用的 Context
	 * @param isShowTip 是否提示检查结果（启动时的自动检查不提示）
	 * @param checkType 检查方式，没有更新接口时不影响结果
	 */
	public void checkUpdateInfo(Activity activity, boolean isShowTip, int checkType) {
		if (isShowTip) {
			Toast.makeText(activity != null ? activity : mContext,
					R.string.update_no_need, Toast.LENGTH_SHORT).show();
		}
	}

}
