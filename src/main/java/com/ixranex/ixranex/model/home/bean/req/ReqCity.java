/*
 * Holds a list of City objects through a getter and setter pair, with no further logic.
 */
package com.ixranex.ixranex.model.home.bean.req;

import com.ixranex.ixranex.model.home.bean.City;

import java.util.ArrayList;

public class ReqCity {
	private ArrayList<City> mArrayList;

	public ArrayList<City> getmArrayList() {
		return mArrayList;
	}

	public void setmArrayList(ArrayList<City> mArrayList) {
		this.mArrayList = mArrayList;
	}
}
