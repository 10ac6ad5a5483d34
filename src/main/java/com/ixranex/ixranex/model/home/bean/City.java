/*
 * Holds one city's id and name, both as strings; SelectCityActivity parses the id to an int when
 * it starts the community picker.
 */
package com.ixranex.ixranex.model.home.bean;

/**
 * 城市
 */
public class City {

	private String mId;
	private String mName;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
