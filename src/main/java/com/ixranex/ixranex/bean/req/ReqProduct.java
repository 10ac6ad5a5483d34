/*
 * Wraps a list of Product objects so that a parser can return one typed result; the setter stores
 * the given list itself, not a copy.
 */
package com.ixranex.ixranex.bean.req;

import com.ixranex.ixranex.bean.Product;

import java.util.ArrayList;

/**
 * 解析出的Product列表；调用setmArrayList之前为null
 */
public class ReqProduct {
	private ArrayList<Product> mArrayList;

	public ArrayList<Product> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Product> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
