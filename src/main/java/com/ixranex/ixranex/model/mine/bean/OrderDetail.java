/*
 * Extends Order with the fields of the order detail response; it is Serializable through Order, so
 * its Address and Product members must be too.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

/**
 * 订单详情（/order/detail）。在订单之外带有配送费、现金券、实付金额、收货地址和全部商品
 */
public class OrderDetail extends Order {

	private static final long serialVersionUID = 1L;

	/** 配送费 */
	private float deliverFee;
	/** 现金券抵扣金额 */
	private float cardValue;
	/** 实付金额，按文本交给支付页 */
	private String payTotal;
	/**
	 * Address implements Serializable, so serializing the whole detail also writes the address.
	 */
	private Address address;
	/**
	 * This is a separate list from Order's commoditys and is filled from the commodities key.
	 */
	private ArrayList<Product> commodities;

	public float getDeliverFee() {
		return deliverFee;
	}

	public float getCardValue() {
		return cardValue;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public Address getAddress() {
		return address;
	}

	public ArrayList<Product> getCommodities() {
		return commodities;
	}

}
