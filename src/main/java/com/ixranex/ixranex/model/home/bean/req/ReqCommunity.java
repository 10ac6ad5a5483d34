/*
 * Holds a list of Community objects through a getter and setter pair, with no further logic.
 */
package com.ixranex.ixranex.model.home.bean.req;

import com.ixranex.ixranex.model.home.bean.Community;

import java.util.ArrayList;

public class ReqCommunity {
	private ArrayList<Community> mArrayList;

	public ArrayList<Community> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<Community> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
