/*
 * Holds one filter option, a goods category with an id and a name, plus a checked flag that the
 * caller sets to track the selection; the flag starts false.
 */
package com.ixranex.ixranex.bean;

/**
 * 筛选项（商品分类），带选中状态
 */
public class Filtrate {

	private int mId;
	private String mName;
	private boolean isChecked;//是否选中

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
