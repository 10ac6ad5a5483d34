/*
 * Holds a result code, a boolean flag, a message and an integer, each with a plain getter and
 * setter.
 */
package com.ixranex.ixranex.model.mine.bean;

public class QianDao {
	/**
	 * Starts at -1, so a code that was never set reads as -1 rather than 0.
	 */
	private int code=-1;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isQianDao() {
		return isQianDao;
	}

	public void setQianDao(boolean isQianDao) {
		this.isQianDao = isQianDao;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getmJiFen() {
		return mJiFen;
	}

	public void setmJiFen(int mJiFen) {
		this.mJiFen = mJiFen;
	}

	private boolean isQianDao;
	private String msg;
	private int mJiFen;

}
