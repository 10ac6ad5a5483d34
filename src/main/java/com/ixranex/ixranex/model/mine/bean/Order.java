/*
 * Holds one order as returned by the order list, current and history endpoints, filled by field
 * name from the JSON. It is Serializable so a whole order can be put into an Intent; that requires
 * every nested type, here Product, to be Serializable as well. Setters let callers build or adjust
 * an order locally, and OrderDetail extends it with the extra detail fields.
 */
package com.ixranex.ixranex.model.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单。字段名即接口返回的键名（/order/list、/order/current、/order/history）
 */
public class Order implements Serializable {

	/**
	 * A fixed serial version; OrderDetail declares its own because serialization checks each class
	 * in the hierarchy separately.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/** 订单状态 */
	private int status;
	private String statusDesc;
	/** 订单号 */
	private String orderno;
	/** 订单所属的系统类型，1周边送、2生鲜购、3特卖团 */
	private String system;
	/**
	 * The total is a float, so decimal amounts such as 0.1 are not stored exactly; format it
	 * before display.
	 */
	private float totalFee;
	private String createTime;
	/** 商品总数 */
	private int totalNum;
	/** 支付方式，1支付宝、3货到付款、4微信 */
	private int payType;
	private String sellerName;
	/**
	 * The items go under the commoditys key; OrderDetail reads a separate commodities list.
	 */
	private ArrayList<Product> commoditys;

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getSystem() {
		return system;
	}

	/**
	 * The system type is text ("1", "2", "3"), so compare it as a string, not as an int.
	 */
	public void setSystem(String system) {
		this.system = system;
	}

	public float getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(float totalFee) {
		this.totalFee = totalFee;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public ArrayList<Product> getCommoditys() {
		return commoditys;
	}

	public void setCommoditys(ArrayList<Product> commoditys) {
		this.commoditys = commoditys;
	}

}
