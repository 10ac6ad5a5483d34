/*
 * Wraps a list of Eva objects as one typed parser result; the setter keeps the very list it is
 * given.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.Eva;

import java.util.ArrayList;

/**
 * 解析出的Eva列表；调用setmArrayList之前为null
 */
public class ReqEva {
	private ArrayList<Eva> mArrayList;

	public ArrayList<Eva> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Eva> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
