/*
 * Holds a status code and message pair, with plain getters and setters and no checks.
 */
package com.ixranex.ixranex.model.community.bean;

public class Delete {
	private int mCode;
	private String mMessage;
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
	

}
