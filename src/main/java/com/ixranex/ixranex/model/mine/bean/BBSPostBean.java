/*
 * Holds one of the user's own posts, read-only, filled by field name from the JSON. The keys match
 * the general post list, so the same item layouts can display both.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

/**
 * 我发的帖子。字段名即接口返回的键名（/profile/bbs/topic/mine），与帖子列表的键相同
 */
public class BBSPostBean {

	private int id;
	private String customerName;
	private String customerAvatar;
	private String communityName;
	private String content;
	private String createTime;
	/** 回复数 */
	private int replys;
	/** 点赞数 */
	private int praiseNum;
	/** 图片地址 */
	private ArrayList<String> image;

	public int getId() {
		return id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getReplys() {
		return replys;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	/**
	 * Holds the image addresses in server order; it stays null when the response has no image key.
	 */
	public ArrayList<String> getImage() {
		return image;
	}

}
