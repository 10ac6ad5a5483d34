/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served): the settings
 * of a LocationClient. Only the scan span and the address flag change what this stand-in reports;
 * mode, coordinate type, timeout and direction are taken and have no effect (the position given is
 * taken as already in the asked coordinates).
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Hight_Accuracy here; the Baidu SDK's LocationMode also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	/** ms between reports; below 1000 a single report */
	private int mScanSpan;
	private boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setTimeOut(int timeOut) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	int getScanSpan() {
		return mScanSpan;
	}

	boolean isNeedAddress() {
		return mIsNeedAddress;
	}
}
