/*
 * Plain data holder for one community user, filled from the user-info, follow and shield replies.
 * The fragment reads it to draw the profile screen and to choose which toggle request to send.
 * code and mMsg carry the reply's status alongside the profile fields.
 */
package com.ixranex.ixranex.model.community.bean;

import java.util.ArrayList;

/**
 * 小区用户信息
 */
public class CUser {
	/**
	 * The fragment only draws this user when the id is above 0.
	 */
	private int mId; //用户id
	
	/**
	 * Starts at -1, so an object whose status was never set counts as a failure; the fragment
	 * treats any non-zero code as an error and shows mMsg.
	 */
	private int code = -1;
	private String mMsg;
	
	/**
	 *  true: 当前发帖用户对应的用户关注该按钮关联的目标用户
	 *  false  : 当前发帖用户对应的用户没有关注该按钮关联的目标用户
	 */
	private boolean isFocus; 
	private boolean isShield; //true: 当前发帖用户对应的用户屏蔽该按钮关联的目标用户 false  : 当前发帖用户对应的用户没有屏蔽该按钮关联的目标用户
	private String mCUserName;
	
	private String mPhone;
	private String mCommunityName; //小区名字
	private String mIconUrl; //用户头像路径
	private String mGender; //性别
	private String mConstellation; //星座
	/**
	 * The getter returns the stored list itself and may return null; the fragment checks for null
	 * before joining the entries.
	 */
	private ArrayList<String> mHobbiesList; // 爱好
	
	private ArrayList<String> mLabelList; //标签
	
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public boolean isFocus() {
		return isFocus;
	}
	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}
	public boolean isShield() {
		return isShield;
	}
	public void setShield(boolean isShield) {
		this.isShield = isShield;
	}
	public String getmCUserName() {
		return mCUserName;
	}
	public void setmCUserName(String mCUserName) {
		this.mCUserName = mCUserName;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getmCommunityName() {
		return mCommunityName;
	}
	public void setmCommunityName(String mCommunityName) {
		this.mCommunityName = mCommunityName;
	}
	public String getmIconUrl() {
		return mIconUrl;
	}
	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	public String getmGender() {
		return mGender;
	}
	public void setmGender(String mGender) {
		this.mGender = mGender;
	}
	public String getmConstellation() {
		return mConstellation;
	}
	public void setmConstellation(String mConstellation) {
		this.mConstellation = mConstellation;
	}
	public ArrayList<String> getmHobbiesList() {
		return mHobbiesList;
	}
	public void setmHobbiesList(ArrayList<String> mHobbiesList) {
		this.mHobbiesList = mHobbiesList;
	}
	public ArrayList<String> getmLabelList() {
		return mLabelList;
	}
	public void setmLabelList(ArrayList<String> mLabelList) {
		this.mLabelList = mLabelList;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getmMsg() {
		return mMsg;
	}
	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

	
	
	
}
