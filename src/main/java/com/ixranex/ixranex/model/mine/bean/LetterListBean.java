/*
 * Holds one private message with its replies, read-only and filled by field name from the JSON.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.List;

/**
 * 一条私信及其回复。字段名即接口返回的键名（/profile/bbs/letter/list）
 */
public class LetterListBean {

	private int id;
	private String customerName;
	private String avatar;
	private String content;
	private String createTime;
	/**
	 * The replies nest inside the message, and the list is null when the response has no replyList
	 * key.
	 */
	private List<ReplyListBean> replyList;

	public int getId() {
		return id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<ReplyListBean> getReplyList() {
		return replyList;
	}

}
