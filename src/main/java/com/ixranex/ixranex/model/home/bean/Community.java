/*
 * Holds a community's id, name, address, district, city and coordinates as plain fields with
 * getters and setters; district and creation time have setters only.
 */
package com.ixranex.ixranex.model.home.bean;

import java.io.Serializable;

/**
 * 小区；选择小区后作为Intent参数带回，须可序列化
 */
public class Community implements Serializable {

	/**
	 * Fixed serialization version. Java serialization compares it when reading an instance back,
	 * so a mismatch makes deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private int mId;
	private String mName;
	private String mAddr;//地址
	private String mDistrict;//区
	private int mCityId;
	private String mCityName;
	private double mLat;//纬度
	private double mLng;//经度
	/**
	 * Kept as text as received; it is not parsed to a date here.
	 */
	private String mCreateTime;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public void setmDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
	}

	public int getmCityId() {
		return mCityId;
	}

	public void setmCityId(int mCityId) {
		this.mCityId = mCityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}

	public double getmLat() {
		return mLat;
	}

	public void setmLat(double mLat) {
		this.mLat = mLat;
	}

	public double getmLng() {
		return mLng;
	}

	public void setmLng(double mLng) {
		this.mLng = mLng;
	}

	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
}
