/*
 * Holds one cash coupon from the coupon list. Every field is kept as text, so callers parse the
 * value or price themselves when they need numbers.
 */
package com.ixranex.ixranex.model.mine.bean;

/**
 * 现金券。字段名即接口返回的键名（/profile/cash）。
 * id 和 value 按文本保存：选中后原样放进 Intent，由接收方用 getStringExtra 读取
 */
public class CashCoupon {

	/**
	 * The id is text, not a number, so it can be passed on unchanged.
	 */
	private String id;
	/** 面值 */
	private String value;
	/** 满多少元可用 */
	private String startPrice;
	/** 有效期开始 */
	private String startTime;
	/** 有效期结束 */
	private String endTime;
	/** 说明 */
	private String description;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDescription() {
		return description;
	}

}
