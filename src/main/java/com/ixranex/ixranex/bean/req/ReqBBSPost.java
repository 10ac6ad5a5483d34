/*
 * Wraps a list of BBSPost objects so that a parser can return one typed result; the setter stores
 * the given list itself, not a copy.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.BBSPost;

import java.util.ArrayList;

/**
 * 解析出的BBSPost列表；调用setmArrayList之前为null
 */
public class ReqBBSPost {
	private ArrayList<BBSPost> mArrayList;

	public ArrayList<BBSPost> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<BBSPost> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
