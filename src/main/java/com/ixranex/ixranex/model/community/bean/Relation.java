/*
 * Holds the single result code of an unfollow or unblock call.
 */
package com.ixranex.ixranex.model.community.bean;

/**
 * 取消关注/取消屏蔽的结果码
 */
public class Relation {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
