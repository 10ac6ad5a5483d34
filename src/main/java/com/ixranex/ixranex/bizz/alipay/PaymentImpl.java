/*
 * Turns a PayOrder into the key-value map that PayService expects, with the channel set to alipay,
 * and hands the map over together with a callback. The callback then maps PayService's result code
 * onto the matching PayCallBack method.
 */
package com.ixranex.ixranex.bizz.alipay;

import android.app.Activity;

import com.ixranex.paysdk.PayService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝支付：订单交给支付服务，按其结果回调成功、取消或失败
 */
public class PaymentImpl implements IPayment {

	@Override
	public void onPay(Activity activity, PayOrder order, final PayCallBack callBack) {
		// LinkedHashMap keeps the keys in the order they are put here. order must not be null,
		// because each of its getters is called below.
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put(PayService.KEY_CHANNEL, "alipay");
		info.put("seller", order.getmAccountId());
		info.put("partner", order.getmMerchantId());
		info.put("notifyUrl", order.getmNotifyUrl());
		info.put(PayService.KEY_ORDER_NO, order.getmOrderNo());
		info.put(PayService.KEY_AMOUNT, order.getmProductPrice());
		info.put("subject", order.getmProductName());
		info.put("body", order.getmProductDesc());
		PayService.pay(activity, info, new PayService.Callback() {
			@Override
			public void onResult(int result, String memo) {
				// Paid goes to onComplete and cancelled goes to onCancel. Failed goes to onFail
				// with the memo, and any other code goes to onError with the memo, so an unknown
				// result code always lands in onError.
				switch (result) {
				case PayService.RESULT_PAID:
					callBack.onComplete();
					break;
				case PayService.RESULT_CANCELLED:
					callBack.onCancel();
					break;
				case PayService.RESULT_FAILED:
					callBack.onFail(memo);
					break;
				default:
					callBack.onError(memo);
					break;
				}
			}
		});
	}
}
