/*
 * Sends a WeChat Pay order to PayService, built from the order number, the amount, the attach data
 * and a notify address fixed at construction. It takes no callback argument and reports through
 * the ListenerManager singleton instead. Only a paid result calls notifyPaySuccessListener;
 * cancel, failure and any other code all call notifyPayFailListener.
 */
package com.ixranex.ixranex.bizz.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.ixranex.ixranex.net.URLString;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.paysdk.PayService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信支付：订单交给支付服务，结果通过ListenerManager通知支付成功或失败
 */
public class WXPaymentImpl {

	private Activity mActivity;
	/** 订单号 */
	private String mOrderNo;
	/** 金额（元） */
	private String mMoney;
	/** 附加数据，随结果返回 */
	private String mAttach;
	/** 服务器异步通知地址 */
	private String mNotifyUrl;

	public WXPaymentImpl(Activity activity, String orderNo, String money, String attach) {
		// Passes null as the notify path, so the default WeChat Pay notify path is used.
		this(activity, orderNo, money, attach, null);
	}

	/**
	 * @param notify 通知路径，为空时用默认的微信支付通知
	 */
	public WXPaymentImpl(Activity activity, String orderNo, String money, String attach, String notify) {
		mActivity = activity;
		mOrderNo = orderNo;
		mMoney = money;
		mAttach = attach;
		// A null or empty notify path falls back to URLString.WX_PAY_NOTIFY. Either path is
		// appended to the same fixed base.
		mNotifyUrl = "http://203.0.113.10/api" + (TextUtils.isEmpty(notify) ? URLString.WX_PAY_NOTIFY : notify);
	}

	public void onPay() {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put(PayService.KEY_CHANNEL, "wxpay");
		info.put(PayService.KEY_ORDER_NO, mOrderNo);
		info.put(PayService.KEY_AMOUNT, mMoney);
		info.put("attach", mAttach);
		info.put("notifyUrl", mNotifyUrl);
		PayService.pay(mActivity, info, new PayService.Callback() {
			@Override
			public void onResult(int result, String memo) {
				if (result == PayService.RESULT_PAID) {
					ListenerManager.getInstance().notifyPaySuccessListener();
				} else {
					ListenerManager.getInstance().notifyPayFailListener();
				}
			}
		});
	}
}
