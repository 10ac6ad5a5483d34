/*
 * Holds one service introduction record (an id, an image, the text and the service type), filled
 * through setters; only the image and text have getters.
 */
package com.ixranex.ixranex.model.community.bean;

/**
 * 服务介绍
 */
public class Intro {

	private int mId;
	private String mImg;//图片
	private String mIntro;//介绍内容
	private int mType;//服务类型

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public String getmIntro() {
		return mIntro;
	}

	public void setmIntro(String mIntro) {
		this.mIntro = mIntro;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
}
