/*
 * Holds an integer ID and score together with phone, time and content strings, each with a plain
 * getter and setter. The time stays a string, so nothing here parses or validates it.
 */
package com.ixranex.ixranex.bean;

public class Eva {
	
	private int mId;
	
	private int mScore;
	private String mPhone;
	private String mTime;
	private String mContent;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}
	
	public int getmScore() {
		return mScore;
	}
	public void setmScore(int mScore) {
		this.mScore = mScore;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

}
