/*
 * Adds the replier's avatar and a reply count to Replyat; both fields are filled by field name.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 我的回帖 / 回复我的（/profile/bbs/topic/reply、/profile/bbs/topic/bereply）。
 * 在回复的字段之外带有回复人头像和被回复数
 */
public class MyReplyat extends Replyat {

	private String customerAvatar;
	private int atNum;

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public int getAtNum() {
		return atNum;
	}

}
