/*
 * Drives the cart screen and the order-confirmation screen under Robolectric against the test
 * server mServer, checking totals, check boxes, deletes and what each checkout step posts or
 * starts. Each test writes products straight into the app's product store with put and opens the
 * cart of one type through openCar. It then presses views and reads back texts, toasts, started
 * intents and server rows. row lays the list out first so that its rows exist before they are
 * clicked.
 */
package com.ixranex.ixranex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.home.activity.EvaListActivity;
import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.activity.ShopCarActivity;
import com.ixranex.ixranex.model.home.activity.TallyOrderActivity;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.view.XListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestCase;

/** Shop car and order confirmation, with the stand-in answering. */
public class CartTest extends AppTestCase {
	/**
	 * Cart type codes: each one is the product's category id in put and the type given to openCar,
	 * and the tally screen receives it back as IntentBundleKey.FLAG.
	 */
	static final int TAKE_OUT = 123;
	static final int FRESH_GROUP = 111;

	/**
	 * Runs before every test, so a pay listener registered by an earlier test's screen, a paid
	 * answer set on PayService, or a camera picture cannot carry over into this one.
	 */
	@Before
	public void resetPayListeners() {
		Shared.reset(mServer);
	}

	/** A product as the list screens put it into the cart of a type. */
	static Product put(int id, String name, double price, int amount, int type, boolean checked) {
		// The product is written with Utility.saveProduct so the cart screen finds it when it
		// loads. The category id decides which cart type shows it, and mIsCheck 1 or 0 sets its
		// starting check box.
		Product p = new Product();
		p.setmId(String.valueOf(id));
		p.setmName(name);
		p.setmPrice(price);
		p.setmUnit("份");
		p.setmAmount(amount);
		p.setmCategoryId(type);
		p.setmIsCheck(checked ? 1 : 0);
		Utility.saveProduct(RuntimeEnvironment.getApplication(), p);
		return p;
	}

	static ShopCarActivity openCar(int type) throws Exception {
		// The cart is reached through UISkip from a plainly launched Activity, the way the app's
		// screens reach it, and follow returns the screen that call started.
		Activity from = launch(Activity.class, null);
		UISkip.toShopCarActivity(from, type);
		return (ShopCarActivity) follow(from);
	}

	static View row(Activity car, int position) {
		// ListView creates its child rows only on layout, so the list is measured and laid out at
		// a fixed 480 by 800 first; without this, getChildAt returns null. The child index matches
		// the adapter position only while the list sits at its top.
		ListView list = (ListView) car.findViewById(R.id.shop_car_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void shopCarTotalFollowsSteppersAndChecks() throws Exception {
		// Logged in, because a logged-out cart shows a login notice instead (see
		// loggedOutCheckoutAsksForLogin).
		UserLogin.logIn("13800000000", "123456");
		put(201, "宫保鸡丁饭", 18, 1, TAKE_OUT, true);
		put(205, "扬州炒饭", 15, 2, TAKE_OUT, false);
		ShopCarActivity car = openCar(TAKE_OUT);
		assertTrue(screenText(car).contains("宫保鸡丁饭"));
		// At first only the checked row counts: 18 × 1 = 18.00, and the unchecked 15 × 2 is left
		// out.
		assertEquals("￥18.00", text(car, R.id.shop_car_total_money));

		// +/- in a row move the total at once (they did not before the mend)
		row(car, 0).findViewById(R.id.imgbtn_product_add).performClick();
		idle();
		assertEquals("￥36.00", text(car, R.id.shop_car_total_money));
		assertEquals("结算(2)", text(car, R.id.shop_car_tally));
		assertEquals(2, Utility.getProductList(car, "201").get(0).getmAmount());
		// Minus brings row 0 back to 1 and the total back to 18.00.
		row(car, 0).findViewById(R.id.imgbtn_product_minus).performClick();
		idle();
		assertEquals("￥18.00", text(car, R.id.shop_car_total_money));

		// checking the second row, then select-all twice (all off, all on)
		ListView list = (ListView) car.findViewById(R.id.shop_car_list);
		// Checking row 1 adds 15 × 2 = 30, which gives 48.00.
		list.performItemClick(row(car, 1), 1, 1);
		idle();
		assertEquals("￥48.00", text(car, R.id.shop_car_total_money));
		// The first select-all click unchecks every row, giving 0.00. The second checks both
		// again, and the tally counts amounts 1 + 2 = 3.
		click(car, R.id.shop_car_iv_icon);
		assertEquals("￥0.00", text(car, R.id.shop_car_total_money));
		click(car, R.id.shop_car_iv_icon);
		assertEquals("结算(3)", text(car, R.id.shop_car_tally));

		// Checkout starts the order-confirmation screen and passes the cart type in FLAG.
		click(car, R.id.shop_car_tally);
		Intent next = shadowOf(car).getNextStartedActivity();
		assertEquals(TallyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TAKE_OUT, next.getIntExtra(IntentBundleKey.FLAG, 0));
	}

	@Test
	public void shopCarDeleteAndEmptyChecks() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// Product 212 has another type (121) and is checked, so nothing in the TAKE_OUT cart is
		// checked and checkout refuses with a toast.
		put(201, "宫保鸡丁饭", 18, 1, TAKE_OUT, false);
		put(212, "芒果班戟", 16, 1, 121, true);
		ShopCarActivity car = openCar(TAKE_OUT);
		click(car, R.id.shop_car_tally);
		assertEquals("请先选择购买的周边送商品", ShadowToast.getTextOfLatestToast());

		((ListView) car.findViewById(R.id.shop_car_list)).performItemClick(row(car, 0), 0, 0);
		click(car, R.id.shop_car_delete);
		assertEquals(0, Utility.getProductList(car, TAKE_OUT).size());
		assertEquals(1, Utility.getProductList(car, 121).size());
		// With the cart now empty, the no-data text is shown, and checkout answers with a
		// different toast than it gives for an unchecked cart.
		assertEquals("未添加周边送的外卖商品", text(car, R.id.shop_car_no_data));
		click(car, R.id.shop_car_tally);
		assertEquals("请先添加周边送的外卖商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupBuyCartChecksOutAsGroupBuy() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// A group-buy product goes through the same cart, and the started screen gets FRESH_GROUP
		// as its FLAG.
		put(301, "团购橙子", 20, 1, FRESH_GROUP, true);
		ShopCarActivity car = openCar(FRESH_GROUP);
		click(car, R.id.shop_car_tally);
		assertEquals(FRESH_GROUP, shadowOf(car).getNextStartedActivity().getIntExtra(IntentBundleKey.FLAG, 0));
	}

	@Test
	public void loggedOutCheckoutAsksForLogin() throws Exception {
		// No logIn here, so the no-data view shows the not-logged-in text and checkout starts the
		// login screen instead of the tally.
		put(201, "宫保鸡丁饭", 18, 1, TAKE_OUT, true);
		ShopCarActivity car = openCar(TAKE_OUT);
		assertEquals("您还没有登录", text(car, R.id.shop_car_no_data));
		click(car, R.id.shop_car_tally);
		assertEquals(RegistOrLoginActivity.class.getName(),
				shadowOf(car).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tallyOrderPostsOrderAndOpensPay() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		// Sets the app's System to city 1 so the tally screen has delivery fees, and gives user 1
		// a default address for the screen to load.
		Shared.cityOf(mServer, 1);
		int addressId = Shared.address(mServer, "1", true);
		put(201, "宫保鸡丁饭", 18, 2, TAKE_OUT, true);
		put(205, "扬州炒饭", 15, 1, TAKE_OUT, true);
		JsonObject coupon = Shared.coupon(mServer, "1", 10, 30);
		ShopCarActivity car = openCar(TAKE_OUT);
		click(car, R.id.shop_car_tally);
		final Activity tally = follow(car);
		// The default address comes from the server, so the test waits until its name shows before
		// it reads the totals.
		waitFor("default address", () -> text(tally, R.id.tally_order_tv_user_name).equals("小林"));
		// 2 + 1 = 3 portions, and 18 × 2 + 15 × 1 = 51.00.
		assertEquals("共3份", text(tally, R.id.tally_order_tv_count));
		assertEquals("￥51.00", text(tally, R.id.tally_order_tv_total_money));
		assertEquals("￥3.0", text(tally, R.id.tally_order_deliver_fee));

		// pick a cash coupon as the coupon screen answers
		click(tally, R.id.tally_order_ll_offset);
		// The coupon screen itself never runs; the request it was started with is answered
		// directly with the coupon's id and value.
		Intent asked = shadowOf(tally).getNextStartedActivity();
		shadowOf(tally).receiveResult(asked, Activity.RESULT_OK, new Intent()
				.putExtra(IntentBundleKey.OFFSET_ID, coupon.get("id").getAsString())
				.putExtra(IntentBundleKey.OFFSET_VALUE, "10"));
		// The discount shows as -￥10 while the goods total stays 51.00.
		assertEquals("-￥10", text(tally, R.id.tally_order_tv_offset));
		assertEquals("￥51.00", text(tally, R.id.tally_order_tv_total_money));
		((EditText) tally.findViewById(R.id.tally_order_et_tips)).setText("少放辣");
		// Pay-on-delivery posts the order, and the screen finishes once the server has answered.
		click(tally, R.id.tally_order_tv_pay_huo);
		waitFor("order", () -> tally.isFinishing());

		List<JsonObject> orders = mServer.mDb.all("orders");
		JsonObject order = orders.get(orders.size() - 1);
		// 51 + 3 delivery − 10 coupon = 44. The order is stored with the chosen address, the typed
		// remark and payType 3 for this pay way.
		assertEquals(44.0, order.get("total").getAsDouble(), 0.001);
		assertEquals(addressId, order.get("addressId").getAsInt());
		assertEquals("少放辣", order.get("remark").getAsString());
		assertEquals(3, order.get("payType").getAsInt());
		// The pay screen receives the amount with two decimals and the order number the server
		// made, and the TAKE_OUT cart in the store is emptied.
		Intent pay = shadowOf(tally).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("44.00", pay.getStringExtra(IntentBundleKey.MONEY));
		assertEquals(order.get("orderNo").getAsString(), pay.getStringExtra(IntentBundleKey.ORDER_SN));
		assertEquals(0, Utility.getProductList(tally, TAKE_OUT).size());
	}

	@Test
	public void tallyOrderNeedsAnAddressAndShowsRefusals() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		Shared.cityOf(mServer, 1);
		// The only address is not the default, so the screen loads the address list but has no
		// address chosen.
		Shared.address(mServer, "1", false);
		put(301, "团购橙子", 20, 1, FRESH_GROUP, true);
		int before = mServer.mDb.all("orders").size();
		Activity from = launch(Activity.class, null);
		UISkip.toTallyOrderActivity(from, FRESH_GROUP, false, null);
		final TallyOrderActivity tally = (TallyOrderActivity) follow(from);
		// The fragment's mAddress field is read by reflection so that paying starts only after the
		// address answer has arrived.
		final Object fragment = tally.getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor("address list", () -> ReflectionHelpers.getField(fragment, "mAddress") != null);
		// With no address chosen, paying is stopped with a toast before any request is sent.
		click(tally, R.id.tally_order_tv_pay_alipay);
		assertEquals("请选择送货地址", ShadowToast.getTextOfLatestToast());

		// another address chosen in the address manager, and a coupon that is not the user's
		click(tally, R.id.tally_order_ll_addr);
		Address other = new Address();
		other.setId(Shared.address(mServer, "1", false));
		other.setName("小林");
		other.setLocation("钱江新城3幢");
		shadowOf(tally).receiveResult(shadowOf(tally).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(IntentBundleKey.EXTRA_ADDRESS, other));
		assertEquals("钱江新城3幢", text(tally, R.id.tally_order_tv_user_addr));
		// This coupon belongs to principal "2", not to the logged-in user.
		click(tally, R.id.tally_order_ll_offset);
		shadowOf(tally).receiveResult(shadowOf(tally).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra(IntentBundleKey.OFFSET_ID, Shared.coupon(mServer, "2", 5, 0).get("id").getAsString())
				.putExtra(IntentBundleKey.OFFSET_VALUE, "5"));
		// The server refuses with a toast, the screen stays open, and the orders table keeps its
		// earlier size.
		click(tally, R.id.tally_order_tv_pay_wx);
		waitFor("refusal", () -> "现金券不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tally.isFinishing());
		assertEquals(before, mServer.mDb.all("orders").size());
	}

	/** A failed pull-refresh stops its spinner, and a load-more after it asks for what follows the rows held. */
	@Test
	public void failedRefreshThenLoadMore() throws Exception {
		// Eight copies each of community 4 and comment 1, stripped of their ids so insert gives
		// them new ones, make both lists longer than a first page of 10.
		for (int i = 0; i < 8; i++) {
			for (Object[] t : new Object[][] { { "communities", 4 }, { "comments", 1 } }) {
				JsonObject copy = mServer.mDb.byId((String) t[0], (Integer) t[1]).deepCopy();
				copy.remove("id");
				mServer.mDb.insert((String) t[0], copy);
			}
		}
		Activity pick = launch(SelectCommunityActivity.class, new Intent().putExtra(IntentBundleKey.CITY_ID, 2));
		Activity eva = launch(EvaListActivity.class, new Intent().putExtra(IntentBundleKey.FLAG, 3).putExtra(IntentBundleKey.ID, "1"));
		final XListView[] lists = { (XListView) pick.findViewById(R.id.select_community_community_list),
				(XListView) eva.findViewById(R.id.eva_list_xlist) };
		waitFor("first pages", () -> data(lists[0]).getCount() == 10 && data(lists[1]).getCount() == 10);
		// With the server stopped, each list's startRefresh request fails, and the test waits for
		// both refresh spinners to stop.
		mServer.stop();
		for (XListView list : lists) {
			ReflectionHelpers.callInstanceMethod(list, "startRefresh");
		}
		waitFor("spinners stopped", () -> !refreshing(lists[0]) && !refreshing(lists[1]));
		// After the restart, load-more leaves the community list at 10 rows and the comment list
		// at 11.
		restartServer();
		for (XListView list : lists) {
			ReflectionHelpers.callInstanceMethod(list, "startLoadMore");
		}
		waitFor("next pages", () -> answered());
		assertEquals(10, data(lists[0]).getCount());
		assertEquals(11, data(lists[1]).getCount());
	}
}
