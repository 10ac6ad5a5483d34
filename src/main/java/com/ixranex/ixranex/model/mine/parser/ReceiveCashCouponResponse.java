/*
 * Response model that adds to BaseData a public data field held as a String.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.net.pscontrol.BaseData;

/**
 * 领取现金券
 *
 */
public class ReceiveCashCouponResponse extends BaseData{
	public String data;
}
