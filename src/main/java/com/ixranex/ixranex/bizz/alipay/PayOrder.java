/*
 * Carries the fields of one Alipay order as plain strings: seller account, merchant id, notify
 * address, order number, amount, product name and description. PaymentImpl reads each getter once
 * and puts the value, unchanged, into the map it sends to PayService. The amount is a string in
 * yuan, so its text is passed on as it is, with no number formatting. Every field stays null until
 * its setter is called.
 */
package com.ixranex.ixranex.bizz.alipay;

/**
 * 支付宝订单信息
 */
public class PayOrder {

	/** 卖家账号 */
	private String mAccountId;
	/** 合作者身份（商户号） */
	private String mMerchantId;
	/** 服务器异步通知地址 */
	private String mNotifyUrl;
	/** 订单号 */
	private String mOrderNo;
	/** 金额（元） */
	private String mProductPrice;
	/** 商品名称 */
	private String mProductName;
	/** 商品描述 */
	private String mProductDesc;

	public String getmAccountId() {
		return mAccountId;
	}

	public void setmAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}

	public String getmMerchantId() {
		return mMerchantId;
	}

	public void setmMerchantId(String mMerchantId) {
		this.mMerchantId = mMerchantId;
	}

	public String getmNotifyUrl() {
		return mNotifyUrl;
	}

	public void setmNotifyUrl(String mNotifyUrl) {
		this.mNotifyUrl = mNotifyUrl;
	}

	public String getmOrderNo() {
		return mOrderNo;
	}

	public void setmOrderNo(String mOrderNo) {
		this.mOrderNo = mOrderNo;
	}

	public String getmProductPrice() {
		return mProductPrice;
	}

	public void setmProductPrice(String mProductPrice) {
		this.mProductPrice = mProductPrice;
	}

	public String getmProductName() {
		return mProductName;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getmProductDesc() {
		return mProductDesc;
	}

	public void setmProductDesc(String mProductDesc) {
		this.mProductDesc = mProductDesc;
	}
}
