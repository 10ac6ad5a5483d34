/*
 * Holds one product for lists, detail screens and the cart, with price, stock, images, shop, and
 * the cart's amount and check flag. Identity is the id string alone: equals and hashCode read only
 * mId. Two objects loaded separately for the same product therefore match in List.indexOf,
 * contains and remove, and a null id matches only another null id. The class is Serializable so
 * that a product can travel inside an Intent or a Bundle.
 */
package com.ixranex.ixranex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品（抢购、生鲜、周边），列表和详情共用；也是购物车里的一项（数量、勾选）。
 * 两个商品的mId相同即视为同一商品（购物车用List.contains/indexOf查找）。
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;//商品ID
	private String mName;//名称
	private int mCategoryId;//分类ID；加入购物车时为购物车类型
	private String mBelongCategory;//分类名称
	private String mImg;//图标
	private ArrayList<String> mImgArray;//详情图片
	private String mDesc;//描述
	private double mPrice;//价格
	private float mScore;//星级
	private int mSold;//已售
	private int mStock;//库存
	private String mUnit;//单位
	private int mType;//类型
	private String mStartTime;//抢购开始时间
	private boolean mIsCollect;//是否已收藏
	private boolean mOffset;//是否可用抵扣券
	private int mAmount;//购买数量
	private int mIsCheck;//购物车中是否勾选：1勾选，0未勾选
	private int mSellerId;//店铺ID
	private String mSellerName;//店铺名称

	/**
	 * The identity test comes first, then the type test. Every other field, such as amount or
	 * price, is ignored, so a cart copy with amount 3 equals a list copy with amount 0.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Product)) {
			return false;
		}
		String id = ((Product) o).getmId();
		return mId == null ? id == null : mId.equals(id);
	}

	/**
	 * Kept in step with equals: the same id gives the same hash, and a null id hashes to 0.
	 */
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

	public int getmCategoryId() {
		return mCategoryId;
	}

	public void setmCategoryId(int mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public void setmBelongCategory(String mBelongCategory) {
		this.mBelongCategory = mBelongCategory;
	}

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public ArrayList<String> getmImgArray() {
		return mImgArray;
	}

	public void setmImgArray(ArrayList<String> mImgArray) {
		this.mImgArray = mImgArray;
	}

	public String getmDesc() {
		return mDesc;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public double getmPrice() {
		return mPrice;
	}

	public void setmPrice(double mPrice) {
		this.mPrice = mPrice;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public int getmSold() {
		return mSold;
	}

	public void setmSold(int mSold) {
		this.mSold = mSold;
	}

	public int getmStock() {
		return mStock;
	}

	public void setmStock(int mStock) {
		this.mStock = mStock;
	}

	public String getmUnit() {
		return mUnit;
	}

	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

	public boolean ismIsCollect() {
		return mIsCollect;
	}

	public void setmIsCollect(boolean mIsCollect) {
		this.mIsCollect = mIsCollect;
	}

	public void setOffset(boolean offset) {
		this.mOffset = offset;
	}

	public int getmAmount() {
		return mAmount;
	}

	/**
	 * ShopCar changes this value in steps of one and takes the product out of the cart when it
	 * reaches zero.
	 */
	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	/**
	 * Returns an int, not a boolean: 1 means checked and 0 means unchecked, as the field's note
	 * says.
	 */
	public int ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(int mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public int getmSellerId() {
		return mSellerId;
	}

	public void setmSellerId(int mSellerId) {
		this.mSellerId = mSellerId;
	}

	public String getmSellerName() {
		return mSellerName;
	}

	public void setmSellerName(String mSellerName) {
		this.mSellerName = mSellerName;
	}
}
