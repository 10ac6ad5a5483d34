/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served; the position comes
 * from a device). The position is given by system properties, read at each report:
 *   ixranex.location.city       city name (reported only when the option asks for the address)
 *   ixranex.location.latitude   decimal degrees
 *   ixranex.location.longitude  decimal degrees
 * With none of them set there is no position: the report is a BDLocation without city and
 * coordinates, as the SDK reports a failed fix. Reports go to the registered listeners on the main
 * thread: the first right after start(), then one every scan span (if 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PROPERTY_CITY = "ixranex.location.city";
	public static final String PROPERTY_LATITUDE = "ixranex.location.latitude";
	public static final String PROPERTY_LONGITUDE = "ixranex.location.longitude";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			// A listener may stop the client or change the listeners while it is called.
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.getScanSpan() >= 1000) {
				mMainHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	/** The context is kept only as the SDK keeps it; this stand-in needs none (it may be null). */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mMainHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mMainHandler.removeCallbacks(mReport);
	}

	/**
	 * Builds every report from system properties, read anew on each call, where the Baidu SDK
	 * locates the device itself. A latitude or longitude that is missing or not a number leaves
	 * both coordinates at Double.MIN_VALUE.
	 */
	private BDLocation locate() {
		BDLocation location = new BDLocation();
		Double latitude = parse(System.getProperty(PROPERTY_LATITUDE));
		Double longitude = parse(System.getProperty(PROPERTY_LONGITUDE));
		if (latitude != null && longitude != null) {
			location.setLatitude(latitude.doubleValue());
			location.setLongitude(longitude.doubleValue());
		}
		String city = System.getProperty(PROPERTY_CITY);
		if (mOption.isNeedAddress() && city != null && city.length() > 0) {
			location.setCity(city);
		}
		return location;
	}

	private static Double parse(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
