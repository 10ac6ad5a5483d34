/*
 * Wraps a list of Filtrate objects so that a parser can return one typed result; the setter stores
 * the given list itself, not a copy.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.Filtrate;

import java.util.ArrayList;

/**
 * 解析出的Filtrate列表；调用setmArrayList之前为null
 */
public class ReqFiltrate {
	private ArrayList<Filtrate> mArrayList;

	public ArrayList<Filtrate> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Filtrate> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
