/*
 * Holds one community service entry: its id, owning community id, a label, working hours, location
 * and phone number. All fields are set and read through plain accessors with no validation.
 */
package com.ixranex.ixranex.model.community.bean;

/**
 * 小区便民服务 水电号码
 */
public class JuAndWu {
	private int mId;
	/**
	 * Links the entry to a community by id; nothing here checks that the id exists.
	 */
	private int mCommunityId; //小区id
	private String mLabel;
	private String mWorkTime;
	private String mLocation;
	private String mPhone;
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public int getmCommunityId() {
		return mCommunityId;
	}
	public void setmCommunityId(int mCommunityId) {
		this.mCommunityId = mCommunityId;
	}
	public String getmLabel() {
		return mLabel;
	}
	public void setmLabel(String mLabel) {
		this.mLabel = mLabel;
	}
	public String getmWorkTime() {
		return mWorkTime;
	}
	public void setmWorkTime(String mWorkTime) {
		this.mWorkTime = mWorkTime;
	}
	public String getmLocation() {
		return mLocation;
	}
	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	
	
}
