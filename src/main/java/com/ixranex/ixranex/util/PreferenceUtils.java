/*
 * Static string and int accessors over the default SharedPreferences. The USER_* keys name the
 * stored profile fields, alongside the password and push id entries.
 */
package com.ixranex.ixranex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 登录用户信息的存储，保存在应用默认的SharedPreferences里。
 * 存入null时该项被删除，之后读到的是默认值。
 */
public class PreferenceUtils {

	/**
	 * These key strings are what the preferences file holds; renaming one leaves earlier saved
	 * values unreachable under the new name.
	 */
	public static final String USER_ID = "user_info_id";
	public static final String USER_AVATAR = "user_info_avatar";
	public static final String USER_COMMUNITYID = "user_info_community_id";
	public static final String USER_COMMUNITYNAME = "user_info_community_name";
	public static final String USER_CONSTELLATION = "user_info_constellation";
	public static final String USER_CREATETIME = "user_info_create_time";
	public static final String USER_GENDER = "user_info_gender";
	public static final String USER_INTEREST = "user_info_interest";
	public static final String USER_LABEL = "user_info_label";
	public static final String USER_MOBILE = "user_info_mobile";
	public static final String USER_NAME = "user_info_name";
	public static final String USER_SCORE = "user_info_score";
	public static final String USER_STATUS = "user_info_status";
	public static final String PASS_WORD = "user_info_password";
	public static final String JPUSH_ID = "user_info_jpush_id";

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		// defaultValue comes back only when the key is absent.
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its success flag is
		// dropped.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		// Reading a key that was saved as a String throws ClassCastException instead of returning
		// defaultValue.
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
