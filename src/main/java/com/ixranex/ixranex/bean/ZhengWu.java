/*
 * Holds one government notice, news item or guide, with an id, a title, HTML content and a
 * creation time. It is Serializable so that a whole item can be passed in an Intent.
 */
package com.ixranex.ixranex.bean;

import java.io.Serializable;

/**
 * 政务信息（通知、新闻、指南）；作为Intent参数传递，须可序列化
 */
public class ZhengWu implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;
	private String mTitle;
	private String mContent;//内容（HTML）
	private String mTime;//创建时间

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
