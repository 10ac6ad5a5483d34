/*
 * Wraps a list of ChangedScore; the getter returns the stored reference itself, which is null
 * until the setter is called.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

public class ReqChangedScore {
	private ArrayList<ChangedScore> mArrayList;

	public ArrayList<ChangedScore> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<ChangedScore> mArrayList) {
		this.mArrayList = mArrayList;
	}
	
}
