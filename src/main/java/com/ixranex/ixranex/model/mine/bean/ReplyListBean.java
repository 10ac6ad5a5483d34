/*
 * Holds one reply under a private message, read-only and filled by field name.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 私信下的一条回复（私信列表中的 replyList）
 */
public class ReplyListBean {

	private int id;
	/** 回复人 */
	private String name;
	private String content;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

}
