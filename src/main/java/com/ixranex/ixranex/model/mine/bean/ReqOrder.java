/*
 * Wraps a list of Order; the getter returns the held reference, which is null until setmArrayList
 * runs.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

public class ReqOrder {
	private ArrayList<Order> mArrayList;

	public ArrayList<Order> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Order> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
