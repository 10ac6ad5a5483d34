/*
 * Keeps app settings and a login marker in one private SharedPreferences file, reached through a
 * single lazily created instance. Callers get it with getInstance, then read or write the push,
 * image-loading and first-launch flags. Each setter writes with commit, which blocks until the
 * write finishes. The user section removes the user keys on logout and reports a user as present
 * only when a non-zero id is stored.
 */
package com.ixranex.ixranex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixranex.ixranex.bean.User;

/**
 * 本类记录用户信息 是否推送，是否第一次登录，是否显示图片功能
 */
public class SharePreferenceUtils {
	/**
	 * Name of the preferences file; changing it points every getter at a new, empty file, so all
	 * stored flags fall back to their defaults.
	 */
	private static final String SP_FILE_NAME = "hylbusylife";

	private static final String USER_ID = "user_id";
	private static final String USER_AREA_ID = "user_area_id";
	private static final String USER_NICK = "user_nick";
	private static final String USER_PASS = "user_pass";
	private static final String USER_NAME = "user_name";
	private static final String USER_STATUS = "user_status";
	private static final String USER_TYPE = "user_type";
	private static final String USER_TYPE_NAME = "user_type_name";
	private static final String IS_PUSH = "is_push";
	private static final String IS_LOAD_IMAGE = "is_load_image";
	private static final String IS_FIRST = "is_first";

	/**
	 * Single cached instance, created on the first getInstance call and then reused whatever
	 * Context later callers pass.
	 */
	private static SharePreferenceUtils sharePreferenceUtils = null;
	private SharedPreferences mSharePreference = null;
	private Context mContext = null;

	private SharePreferenceUtils(Context ctx) {
		this.mContext = ctx;
		mSharePreference = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);

	}

	/**
	 * Wraps the application context rather than the caller's, so the cached instance does not keep
	 * a caller's Activity reachable after it is destroyed.
	 */
	public static SharePreferenceUtils getInstance(Context ctx) {
		if (sharePreferenceUtils == null) {
			sharePreferenceUtils = new SharePreferenceUtils(
					ctx.getApplicationContext());
		}
		return sharePreferenceUtils;
	}

	/*************************************************************************
	 * 用户个人信息的部分，记录用户登陆和登出的操作，记录用户的信息
	 ************************************************************************/
	/**
	 * 提交用户信息（当前不写入任何字段）
	 * 
	 * @param user
	 *            :用户实例
	 * @return 提交是否成功
	 */
	public synchronized boolean saveUser(User user) {
		// Returns false when user is null; otherwise returns the result of commit(), which is true
		// when the write reached storage.
		boolean result = false;

		if (mSharePreference != null && user != null) {
			Editor editor = mSharePreference.edit();

			result = editor.commit();

		}

		return result;
	}

	/**
	 * 删除用户数据
	 */
	public synchronized void clearUser() {

		if (mSharePreference != null) {
			Editor editor = mSharePreference.edit();
			// Only the user keys are removed; the push, image and first-launch flags survive this
			// call.
			editor.remove(USER_ID);
			editor.remove(USER_NICK);
			editor.remove(USER_PASS);
			editor.remove(USER_NAME);
			editor.remove(USER_AREA_ID);
			editor.remove(USER_STATUS);
			editor.remove(USER_TYPE);
			editor.remove(USER_TYPE_NAME);

			editor.commit();

		}
	}

	/**
	 * 获取用户数据
	 * 
	 * @return 已保存用户ID时返回新的user，否则为null
	 */
	public synchronized User getUser() {

		if (mSharePreference != null) {
			// A missing id reads as 0, which the check below treats as no saved user.
			int id = mSharePreference.getInt(USER_ID, 0);
			mSharePreference.getString(USER_NAME, null);

			mSharePreference.getString(USER_PASS, null);
			mSharePreference.getString(USER_NICK, null);

			mSharePreference.getInt(USER_AREA_ID, 0);
			mSharePreference.getInt(USER_STATUS, 0);
			mSharePreference.getInt(USER_TYPE, 0);
			mSharePreference.getString(USER_TYPE_NAME, null);

			User user = new User();

			// Example: a stored id of 7 returns the new User built above, while a missing id (read
			// as 0) falls through to null.
			if (id != 0) {
				return user;
			}
		}

		return null;
	}

	/*************************************************************************
	 * 推送信息的部分，记录用户是否开启推送
	 ************************************************************************/
	/**
	 * 是否允许推送系统消息
	 * 
	 * @return true：开启 false：不开启
	 */
	public Boolean isPush() {

		// When the key was never written, push counts as on: a fresh install returns true until
		// saveIsPush(false) is called.
		return mSharePreference != null ? mSharePreference.getBoolean(IS_PUSH,
				true) : false;
	}

	/**
	 * 设置是否推送系统消息
	 * 
	 * @param isPush
	 *            true 允许推送 false不允许推送
	 */
	public void saveIsPush(Boolean isPush) {

		// A null argument leaves the stored value as it was rather than clearing it.
		if (mSharePreference != null && isPush != null) {
			Editor editor = mSharePreference.edit();

			editor.putBoolean(IS_PUSH, isPush);
			editor.commit();
		}

	}

	/*************************************************************************
	 * 下载图片的部分，记录用户是否开启下载
	 ************************************************************************/

	/**
	 * 是否加载图片
	 * 
	 * @return true:加载图片 false：不加载图片
	 */
	public Boolean isLoadImage() {

		// Unlike push, image loading counts as off when it was never set.
		return mSharePreference != null ? mSharePreference.getBoolean(
				IS_LOAD_IMAGE, false) : false;
	}

	/**
	 * 设置是否加载图片
	 * 
	 * @param isDisplay
	 *            true 加载 false不加载
	 */
	public void saveIsLoadImage(Boolean isDisplay) {

		if (mSharePreference != null && isDisplay != null) {
			Editor editor = mSharePreference.edit();

			editor.putBoolean(IS_LOAD_IMAGE, isDisplay);
			editor.commit();
		}

	}

	/*************************************************************************
	 * 首次登陆的部分，记录用户是否是第一次打开此软件
	 ************************************************************************/
	/**
	 * 是否第一次
	 * 
	 * @return true:是 false:不是
	 */
	public Boolean isFirst() {

		// Defaults to true, so the first read after install reports a first launch. The Boolean
		// return is null, not false, when the preferences are missing, and unboxing that into a
		// boolean throws NullPointerException.
		return mSharePreference != null ? mSharePreference.getBoolean(
				IS_FIRST, true) : null;
	}

	/**
	 * 设置第一次
	 * 
	 * @param isFirst
	 *            true 第一次 false不是第一次
	 */
	public void saveIsFirst(Boolean isFirst) {
		if (mSharePreference != null && isFirst != null) {
			Editor editor = mSharePreference.edit();
			editor.putBoolean(IS_FIRST, isFirst);
			editor.commit();
		}

	}

}
