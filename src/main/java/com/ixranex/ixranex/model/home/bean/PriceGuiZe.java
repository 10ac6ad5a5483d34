/*
 * Holds two doubles, a base fee and a unit price, with plain getters and setters. Nothing here
 * combines them into a price.
 */
package com.ixranex.ixranex.model.home.bean;

public class PriceGuiZe {
	private double mBaseFee;
	private double mUnitPrice;
	public double getmBaseFee() {
		return mBaseFee;
	}
	public void setmBaseFee(double mBaseFee) {
		this.mBaseFee = mBaseFee;
	}
	public double getmUnitPrice() {
		return mUnitPrice;
	}
	public void setmUnitPrice(double mUnitPrice) {
		this.mUnitPrice = mUnitPrice;
	}
	
	
}
