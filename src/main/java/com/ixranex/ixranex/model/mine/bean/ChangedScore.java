/*
 * Plain data holder for one exchanged score item: its id, time, score id, name, required score,
 * serial string, image, price and a used flag. Each getter and setter pair only stores or returns
 * its field, with no checks or conversion.
 */
package com.ixranex.ixranex.model.mine.bean;

public class ChangedScore {
	private int mId;
	private String mTime;
	private int mScoreId;
	private String mName;
	private int mNeedScore;
	private String mScoreSn;
	private String mImg;
	/**
	 * The price is a double, so values such as 0.1 are stored in binary floating point and are not
	 * exact decimal amounts.
	 */
	private double mPrice;
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public int getmScoreId() {
		return mScoreId;
	}
	public void setmScoreId(int mScoreId) {
		this.mScoreId = mScoreId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public int getmNeedScore() {
		return mNeedScore;
	}
	public void setmNeedScore(int mNeedScore) {
		this.mNeedScore = mNeedScore;
	}
	public String getmScoreSn() {
		return mScoreSn;
	}
	public void setmScoreSn(String mScoreSn) {
		this.mScoreSn = mScoreSn;
	}
	/**
	 * Accessors named isUsed and setUsed expose this as a boolean property; it reads false until
	 * set.
	 */
	private boolean isUsed;
	public boolean isUsed() {
		return isUsed;
	}
	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	public String getmImg() {
		return mImg;
	}
	public void setmImg(String mImg) {
		this.mImg = mImg;
	}
	public double getmPrice() {
		return mPrice;
	}
	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}
	
}
