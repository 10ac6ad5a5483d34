/*
 * Response model that adds to BaseData a public data field holding a list of CashCoupon beans.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.CashCoupon;
import com.ixranex.ixranex.net.pscontrol.BaseData;

import java.util.ArrayList;

/**
 * 现金券
 *
 */
public class CashCouponResponse extends BaseData{
	 public ArrayList<CashCoupon> data;

}
