/*
 * Holds app-wide settings reached through getAppSystem: city and community IDs and names, a city
 * phone string, three pairs of money and deliver amounts, a notice with its ID, a banner list and
 * one Product. Because the class is named System, an unqualified System inside this package means
 * this class, so code here must write java.lang.System to reach the standard one.
 */
package com.ixranex.ixranex.bean;

import java.util.ArrayList;

public class System {

	/**
	 * Created on the first getAppSystem call and reused afterwards; it stays null until then.
	 */
	private static System instance;
	private int mCityId;
	private String mCityName;
	private int mCommunityId;
	private String mCityTel;
	private String mCommunityName;
	/**
	 * Each Money value is paired with a Deliver value of the same prefix (Fresh, Sale, Nearby).
	 * All six start at 0.0 until set.
	 */
	private double mFreshMoney;
	private double mFreshDeliver;
	private double mSaleMoney;
	private double mSaleDeliver;
	private double mNearbyMoney;
	private double mNearbyDeliver;
	private int mNoticeId;
	private String mNotice;
	private ArrayList<Banner> mBannerList;
	private Product mSale;
	
	public String getmCityTel() {
		return mCityTel;
	}
	public void setmCityTel(String mCityTel) {
		this.mCityTel = mCityTel;
	}
	public ArrayList<Banner> getmBannerList() {
		return mBannerList;
	}
	public void setmBannerList(ArrayList<Banner> mBannerList) {
		this.mBannerList = mBannerList;
	}
	
	/**
	 * Returns the shared instance, creating it on the first call. Each later call returns that
	 * same object, so settings written through one caller are visible to all the others.
	 */
	public static System getAppSystem(){
		if(instance == null){
			instance = new System();
		}
		return instance;
	}
	
	public int getmCityId() {
		return mCityId;
	}
	public void setmCityId(int mCityId) {
		this.mCityId = mCityId;
	}
	public String getmCityName() {
		return mCityName;
	}
	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}
	public int getmCommunityId() {
		return mCommunityId;
	}
	public void setmCommunityId(int mCommunityId) {
		this.mCommunityId = mCommunityId;
	}
	public String getmCommunityName() {
		return mCommunityName;
	}
	public void setmCommunityName(String mCommunityName) {
		this.mCommunityName = mCommunityName;
	}
	public double getmFreshMoney() {
		return mFreshMoney;
	}
	public void setmFreshMoney(double mFreshMoney) {
		this.mFreshMoney = mFreshMoney;
	}
	public double getmFreshDeliver() {
		return mFreshDeliver;
	}
	public void setmFreshDeliver(double mFreshDeliver) {
		this.mFreshDeliver = mFreshDeliver;
	}
	public double getmSaleMoney() {
		return mSaleMoney;
	}
	public void setmSaleMoney(double mSaleMoney) {
		this.mSaleMoney = mSaleMoney;
	}
	public double getmSaleDeliver() {
		return mSaleDeliver;
	}
	public void setmSaleDeliver(double mSaleDeliver) {
		this.mSaleDeliver = mSaleDeliver;
	}
	public double getmNearbyMoney() {
		return mNearbyMoney;
	}
	public void setmNearbyMoney(double mNearbyMoney) {
		this.mNearbyMoney = mNearbyMoney;
	}
	public double getmNearbyDeliver() {
		return mNearbyDeliver;
	}
	public void setmNearbyDeliver(double mNearbyDeliver) {
		this.mNearbyDeliver = mNearbyDeliver;
	}
	public int getmNoticeId() {
		return mNoticeId;
	}
	public void setmNoticeId(int mNoticeId) {
		this.mNoticeId = mNoticeId;
	}
	public String getmNotice() {
		return mNotice;
	}
	public void setmNotice(String mNotice) {
		this.mNotice = mNotice;
	}
	public Product getmSale() {
		return mSale;
	}
	public void setmSale(Product mSale) {
		this.mSale = mSale;
	}

}
