/*
 * Holds the single result code returned by a collect or uncollect request.
 */
package com.ixranex.ixranex.model.fresh.bean;

/**
 * 收藏/取消收藏的结果码
 */
public class CollectInfo {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
