package com.ixranex.ixranex.model.community.bean;

public class Delete {
	private int mCode;
	private String mMassage;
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
	

}
