/*
 * Holds one notification: just its text and time, filled by field name.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 我的消息。字段名即接口返回的键名（/profle/message）
 */
public class MessageBean {

	private String content;
	private String createTime;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

}
