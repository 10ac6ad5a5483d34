/*
 * Builds the payload for an order review: callers fill it through setters, then Gson writes each
 * private field under its own name.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.util.ArrayList;

/**
 * 订单评价，用 Gson 转成 commentJson 参数，字段名即提交的键名
 */
public class CommentJson {

	/** 订单所属的系统类型 */
	private int type;
	private String orderno;
	/** 配送评分 */
	private int deliverStar;
	private int customerId;
	/** 每个商品的评价 */
	private ArrayList<CommentTarget> detail;

	/**
	 * Only setters exist because the object is written out, never read back.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public void setDeliverStar(int deliverStar) {
		this.deliverStar = deliverStar;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setDetail(ArrayList<CommentTarget> detail) {
		this.detail = detail;
	}

}
