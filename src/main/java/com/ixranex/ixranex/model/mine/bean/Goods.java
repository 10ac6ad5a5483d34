/*
 * Holds one favourited item from the favourites list, filled by field name from the JSON and only
 * read afterwards.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 收藏的商品（/profile/collect/list），也是收藏商家 Seller 的父类
 */
public class Goods {

	/** 收藏对象的 id */
	private int id;
	/** 收藏对象的名称 */
	private String target;
	private String icon;
	/**
	 * The price is a double here, while order items use float.
	 */
	private double price;
	/** 已售数量 */
	private int sold;
	private String categoryName;
	/** 评分 */
	private float star;

	public int getId() {
		return id;
	}

	public String getTarget() {
		return target;
	}

	public String getIcon() {
		return icon;
	}

	public double getPrice() {
		return price;
	}

	public int getSold() {
		return sold;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public float getStar() {
		return star;
	}

}
