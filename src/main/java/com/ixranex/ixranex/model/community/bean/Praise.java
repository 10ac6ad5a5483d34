package com.ixranex.ixranex.model.community.bean;

public class Praise {

	private int mCode;
	private String mMassage;
	private String mData;
	public int getmCode() {
		return mCode;
	}
	public void setmCode(int mCode) {
		this.mCode = mCode;
	}
	public String getmMassage() {
		return mMassage;
	}
	public void setmMassage(String mMassage) {
		this.mMassage = mMassage;
	}
	public String getmData() {
		return mData;
	}
	public void setmData(String mData) {
		this.mData = mData;
	}
}
