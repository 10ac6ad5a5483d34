/*
 * Holds the result code and message of a score exchange; callers fill both with setters and read
 * the code back.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 积分兑换结果：返回码和提示信息
 */
public class ScoreExchangeCode {

	private int mCode;
	private String mMsg;

	public int getmCode() {
		return mCode;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}

}
