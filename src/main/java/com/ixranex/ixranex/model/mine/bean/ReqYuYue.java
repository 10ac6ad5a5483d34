/*
 * Wraps a list of YuYue; the getter returns the held reference, which is null until setmArrayList
 * runs.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

public class ReqYuYue {
	private ArrayList<YuYue> mArrayList;

	public ArrayList<YuYue> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<YuYue> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
