/*
 * Holds an image-and-text reply. Code and message can only be set, while the HTML body can be read
 * back through getmData.
 */
package com.ixranex.ixranex.model.home.bean;

/**
 * 图文详情（公告、商品图文）：应答的code、message和内容（HTML）
 */
public class ImgAndText {

	private int mCode;
	private String mMessage;
	private String mData;//HTML内容

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}
}
