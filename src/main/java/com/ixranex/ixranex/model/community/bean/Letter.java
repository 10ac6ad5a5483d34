/*
 * Carries the code and message from a send-private-letter reply as plain get/set fields.
 */
package com.ixranex.ixranex.model.community.bean;

/**
 * 发送私信的结果：code和message
 */
public class Letter {

	private int code;
	private String mMsg;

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
