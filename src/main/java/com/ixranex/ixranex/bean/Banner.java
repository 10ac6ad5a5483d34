/*
 * Holds one home carousel entry with an id, an image address and a title, filled through setters;
 * only the image address can be read back.
 */
package com.ixranex.ixranex.bean;

/**
 * 首页轮播图
 */
public class Banner {

	private int mId;
	private String mImageUrl;//图片地址
	private String mTitle;

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
}
