/*
 * Stand-in for the JPush client's JPushInterface (the push client is not served, and there is no
 * push service here). init has nothing to connect to, so the device never gets registered and the
 * registration id stays "", as the client answers before registration.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	/**
	 * Empty here; JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
