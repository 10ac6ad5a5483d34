/*
 * Holds one item of an order. It is Serializable because Order and OrderDetail hold lists of it,
 * and it is filled by field name from either order key.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.io.Serializable;

/**
 * 订单中的商品。字段名即接口返回的键名（订单的 commoditys / commodities）
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String icon;
	private String name;
	/**
	 * Price is the unit price as a float; no line total is kept, so callers multiply by quantity
	 * themselves, for example 2.5 × 3 = 7.5.
	 */
	private float price;
	/** 购买数量 */
	private int quantity;
	private String unit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Unit has a setter but no getter, so it is written and never read back.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
