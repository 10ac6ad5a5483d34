/*
 * Holds one points-shop item, with the points needed and the price kept as strings and an exchange
 * count in mNum. As in Product, equality and hash use only mId. ShopCar relies on this to find a
 * separately loaded copy of the same item with indexOf. A null id equals only another null id.
 */
package com.ixranex.ixranex.bean;

import java.util.ArrayList;

/**
 * 积分商品；也用来带回积分总数（mScore）。mId相同即视为同一积分商品。
 */
public class Score {

	private String mId;
	private String mName;
	private String mImg;//图标
	private ArrayList<String> mImgeList;//详情图片
	private String mDesc;//描述
	private String mScore;//所需积分
	private String mPrice;//价格
	/**
	 * ShopCar raises and lowers this count by one and drops the item from its list when the count
	 * reaches zero.
	 */
	private int mNum;//兑换数量

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Score)) {
			return false;
		}
		String id = ((Score) o).getmId();
		return mId == null ? id == null : mId.equals(id);
	}

	@Override
	public int hashCode() {
		return mId == null ? 0 : mId.hashCode();
	}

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

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public ArrayList<String> getmImgeList() {
		return mImgeList;
	}

	public void setmImgeList(ArrayList<String> mImgeList) {
		this.mImgeList = mImgeList;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public String getmScore() {
		return mScore;
	}

	public void setmScore(String mScore) {
		this.mScore = mScore;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getmNum() {
		return mNum;
	}

	public void setmNum(int mNum) {
		this.mNum = mNum;
	}
}
