/*
 * Stand-in for the outside payment services (the wallet and pay apps the app hands an order to:
 * bizz.alipay.PaymentImpl and bizz.wxpay.WXPaymentImpl). No payment service can be had here, so
 * nobody pays: each order is answered "cancelled" (RESULT_CANCELLED), or "failed" when the order
 * carries no order number or no positive amount. Only a test's own call to setNextResultPaid(true)
 * makes the next order answer "paid". The answer comes on the main thread, after pay() returns.
 */
package com.ixranex.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayService {

	/** order keys */
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_ORDER_NO = "orderNo";
	public static final String KEY_AMOUNT = "amount";

	public static final int RESULT_PAID = 0;
	public static final int RESULT_CANCELLED = 1;
	public static final int RESULT_FAILED = 2;

	/** The payment's answer. */
	public interface Callback {
		void onResult(int result, String memo);
	}

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private static boolean mNextResultPaid;
	private static Map<String, String> mLastOrder;

	private PayService() {
	}

	/**
	 * For tests only: whether the next order is answered paid. It holds for one order.
	 */
	public static synchronized void setNextResultPaid(boolean paid) {
		mNextResultPaid = paid;
	}

	/** The last order handed over (a copy), null before the first. */
	public static synchronized Map<String, String> getLastOrder() {
		return mLastOrder == null ? null : new LinkedHashMap<String, String>(mLastOrder);
	}

	/**
	 * Hands an order over for payment.
	 * 
	 * @param order the order's fields, at least KEY_ORDER_NO and KEY_AMOUNT (yuan)
	 */
	public static void pay(Activity activity, Map<String, String> order, final Callback callback) {
		final int result;
		final String memo;
		synchronized (PayService.class) {
			mLastOrder = new LinkedHashMap<String, String>(order);
			if (isEmpty(order.get(KEY_ORDER_NO)) || !isPositive(order.get(KEY_AMOUNT))) {
				result = RESULT_FAILED;
				memo = "订单信息有误，无法支付";
			} else if (mNextResultPaid) {
				result = RESULT_PAID;
				memo = "支付成功";
			} else {
				result = RESULT_CANCELLED;
				memo = "用户取消支付";
			}
			mNextResultPaid = false;
		}
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result, memo);
			}
		});
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	private static boolean isPositive(String amount) {
		if (isEmpty(amount)) {
			return false;
		}
		try {
			return Double.parseDouble(amount.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
