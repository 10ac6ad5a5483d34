/*
 * Defines the Alipay entry point. onPay takes the activity, the order and a PayCallBack, whose
 * four methods report success, failure, error or cancel.
 */
package com.ixranex.ixranex.bizz.alipay;

import android.app.Activity;

/**
 * 支付宝支付：把订单交给支付服务，结果在主线程回调
 */
public interface IPayment {

	void onPay(Activity activity, PayOrder order, PayCallBack callBack);

	/**
	 * 支付结果回调
	 */
	public interface PayCallBack {
		/** 支付失败 */
		void onFail(String errorInfo);

		/** 支付出错 */
		void onError(String errorInfo);

		/** 支付成功 */
		void onComplete();

		/** 用户取消 */
		void onCancel();
	}
}
