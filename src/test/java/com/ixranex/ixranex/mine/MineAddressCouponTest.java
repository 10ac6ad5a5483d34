/*
 * Covers the delivery-address screens and the cash-coupon list of a logged-in user, against rows
 * in mServer.mDb. Address tests go through the list, the add/modify form and the delete buttons,
 * then check both the toasts and the stored rows, including which address becomes the default. The
 * coupon tests receive coupons by code through a dialog, pick one for an order, and page through
 * the list. rows() removes the XListView's header and footer from the adapter count, so row
 * positions start at 1. Each time the address list is needed again, addresses() launches a fresh
 * one and waits for an exact count.
 */
package com.ixranex.ixranex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddOrModifyAddressActivity;
import com.ixranex.ixranex.model.mine.activity.AddressManagerActivity;
import com.ixranex.ixranex.model.mine.activity.MyCashCouponActivity;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.mine.bean.CashCoupon;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.view.XListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses and cash coupons. */
public class MineAddressCouponTest extends MineTestCase {

	private static ListAdapter adapter(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter();
	}

	/**
	 * Launches a new manager and waits until the list holds exactly count rows, so each call sees
	 * the server's current data.
	 */
	private static AddressManagerActivity addresses(final int count) throws Exception {
		final AddressManagerActivity a = launch(AddressManagerActivity.class, null);
		waitFor(count + " addresses", () -> adapter(a, R.id.address_manager_lv).getCount() == count);
		return a;
	}

	/** Clicks a view of the list's row. */
	private static void clickInRow(Activity a, int list, int position, int id) {
		ListView lv = (ListView) a.findViewById(list);
		// getView with a null convertView builds a new row bound to that position; clicking its
		// child runs the same listener as the row on screen without needing a laid-out list.
		lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
		idle();
	}

	private static void fill(Activity form, String name, String phone, String location) {
		((EditText) form.findViewById(R.id.address_name)).setText(name);
		((EditText) form.findViewById(R.id.address_phone)).setText(phone);
		((EditText) form.findViewById(R.id.address_detail_address)).setText(location);
		// Only presses confirm; callers then check the toast, or wait for the form to finish.
		click(form, R.id.confirm);
	}

	@Test
	public void addressesAreListedAddedEditedDeletedAndPicked() throws Exception {
		Activity home = loggedInHome();
		click(home, R.id.mine_di_zhi);
		assertEquals(AddressManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The demo user starts with two addresses.
		AddressManagerActivity list = addresses(2);
		assertTrue(screenText(list).contains("林先生"));

		click(list, R.id.address_manager_tv_add);
		final Activity add = follow(list);
		assertEquals("新增收货地址", text(add, R.id.title));
		fill(add, "小王", "13812345678", "西湖花园1幢101");
		waitFor("added", () -> add.isFinishing());
		assertEquals("地址添加成功", toast());
		JsonObject row = mServer.mDb.first("addresses", "name", "小王");
		assertEquals(1, row.get("customerId").getAsInt());
		// A new address is not made the default.
		assertFalse(row.get("defaulted").getAsBoolean());

		list = addresses(3);
		// Row 2 is the address just added, the third in the list.
		clickInRow(list, R.id.address_manager_lv, 2, R.id.address_modify);
		final Activity edit = follow(list);
		assertEquals("修改收货地址", text(edit, R.id.title));
		assertEquals("西湖花园1幢101", text(edit, R.id.address_detail_address));
		fill(edit, "小王", "13812345678", "西湖花园2幢202");
		waitFor("edited", () -> edit.isFinishing());
		assertEquals("地址修改成功", toast());
		// row was fetched before the edit and is read again only through the same object.
		assertEquals("西湖花园2幢202", row.get("location").getAsString());

		// deleting the default address makes the next one the default
		final AddressManagerActivity again = addresses(3);
		// Row 0 is address 1, the default; deleting it removes it from the server and makes
		// address 2 the default.
		clickInRow(again, R.id.address_manager_lv, 0, R.id.address_delete);
		waitFor("deleted", () -> adapter(again, R.id.address_manager_lv).getCount() == 2);
		assertEquals("地址删除成功", toast());
		assertNull(mServer.mDb.byId("addresses", 1));
		assertTrue(mServer.mDb.byId("addresses", 2).get("defaulted").getAsBoolean());

		// an order picks one
		((ListView) again.findViewById(R.id.address_manager_lv)).performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		Address picked = (Address) shadowOf(again).getResultIntent().getSerializableExtra(IntentBundleKey.EXTRA_ADDRESS);
		assertEquals(row.get("id").getAsInt(), picked.getId());
		assertEquals("西湖花园2幢202", picked.getLocation());

		// the addresses gone on the server, the list shown on return follows
		final ActivityController<AddressManagerActivity> back = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		waitFor("listed", () -> adapter(back.get(), R.id.address_manager_lv).getCount() == 2);
		mServer.mDb.all("addresses").clear();
		// The resume reloads the list; answered() waits for that request before the empty list is
		// checked.
		back.pause().resume();
		waitFor("none", () -> answered());
		assertEquals(0, ((ListView) back.get().findViewById(R.id.address_manager_lv)).getCount());
	}

	@Test
	public void addressWithoutNameIsRefused() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		Activity add = launch(AddOrModifyAddressActivity.class, null);
		fill(add, "", "13812345678", "西湖花园1幢101");
		assertEquals("请输入收货人姓名", toast());
		assertFalse(add.isFinishing());
		// The address table keeps the three rows it had.
		assertEquals(3, mServer.mDb.all("addresses").size());
	}

	/** Rows of the coupon list (its adapter also counts the XListView's header and footer). */
	private static int rows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.my_cash_coupon_lv);
		// For example, an adapter count of 4 with one header and one footer gives 2 coupon rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static Dialog receive(Activity a, String code) {
		click(a, R.id.add_cash_coupon);
		// The code dialog is the latest one shown after pressing the add button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.receive_coupon_code)).setText(code);
		dialog.findViewById(R.id.btn_confirm).performClick();
		idle();
		// Returned so callers can wait for it to close.
		return dialog;
	}

	@Test
	public void couponIsReceivedByCodeAndPickedForAnOrder() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		final MyCashCouponActivity a = launch(MyCashCouponActivity.class, null);
		waitFor("2 coupons", () -> rows(a) == 2);
		assertTrue(screenText(a).contains("￥5"));

		final Dialog dialog = receive(a, "LQ2015");
		waitFor("received", () -> rows(a) == 3 && !dialog.isShowing());
		assertEquals("领用成功", toast());
		// Coupon 5, the one the code names, now has principal "1".
		assertEquals("1", mServer.mDb.byId("coupons", 5).get("principal").getAsString());

		// from the order screen: the row's value and id go back as text
		Intent fromOrder = new Intent().putExtra(IntentBundleKey.FLAG, MyCashCouponActivity.FLAG_FROM_TALLY);
		final MyCashCouponActivity pick = launch(MyCashCouponActivity.class, fromOrder);
		waitFor("3 coupons", () -> rows(pick) == 3);
		ListView lv = (ListView) pick.findViewById(R.id.my_cash_coupon_lv);
		// Position 1 is the first coupon, since position 0 is the list's header.
		CashCoupon first = (CashCoupon) lv.getAdapter().getItem(1);
		lv.performItemClick(null, 1, 1);
		Intent result = shadowOf(pick).getResultIntent();
		// The value and the id come back as string extras, and choosing a coupon finishes the
		// screen.
		assertEquals(first.getValue(), result.getStringExtra(IntentBundleKey.OFFSET_VALUE));
		assertEquals(first.getId(), result.getStringExtra(IntentBundleKey.OFFSET_ID));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void couponCodesTheServerRefuses() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		final MyCashCouponActivity a = launch(MyCashCouponActivity.class, null);
		waitFor("2 coupons", () -> rows(a) == 2);
		// An empty code is refused with a toast.
		receive(a, "");
		assertEquals("请输入现金券券码", toast());
		final Dialog unknown = receive(a, "NOPE");
		waitFor("refused", () -> !unknown.isShowing());
		assertEquals("您输入的现金券码不存在", toast());
	}

	/** No answer from the network: the loading dialog and the code dialog both close. */
	@Test
	public void networkErrorClosesTheCouponDialog() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		final MyCashCouponActivity a = launch(MyCashCouponActivity.class, null);
		waitFor("2 coupons", () -> rows(a) == 2);
		// With the server stopped, the request fails; afterwards no dialog may still be showing,
		// the loading dialog included.
		mServer.stop();
		final Dialog dialog = receive(a, "LQ2015");
		waitFor("error", () -> !dialog.isShowing());
		assertEquals(app().getString(R.string.error_for_request), toast());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/** Load-more asks for the next rows by offset: 12 coupons show once each. */
	@Test
	public void couponPagesFollowEachOther() throws Exception {
		// Ten more coupons for principal "1", which with the user's two makes 12, more than the
		// first page of 10.
		for (int i = 0; i < 10; i++) {
			JsonObject coupon = new JsonObject();
			coupon.addProperty("cardno", "P" + i);
			coupon.addProperty("principal", "1");
			coupon.addProperty("value", 1 + i);
			coupon.addProperty("startPrice", 10);
			coupon.addProperty("used", false);
			mServer.mDb.insert("coupons", coupon);
		}
		UserLogin.logIn(DEMO, "123456");
		final MyCashCouponActivity a = launch(MyCashCouponActivity.class, null);
		waitFor("first page", () -> rows(a) == 10);
		ListView lv = (ListView) a.findViewById(R.id.my_cash_coupon_lv);
		((XListView) lv).setPullRefreshNow();
		offline(() -> a.onLoadMore());
		assertFalse(refreshing(lv));
		a.onLoadMore();
		waitFor("second page", () -> rows(a) > 10);
		Set<String> ids = new HashSet<String>();
		// Starts at 1 to skip the header, and reads every coupon's id.
		for (int i = 1; i <= rows(a); i++) {
			ids.add(((CashCoupon) lv.getAdapter().getItem(i)).getId());
		}
		assertEquals(12, rows(a));
		// Twelve distinct ids mean the second page started where the first ended rather than
		// repeating it.
		assertEquals(12, ids.size());

		mServer.mDb.all("coupons").clear();
		// A refresh after the table is emptied must clear the rows, not keep the old ones.
		a.onRefresh();
		waitFor("none left", () -> rows(a) == 0);
	}
}
