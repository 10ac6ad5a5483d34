/*
 * Wraps a list of Score objects as one typed parser result; the setter keeps the very list it is
 * given.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.Score;

import java.util.ArrayList;

/**
 * 解析出的Score列表；调用setmArrayList之前为null
 */
public class ReqScore {
	private ArrayList<Score> mArrayList;

	public ArrayList<Score> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Score> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
