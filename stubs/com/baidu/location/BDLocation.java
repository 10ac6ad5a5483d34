/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one report of a
 * LocationClient. Without a position the coordinates stay at Double.MIN_VALUE and the city is null.
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude = Double.MIN_VALUE;
	private double mLongitude = Double.MIN_VALUE;
	private String mCity;

	/**
	 * Package-private here; the Baidu SDK's BDLocation constructor is public.
	 */
	BDLocation() {
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** null when no address is known or none was asked for (LocationClientOption.setIsNeedAddress) */
	public String getCity() {
		return mCity;
	}

	void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	void setCity(String city) {
		mCity = city;
	}
}
