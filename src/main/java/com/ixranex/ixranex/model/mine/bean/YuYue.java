/*
 * Serializable data holder for one record with an id, cash number, pay way, line server id and
 * name, total fee, time, star value, evaluation content, offset value and id, user phone, customer
 * id and type. Each getter and setter only stores or returns its field. Because the class
 * implements Serializable, an instance can be written and read back through standard Java
 * serialization, which covers every non-transient field declared here.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.io.Serializable;

public class YuYue implements Serializable{
	/**
	 * The fixed serialVersionUID keeps stored or passed forms readable across builds as long as
	 * the field set stays compatible; changing fields without adjusting this can make
	 * deserialization fail or drop data.
	 */
	private static final long serialVersionUID = 102655L;
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmCashNo() {
		return mCashNo;
	}
	public void setmCashNo(String mCashNo) {
		this.mCashNo = mCashNo;
	}
	public int getmPayWay() {
		return mPayWay;
	}
	public void setmPayWay(int mPayWay) {
		this.mPayWay = mPayWay;
	}
	public double getmTotalFee() {
		return mTotalFee;
	}
	public void setmTotalFee(double mTotalFee) {
		this.mTotalFee = mTotalFee;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public int getmStar() {
		return mStar;
	}
	public void setmStar(int mStar) {
		this.mStar = mStar;
	}
	public String getmEvaContent() {
		return mEvaContent;
	}
	public void setmEvaContent(String mEvaContent) {
		this.mEvaContent = mEvaContent;
	}
	public double getmOffsetValue() {
		return mOffsetValue;
	}
	public void setmOffsetValue(double mOffsetValue) {
		this.mOffsetValue = mOffsetValue;
	}
	/**
	 * The offset id is held as a double, like mOffsetValue, so callers comparing it with int ids
	 * have to convert it.
	 */
	public double getmOffsetId() {
		return mOffsetId;
	}
	public void setmOffsetId(double mOffsetId) {
		this.mOffsetId = mOffsetId;
	}
	public String getmUserPhone() {
		return mUserPhone;
	}
	public void setmUserPhone(String mUserPhone) {
		this.mUserPhone = mUserPhone;
	}
	private int mId;
	private String mCashNo;
	private int mPayWay;
	private int mLineServerId;
	public int getmLineServerId() {
		return mLineServerId;
	}
	public void setmLineServerId(int mLineServerId) {
		this.mLineServerId = mLineServerId;
	}

	/**
	 * Money amounts are doubles, so sums such as 0.1 + 0.2 do not come out exact.
	 */
	private double mTotalFee;
	private String mTime;
	private int mStar;
	private String mEvaContent;
	private double mOffsetValue;
	private String mUserPhone;
	private double mOffsetId;
	/**
	 * mLineServer (String) and mLineServerId (int) are set independently; nothing here keeps them
	 * in step.
	 */
	private String mLineServer;
	private int mCustomerId;
	public int getmCustomerId() {
		return mCustomerId;
	}
	public void setmCustomerId(int mCustomerId) {
		this.mCustomerId = mCustomerId;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public String getmLineServer() {
		return mLineServer;
	}
	public void setmLineServer(String mLineServer) {
		this.mLineServer = mLineServer;
	}

	private int mType;
}
