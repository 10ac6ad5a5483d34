/*
 * Holds one followed user as listed by the follow endpoint; fields are read-only and filled by
 * field name from the JSON.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 我关注的人。字段名即接口返回的键名（/profile/bbs/follow）
 */
public class Attention {

	private String name;
	private String communityName;
	private String avatar;
	/** 性别，1男、2女、0保密 */
	private int gender;

	public String getName() {
		return name;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGender() {
		return gender;
	}

}
