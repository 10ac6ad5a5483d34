/*
 * Holds a status code, message and data string from a reply; mData is kept as raw text and is not
 * parsed here.
 */
package com.ixranex.ixranex.model.community.bean;

public class Praise {

	private int mCode;
	private String mMessage;
	private String mData;
	public int getmCode() {
		return mCode;
	}
	public void setmCode(int mCode) {
		this.mCode = mCode;
	}
	public String getmMessage() {
		return mMessage;
	}
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
	public String getmData() {
		return mData;
	}
	public void setmData(String mData) {
		this.mData = mData;
	}
}
