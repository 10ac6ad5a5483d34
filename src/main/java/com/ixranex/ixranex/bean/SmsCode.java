/*
 * Pairs an integer code with a token string, exposed through plain getters and setters.
 */
package com.ixranex.ixranex.bean;

public class SmsCode {

	private int mCode;
	private String mToken;
	
	public int getmCode() {
		return mCode;
	}
	public void setmCode(int mCode) {
		this.mCode = mCode;
	}
	public String getmToken() {
		return mToken;
	}
	public void setmToken(String mToken) {
		this.mToken = mToken;
	}
}
