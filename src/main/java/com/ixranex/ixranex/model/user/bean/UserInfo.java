/*
 * Holds the logged-in user as a plain bean. Gson fills the fields by name from the response data,
 * and the app can then change them through the setters. Nothing here checks or converts values;
 * each getter returns exactly what was last set or parsed.
 */
package com.ixranex.ixranex.model.user.bean;

import java.util.ArrayList;

/**
 * 登录用户的信息。由Gson按字段名从应答的data填入，字段名即JSON键名；
 * interest、label是字符串数组。
 */
public class UserInfo {

	/**
	 * The id is text, not a number, so compare it with equals.
	 */
	private String id;//用户ID
	private String mobile;//手机号
	/**
	 * The password is kept as whatever the response or a setter provided.
	 */
	private String password;
	private String name;//昵称
	private String avatar;//头像地址
	/**
	 * Gender is a number code; a missing key leaves it at 0.
	 */
	private int gender;//性别
	private String constellation;//星座
	/**
	 * The interest and label lists are null when their keys are missing, not empty, so check
	 * before iterating.
	 */
	private ArrayList<String> interest;//兴趣爱好
	private ArrayList<String> label;//标签
	/**
	 * The community id is text here, while Address stores it as an int.
	 */
	private String communityId;//所在小区ID
	private String communityName;//所在小区名称
	private String createTime;//注册时间
	private String pushKey;//推送ID
	/**
	 * Score and status default to 0 when absent, so 0 cannot be told apart from a missing value.
	 */
	private int score;//积分
	private int status;//状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	/**
	 * The list itself is returned, so changes to it change this object.
	 */
	public ArrayList<String> getInterest() {
		return interest;
	}

	public void setInterest(ArrayList<String> interest) {
		this.interest = interest;
	}

	public ArrayList<String> getLabel() {
		return label;
	}

	public void setLabel(ArrayList<String> label) {
		this.label = label;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPushKey() {
		return pushKey;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
