/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served, and there is no map
 * service here). No map view is used, so initialising has nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Empty here; Baidu's initialize sets up the map SDK.
	 */
	public static void initialize(Context context) {
	}
}
