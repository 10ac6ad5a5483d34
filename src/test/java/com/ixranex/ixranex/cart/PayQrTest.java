/*
 * Runs the pay screen and the QR merchant bill under Robolectric against mServer. Orders are
 * inserted straight into the server's orders table, and PayActivity is launched with their amount
 * and number. PayService is told whether the next payment comes back paid, and each test checks
 * the toast, the recorded pay request, the next screen and the row the server changed. The QR path
 * gives CameraManager a generated picture, follows the capture screen to the bill, pays it and
 * rates it.
 */
package com.ixranex.ixranex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixranex.camera.CameraManager;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.mine.activity.MyOrderActivity;
import com.ixranex.ixranex.qr.CaptureActivity;
import com.ixranex.ixranex.qr.activities.CaptureEvaActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.paysdk.PayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppTestCase;

/** The pay screen and the QR bill: scan, pay, rate, with the stand-in answering. */
public class PayQrTest extends AppTestCase {

	/**
	 * Gives the same clearing as in CartTest, so listeners, a paid answer or a camera picture from
	 * earlier tests do not reach these tests.
	 */
	@Before
	public void resetPayListeners() {
		Shared.reset(mServer);
	}

	/** An unpaid order of the user, as /order/buyed leaves it. */
	private JsonObject order(String principal) {
		// The orderNo ends with the principal, so orders of different users differ. Status 0 and
		// payType 3 are the starting values that the pay screen's request changes.
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", "201506010000" + principal);
		o.addProperty("principal", principal);
		o.addProperty("total", 44.0);
		o.addProperty("status", 0);
		o.addProperty("payType", 3);
		// Later assertions read this returned row object after the server has updated it.
		return mServer.mDb.insert("orders", o);
	}

	private Activity pay(JsonObject order) {
		return launch(PayActivity.class, new Intent().putExtra(IntentBundleKey.MONEY, "44.00")
				.putExtra(IntentBundleKey.ORDER_SN, order.get("orderNo").getAsString()));
	}

	private static void waitForToast(final String text) throws Exception {
		// Polls, because the toast appears only after the server answers.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unpaidAlipayEndsInTheOrderList() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		JsonObject order = order("1");
		Activity pay = pay(order);
		assertTrue(screenText(pay).contains("￥44.00"));
		// The next result was reset to unpaid, so the payment fails; the screen still opens the
		// order list and finishes. The server sets payType 1 for Alipay and leaves status at 0.
		click(pay, R.id.pay_way_ll_alipay);
		click(pay, R.id.pay_commit);
		waitForToast("付款失败");
		assertEquals("44.00", PayService.getLastOrder().get(PayService.KEY_AMOUNT));
		assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertEquals(1, order.get("payType").getAsInt());
		assertEquals(0, order.get("status").getAsInt());
	}

	/** A pay request that fails after the screen has let go of its fragment shows nothing (it crashed). */
	@Test
	public void failedPayAfterLeavingIsDropped() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		Activity pay = pay(order("1"));
		click(pay, R.id.pay_way_ll_alipay);
		// The server is stopped so the request fails, and the fragment is removed before that
		// failure returns; the test passes when the answer arrives without a crash.
		mServer.stop();
		pay.findViewById(R.id.pay_commit).performClick();
		FragmentManager fm = ((FragmentActivity) pay).getSupportFragmentManager();
		fm.beginTransaction().remove(fm.findFragmentById(android.R.id.content)).commit();
		fm.executePendingTransactions();
		waitFor("the failed answer", () -> answered());
	}

	@Test
	public void paidWeChatReachesSuccess() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		JsonObject order = order("1");
		Activity pay = pay(order);
		// A paid result makes the screen show the success toast. The request went out on the wxpay
		// channel, and the order's payType became 4.
		PayService.setNextResultPaid(true);
		click(pay, R.id.pay_way_ll_wx);
		click(pay, R.id.pay_commit);
		waitForToast("付款成功");
		assertEquals("wxpay", PayService.getLastOrder().get(PayService.KEY_CHANNEL));
		assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, order.get("payType").getAsInt());
	}

	@Test
	public void payTypeRefusedForAnotherUsersOrder() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// The order belongs to principal 2 while user 1 is logged in, so the server says the order
		// does not exist and the screen stays open.
		Activity pay = pay(order("2"));
		click(pay, R.id.pay_way_ll_xian_xia);
		click(pay, R.id.pay_commit);
		waitForToast("订单不存在");
		assertFalse(pay.isFinishing());
	}

	@Test
	public void scanPayAndRateALineServiceBill() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// The QR text is JSON naming merchant id 1. The capture screen decodes the generated
		// picture, starts the bill screen and finishes.
		CameraManager.setPicture(Shared.qrPicture("{\"id\":1,\"name\":\"西湖花园洗衣店\",\"url\":\"\"}"));
		Activity capture = launch(CaptureActivity.class, null);
		final Activity bill = follow(capture);
		assertTrue(capture.isFinishing());
		assertTrue(screenText(bill).contains("西湖花园洗衣店"));
		((EditText) bill.findViewById(R.id.capture_pay_et)).setText("30");
		assertTrue(screenText(bill).contains("￥30.00"));
		click(bill, R.id.capture_pay_ll_offset);//现金券1：5元，满20可用
		// Coupon 1, worth 5, comes back as the coupon screen's answer: 30 − 5 = 25.00.
		shadowOf(bill).receiveResult(shadowOf(bill).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(IntentBundleKey.OFFSET_ID, "1").putExtra(IntentBundleKey.OFFSET_VALUE, "5"));
		assertEquals("-￥5", text(bill, R.id.capture_pay_offset_value));
		assertEquals("￥25.00", text(bill, R.id.capture_pay_money));
		PayService.setNextResultPaid(true);
		click(bill, R.id.capture_pay_way_ll_alipay);
		click(bill, R.id.capture_pay_commit);
		waitForToast("付款成功");
		// The server's first bill row holds 25 paid and payType 1 for Alipay.
		JsonObject row = mServer.mDb.all("bills").get(0);
		assertEquals(25.0, row.get("totalFee").getAsDouble(), 0.001);
		assertEquals(1, row.get("payType").getAsInt());

		// After paying, the bill opens the evaluation screen. A rating of 4 and the comment are
		// stored on that same bill row, and the screen finishes.
		final Activity eva = follow(bill);
		assertEquals(CaptureEvaActivity.class, eva.getClass());
		((RatingBar) eva.findViewById(R.id.capture_eva_bar)).setRating(4);
		((EditText) eva.findViewById(R.id.capture_eva_et)).setText("洗得很干净");
		click(eva, R.id.capture_eva_commit);
		waitFor("rated", () -> eva.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4.0, row.get("star").getAsDouble(), 0.001);
		assertEquals("洗得很干净", row.get("content").getAsString());
	}

	@Test
	public void billChecksAndRefusals() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// Merchant id 99 has no row on the server.
		CameraManager.setPicture(Shared.qrPicture("{\"id\":99,\"name\":\"不存在的店\",\"url\":\"\"}"));
		Activity bill = follow(launch(CaptureActivity.class, null));
		// Amount, then pay way, are checked before any request is sent, each with its own toast.
		click(bill, R.id.capture_pay_commit);
		assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
		((EditText) bill.findViewById(R.id.capture_pay_et)).setText("12");
		click(bill, R.id.capture_pay_commit);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// Only after both checks pass does the server answer that the merchant does not exist, and
		// the bill stays open.
		click(bill, R.id.capture_pay_way_ll_xian_xia);
		click(bill, R.id.capture_pay_commit);
		waitForToast("商家不存在");
		assertFalse(bill.isFinishing());
	}

	@Test
	public void rateSaysWhatTheServerAnswers() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// Order number C0 matches no bill, so the server's refusal is shown as the toast and the
		// screen stays open.
		final Activity eva = launch(CaptureEvaActivity.class, new Intent().putExtra(IntentBundleKey.ORDER_SN, "C0"));
		((EditText) eva.findViewById(R.id.capture_eva_et)).setText("不错");
		click(eva, R.id.capture_eva_commit);
		waitForToast("订单不存在");
		assertFalse(eva.isFinishing());
	}
}
