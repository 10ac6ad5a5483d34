/*
 * Holds an integer reply code and one double value, each read and written through plain accessors.
 */
package com.ixranex.ixranex.model.home.bean;

public class JuLi {

	private int code;
	private double mJuLi;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public double getmJuLi() {
		return mJuLi;
	}
	public void setmJuLi(double mJuLi) {
		this.mJuLi = mJuLi;
	}
}
