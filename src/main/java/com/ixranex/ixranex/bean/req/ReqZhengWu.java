/*
 * Wraps a list of ZhengWu objects so that a parser can return one typed result; the setter stores
 * the given list itself, not a copy.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.ZhengWu;

import java.util.ArrayList;

/**
 * 解析出的ZhengWu列表；调用setmArrayList之前为null
 */
public class ReqZhengWu {
	private ArrayList<ZhengWu> mArrayList;

	public ArrayList<ZhengWu> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ZhengWu> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
