/*
 * Holds one delivery address as returned by the address endpoint, filled by field name from the
 * JSON keys. It is Serializable so it can travel inside a serialized OrderDetail or an Intent
 * extra; every field it holds must stay serializable too.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.io.Serializable;

/**
 * 收货地址。字段名即接口返回的键名（/profile/address）
 */
public class Address implements Serializable {

	/**
	 * A fixed serial version keeps already-serialized copies readable as long as fields are only
	 * added compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int customerId;
	private String name;
	private String mobile;
	private String location;
	/**
	 * The community and city ids and names are kept separately, so changing one does not update
	 * the other.
	 */
	private int communityId;
	private String communityName;
	private int cityId;
	private String cityName;
	/** 是否默认地址 */
	private boolean defaulted;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDefaulted(boolean defaulted) {
		this.defaulted = defaulted;
	}

}
