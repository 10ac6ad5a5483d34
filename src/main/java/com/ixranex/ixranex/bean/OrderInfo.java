/*
 * Groups an order's ID, order-number string, product list, Customer and message into one object
 * with plain accessors; nothing is computed or checked.
 */
package com.ixranex.ixranex.bean;

import java.util.ArrayList;

public class OrderInfo {

	private int mId;
	private String mOrderSn;
	/**
	 * Stored and returned by reference, so a caller that edits the returned list changes this
	 * order's contents directly.
	 */
	private ArrayList<Product> mProducts;
	private Customer mCustomer;
	private String mMessage;
	
	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmOrderSn() {
		return mOrderSn;
	}

	public void setmOrderSn(String mOrderSn) {
		this.mOrderSn = mOrderSn;
	}

	public ArrayList<Product> getmProducts() {
		return mProducts;
	}

	public void setmProducts(ArrayList<Product> mProducts) {
		this.mProducts = mProducts;
	}

	public Customer getmCustomer() {
		return mCustomer;
	}

	public void setmCustomer(Customer mCustomer) {
		this.mCustomer = mCustomer;
	}
	
}
