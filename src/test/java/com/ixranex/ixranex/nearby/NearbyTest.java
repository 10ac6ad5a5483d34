/*
 * Robolectric tests that drive the nearby screens against mServer and check the requests they
 * cause in its database, mServer.mDb. The screens covered are the tab lists with their sort orders
 * and paging, a store's category lists and in-store search, the cart panels, confirming the chosen
 * products, phone verification with an issued SMS code, and submitting the order. Every screen and
 * the choose helper write to the one cart returned by ShopCar.getShopCar(). Each test starts with
 * city 1 and that cart emptied, so the counts and totals asserted come only from what the test
 * added.
 */
package com.ixranex.ixranex.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.model.nearby.activity.NearbyAffirmOrderNotFirstActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyAffirmProductActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyFirstOrderVerifyActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyHomeChangeActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyHomeChangeActivity2;
import com.ixranex.ixranex.model.nearby.activity.NearbyProductListActivity;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.UISkip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestCase;

/** The nearby tab's lists, a store's products, search, confirming products, first-order verification, the order. */
public class NearbyTest extends AppTestCase {
	/**
	 * The number that phoneVerificationLogsInThenSavesDeliveryInfo verifies. Its SMS code, user
	 * row and saved address are all looked up in mServer.mDb by this mobile.
	 */
	private static final String PHONE = "13700000000";

	/**
	 * The tab lists ask for nothing while the city id is 0, so city 1 is set before every test.
	 * The shared cart is emptied so that badge counts such as "1" and totals such as ￥45.00 start
	 * from zero.
	 */
	@Before
	public void cityAndEmptyCart() {
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(1);
		ShopCar.getShopCar().getShopDishList().clear();
	}

	/**
	 * Reads the name text shown in the view of data row i, not the adapter's item.
	 */
	private static String name(ListView list, int i) {
		return text(row(list, i), R.id.nearby_product_list_item_name);
	}

	/**
	 * Starts the screen by a plain intent from a bare launched Activity, the same path the app
	 * takes, and returns the activity that follow builds from that start. It is used for screens
	 * that have no UISkip helper.
	 */
	private static Activity open(Class<?> type) throws Exception {
		Activity from = launch(Activity.class, null);
		from.startActivity(new Intent(from, type));
		return follow(from);
	}

	/** What the store's add button does: the product goes into the cart once per call. */
	private static void choose(String id, String name, double price, int amount) {
		Product p = new Product();
		p.setmId(id);
		p.setmName(name);
		p.setmPrice(price);
		p.setmUnit("份");
		// Each updateDish(p, true) call adds one unit. choose("201", ..., 18, 2) therefore leaves
		// one dish with two units, whose row total the confirmation screen shows as ￥36.00.
		for (int i = 0; i < amount; i++) {
			ShopCar.getShopCar().updateDish(p, true);
		}
	}

	@Test
	public void tabListSortsFromTheFirstPagePagesAndAddsToCart() throws Exception {
		final Activity a = launch(NearbyHomeChangeActivity.class, null);
		idleFor(1000);// the city is known: each list asks for its first page once
		final ListView list = (ListView) a.findViewById(R.id.take_out_xlist);
		// answered() is waited on as well, so no first-page reply is still pending when the sort
		// clicks below send their own requests.
		waitFor("take-out page", () -> answered() && data(list).getCount() > 0);
		// A page holds 10 rows. Take-out has 11 products, so the load-more click further down adds
		// exactly one row, to 11.
		assertEquals(10, data(list).getCount());
		final ListView flowers = (ListView) a.findViewById(R.id.flower_xlist), desserts = (ListView) a.findViewById(R.id.dessert_xlist);
		// Desserts has only 3 products, fewer than a page, and re-sorting below keeps that count.
		assertEquals(3, data(desserts).getCount());
		click(a, R.id.flower_tv_sort_sold);
		click(a, R.id.dessert_tv_sort_sold);
		// The flower and dessert lists re-sort independently. Row 1 of flowers and row 0 of
		// desserts show that each list switched to best-selling order.
		waitFor("best selling flowers, desserts", () -> "康乃馨礼盒".equals(name(flowers, 1)) && "双皮奶".equals(name(desserts, 0)));
		assertEquals(3, data(desserts).getCount());
		// Only the other two lists were re-sorted, so take-out still shows its default first row.
		assertEquals("宫保鸡丁饭", name(list, 0));
		// Without the FLAG extra the header's back icon stays hidden. The FLAG-true variant in the
		// next test shows it.
		assertEquals(View.GONE, a.findViewById(R.id.nearby_home_change_header_left_icon).getVisibility());
		// another order starts again at offset 0 and replaces the rows
		click(a, R.id.take_out_tv_sort_sold);
		waitFor("best selling first", () -> "黄焖鸡米饭".equals(name(list, 0)));
		assertEquals(10, data(list).getCount());
		// The last view the adapter gives is the load-more footer. Clicking it asks for the rows
		// after offset 10, which hold the one remaining product.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor("second page", () -> data(list).getCount() == 11);
		assertEquals("虾肉馄饨", name(list, 10));

		// The add button puts the product in the cart, confirms with a toast and sets the header
		// badge to 1.
		row(list, 0).findViewById(R.id.nearby_product_list_item_ib_add).performClick();
		idle();
		assertEquals("成功添加进购物车", toast());
		assertEquals("1", text(a, R.id.nearby_home_change_tv_shop_car_count));
		// Position 1 is passed for data row 0 because the list counts one header row before the
		// products. The detail intent then carries that product's id, 209, and the flag 123.
		list.performItemClick(row(list, 0), 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(209, detail.getIntExtra(IntentBundleKey.PRODUCT_ID, 0));
		assertEquals(123, detail.getIntExtra(IntentBundleKey.FLAG, 0));
	}

	@Test
	public void tabListRefusesWithoutCityAndShowsNetworkError() throws Exception {
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(0);
		// The screen is built with city 0 and torn down before the city becomes 1. The idle second
		// below then shows that the destroyed screen never sends its first-page requests.
		Robolectric.buildActivity(NearbyHomeChangeActivity.class).setup().pause().stop().destroy();
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(1);
		idleFor(1000);// closed before the city was known: nothing is asked for
		assertTrue(answered());
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(0);
		// The FLAG-true variant shows the back icon. With city 0 it shows error_for_id as soon as
		// it opens.
		final Activity a = launch(NearbyHomeChangeActivity2.class, new Intent().putExtra(IntentBundleKey.FLAG, true));
		assertEquals(app().getString(R.string.error_for_id), toast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nearby_home_change_header_left_icon).getVisibility());
		// With the proxy port set to 1, the requests sent once the city becomes 1 fail, which is
		// what the no-data text and the error_for_request toast below show.
		System.setProperty("http.proxyPort", "1");
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(1);
		idleFor(1000);
		waitFor("no-data text", () -> a.findViewById(R.id.flower_tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.error_for_request), toast());
	}

	@Test
	public void storeListsProductsByCategoryIntoTheCartPanel() throws Exception {
		Activity from = launch(Activity.class, null);
		// Opens store 1 with the name the header title must show.
		UISkip.toNearbyProductListActivity(from, 1, "西湖小厨");
		final Activity a = follow(from);
		final ListView classes = (ListView) a.findViewById(R.id.nearby_product_list_class_list);
		final ListView list = (ListView) a.findViewById(R.id.nearby_product_list_dish_list);
		// The first category's first page fills all 10 rows.
		waitFor("first category", () -> data(list).getCount() == 10);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor("its last page", () -> data(list).getCount() == 11);//the store's own take-out only
		assertEquals("虾肉馄饨", name(list, 10));
		assertEquals("西湖小厨", text(a, R.id.nearby_product_list_header_tv_title));
		// The store has two categories, and row 1 is desserts.
		assertEquals(2, classes.getCount());
		assertEquals("甜品", text(classes.getAdapter().getView(1, null, classes), R.id.nearby_product_list_class_item_name));
		// a category that fails to load leaves the rows listed, and no no-data text over them
		offline(() -> classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1));
		waitFor("network error", () -> app().getString(R.string.error_for_request).equals(toast()));
		assertEquals(View.GONE, a.findViewById(R.id.nearby_product_list_tv_no_data).getVisibility());
		// Picking category 0 again reloads it from offset 0, so the 11 rows listed before give way
		// to a first page of 10.
		classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
		waitFor("first category again", () -> answered() && data(list).getCount() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.nearby_product_list_tv_no_data).getVisibility());
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		// The dessert category replaces the rows with its 3 products.
		waitFor("desserts", () -> data(list).getCount() == 3);
		View row = row(list, 0);
		assertEquals("芒果班戟", text(row, R.id.nearby_product_list_item_name));
		row.findViewById(R.id.nearby_product_list_item_ib_add).performClick();
		row.findViewById(R.id.nearby_product_list_item_ib_add).performClick();
		idle();
		assertEquals("2", text(a, R.id.nearby_product_list_shop_car_count));
		// Two taps on 芒果班戟 give count 2 and ￥32.00, a unit price of 16 for each of the two units.
		assertEquals("￥32.00", text(a, R.id.nearby_product_list_shop_car_total_money));
		// Opening the cart panel makes its list visible with the chosen product in row 0.
		click(a, R.id.nearby_product_list_iv_open_shop_car);
		ListView cart = (ListView) a.findViewById(R.id.nearby_product_list_shop_car_listview);
		assertEquals(View.VISIBLE, cart.getVisibility());
		assertEquals("芒果班戟", text(cart.getAdapter().getView(0, null, cart), R.id.nearby_product_select_item_name));

		// In the store list the product image, not the whole row, opens the info dialog. The
		// dialog's name is waited for rather than read at once.
		row.findViewById(R.id.nearby_product_list_item_img).performClick();
		idle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor("product dialog", () -> "芒果班戟".equals(text(dialog.getWindow().getDecorView(), R.id.product_info_dialog_tv_name)));
	}

	@Test
	public void storeWithoutIdOrUnknownShowsNothing() throws Exception {
		// An intent with no store id gets error_for_id straight away.
		launch(NearbyProductListActivity.class, new Intent());
		assertEquals(app().getString(R.string.error_for_id), toast());
		Activity from = launch(Activity.class, null);
		UISkip.toNearbyProductListActivity(from, 99, "无此店");
		final Activity a = follow(from);
		// Store 99 does not exist. The screen loads and then shows its no-data text.
		waitFor("no-data text", () -> a.findViewById(R.id.nearby_product_list_tv_no_data).getVisibility() == View.VISIBLE);
	}

	/** The store list's search icon opens the search in that store. */
	private static Activity searchIn(int storeId, String storeName) throws Exception {
		Activity from = launch(Activity.class, null);
		UISkip.toNearbyProductListActivity(from, storeId, storeName);
		Activity store = follow(from);
		click(store, R.id.nearby_product_list_header_right_icon);
		// follow(store) returns the search activity that the header icon started.
		return follow(store);
	}

	@Test
	public void searchInStoreFindsTheStoresOwnProductsIntoTheCart() throws Exception {
		final Activity a = searchIn(1, "西湖小厨");
		final ListView list = (ListView) a.findViewById(R.id.nearby_search_in_store_list);
		// The keyword is typed into the search box and sent by the search icon. The results
		// contain only store 1's products.
		type(a, R.id.nearby_search_in_store_et_search, "饭");
		click(a, R.id.nearby_search_in_store_iv_search);
		waitFor("results", () -> data(list).getCount() == 6);//京味小馆's 京味烤鸭饭 is not among them
		assertEquals(View.GONE, a.findViewById(R.id.nearby_search_in_store_tv_no_data).getVisibility());
		// Rows keep the server's order, so 宫保鸡丁饭 comes first.
		assertEquals("宫保鸡丁饭", name(list, 0));
		// a failed search keeps the rows listed, and no no-data text over them
		offline(() -> click(a, R.id.nearby_search_in_store_iv_search));
		waitFor("network error", () -> app().getString(R.string.error_for_request).equals(toast()));
		assertEquals(View.GONE, a.findViewById(R.id.nearby_search_in_store_tv_no_data).getVisibility());
		// a new search replaces the results
		type(a, R.id.nearby_search_in_store_et_search, "炒");
		click(a, R.id.nearby_search_in_store_iv_search);
		// The narrower keyword leaves exactly one row in place of the six.
		waitFor("new results", () -> data(list).getCount() == 1);
		View row = row(list, 0);
		assertEquals("扬州炒饭", text(row, R.id.nearby_product_list_item_name));
		row.findViewById(R.id.nearby_product_list_item_ib_add).performClick();
		row.findViewById(R.id.nearby_product_list_item_ib_add).performClick();
		idle();
		assertEquals("2", text(a, R.id.nearby_search_in_store_tv_shop_car_count));
		// Two taps at ￥15 each give count 2 and total ￥30.00.
		assertEquals("￥30.00", text(a, R.id.nearby_search_in_store_tv_shop_car_total_money));

		// the cart panel opens and closes; its button confirms the cart
		ListView cart = (ListView) a.findViewById(R.id.nearby_search_in_store_shop_car_listview);
		click(a, R.id.nearby_search_in_store_iv_open_shop_car);
		assertEquals(View.VISIBLE, cart.getVisibility());
		assertEquals("扬州炒饭", text(cart.getAdapter().getView(0, null, cart), R.id.nearby_product_select_item_name));
		// A second tap on the same icon hides the panel again.
		click(a, R.id.nearby_search_in_store_iv_open_shop_car);
		assertEquals(View.GONE, cart.getVisibility());
		// The commit button opens product confirmation even while the panel is closed.
		click(a, R.id.nearby_search_in_store_tv_shop_car_commit);
		assertEquals(NearbyAffirmProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// On the search screen a tap on the whole row opens the info dialog, unlike the store
		// list, where the image is tapped.
		row.performClick();
		idle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor("product dialog", () -> "扬州炒饭".equals(text(dialog.getWindow().getDecorView(), R.id.product_info_dialog_tv_name)));
	}

	@Test
	public void searchInStoreWithNoMatchShowsNoData() throws Exception {
		// Store 2 has no product matching the keyword.
		final Activity a = searchIn(2, "花语花店");
		type(a, R.id.nearby_search_in_store_et_search, "饭");
		click(a, R.id.nearby_search_in_store_iv_search);
		waitFor("no-data text", () -> a.findViewById(R.id.nearby_search_in_store_tv_no_data).getVisibility() == View.VISIBLE);
		// The no-data text appears and the list has zero rows.
		assertEquals(0, data((ListView) a.findViewById(R.id.nearby_search_in_store_list)).getCount());
	}

	@Test
	public void confirmProductsShowsTheCartAndAsksForPhoneFirst() throws Exception {
		choose("201", "宫保鸡丁饭", 18, 2);
		// The cart now holds 2×18 + 1×9 = 45 across 3 units in two dishes. That gives two rows,
		// count "3" and total ￥45.00.
		choose("213", "双皮奶", 9, 1);
		Activity from = launch(Activity.class, null);
		UISkip.toNearbyAffirmProductActivity(from);
		Activity a = follow(from);
		ListView list = (ListView) a.findViewById(R.id.nearby_affirm_product_listview);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("宫保鸡丁饭", text(row, R.id.affirm_product_item_name));
		// The row total is amount times price, 2×18 = 36.
		assertEquals("￥36.00", text(row, R.id.affirm_product_item_total_money));
		assertEquals("3", text(a, R.id.nearby_affirm_product_count));
		assertEquals("￥45.00", text(a, R.id.nearby_affirm_product_total_money));
		// With no USER_ID stored, commit goes to first-order verification.
		click(a, R.id.nearby_affirm_product_commit);
		assertEquals(NearbyFirstOrderVerifyActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Once USER_ID is stored, the same button goes straight to the not-first order
		// confirmation.
		PreferenceUtils.setPrefString(app(), PreferenceUtils.USER_ID, "1");
		click(a, R.id.nearby_affirm_product_commit);
		assertEquals(NearbyAffirmOrderNotFirstActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneVerificationLogsInThenSavesDeliveryInfo() throws Exception {
		final Activity a = open(NearbyFirstOrderVerifyActivity.class);
		// With the phone field empty, asking for a code gives error_for_input_null.
		click(a, R.id.nearby_first_order_verify_tv_sms_code);
		assertEquals(app().getString(R.string.error_for_input_null), toast());
		type(a, R.id.nearby_first_order_verify_user_phone, "12345");
		click(a, R.id.nearby_first_order_verify_tv_sms_code);
		assertEquals(app().getString(R.string.phone_error), toast());
		// A five-digit number is refused with phone_error, and the field is cleared.
		assertEquals("", text(a, R.id.nearby_first_order_verify_user_phone));

		type(a, R.id.nearby_first_order_verify_user_phone, PHONE);
		type(a, R.id.nearby_first_order_verify_et_sms_code, "000000");
		click(a, R.id.nearby_first_order_verify_tv_next);// no code asked for yet
		waitFor("no code", () -> "验证码错误".equals(toast()));
		// Asking for a code with a valid number stores the issued code in the fragment's mSmsCode
		// field. Waiting for that field shows the reply has arrived.
		click(a, R.id.nearby_first_order_verify_tv_sms_code);
		final Object fragment = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor("sms code", () -> ReflectionHelpers.getField(fragment, "mSmsCode") != null);
		// The issued code is read from the smscodes row whose mobile is PHONE.
		String code = mServer.mDb.first("smscodes", "mobile", PHONE).get("code").getAsString();
		// Picks a wrong code that must differ from the issued one: 111111 if the issued code
		// happens to be 000000, and 000000 otherwise.
		type(a, R.id.nearby_first_order_verify_et_sms_code, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.nearby_first_order_verify_tv_next);
		waitFor("refusal", () -> "验证码错误".equals(toast()));
		// A refused code leaves no user info stored.
		assertNull(IxranexApplication.getInstance().getUserInfo(app()));
		type(a, R.id.nearby_first_order_verify_et_sms_code, code);
		click(a, R.id.nearby_first_order_verify_tv_next);
		// The right code logs in and finishes the verification screen.
		waitFor("login", () -> a.isFinishing());
		String userId = IxranexApplication.getInstance().getUserInfo(app()).getId();
		// The id the app stored points to a users row whose mobile is PHONE.
		assertEquals(PHONE, mServer.mDb.byId("users", Integer.parseInt(userId)).get("mobile").getAsString());
		// the phone is stored as the mobile, not as the user's name
		assertEquals("", IxranexApplication.getInstance().getUserInfo(app()).getName());
		assertEquals(PHONE, IxranexApplication.getInstance().getUserInfo(app()).getMobile());

		// follow(a) returns the delivery-info screen that the successful login started.
		final Activity info = follow(a);
		click(info, R.id.nearby_first_order_verify_set_info_affirm);
		// Saving with the name and address empty gives error_for_input_null.
		assertEquals(app().getString(R.string.error_for_input_null), toast());
		type(info, R.id.nearby_first_order_verify_set_info_user_name, "王五");
		type(info, R.id.nearby_first_order_verify_set_info_user_addr, "湖滨路1号");
		click(info, R.id.nearby_first_order_verify_set_info_affirm);
		waitFor("address saved", () -> info.isFinishing());
		assertEquals("增加成功", toast());
		// The new address row is found by its location text, and it carries the typed name and the
		// verified phone as its mobile.
		JsonObject address = mServer.mDb.first("addresses", "location", "湖滨路1号");
		assertNotNull(address);
		assertEquals("王五", address.get("name").getAsString());
		assertEquals(PHONE, address.get("mobile").getAsString());
	}

	@Test
	public void nearbyOrderCarriesDefaultAddressCartTotalAndPayType() throws Exception {
		// User 1 is logged in. Address 1 loses its default mark and address 2 gains it, so the
		// order must carry addressId 2.
		PreferenceUtils.setPrefString(app(), PreferenceUtils.USER_ID, "1");
		mServer.mDb.byId("addresses", 1).addProperty("defaulted", false);
		mServer.mDb.byId("addresses", 2).addProperty("defaulted", true);
		// City 2 and community 2 are set so they can be told apart in the submitted order's cityId
		// and communityId.
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityId(2);
		com.ixranex.ixranex.bean.System.getAppSystem().setmCommunityId(2);
		choose("201", "宫保鸡丁饭", 18, 2);
		choose("213", "双皮奶", 9, 1);
		final Activity a = open(NearbyAffirmOrderNotFirstActivity.class);
		// the screen built anew (back from the back stack) lists the cart once
		android.support.v4.app.FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
		android.support.v4.app.Fragment shown = fm.findFragmentById(android.R.id.content);
		// Detaching and reattaching the fragment runs its view setup a second time. The count 共3份
		// and goodsFee 45 below show the cart rows were not added twice.
		fm.beginTransaction().detach(shown).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(shown).commit();
		fm.executePendingTransactions();
		// Address 2's location, behind its label, shows the default address was loaded.
		waitFor("default address", () -> "送餐地址：钱江新城小区8幢1201".equals(text(a, R.id.nearby_affirm_order_not_first_tv_user_addr)));
		assertEquals("共3份", text(a, R.id.nearby_affirm_order_not_first_tv_count));
		type(a, R.id.nearby_affirm_order_not_first_tv_tips, "少放辣");
		// The pay_huo button submits the order with payType 3.
		click(a, R.id.nearby_affirm_order_not_first_tv_pay_huo);
		waitFor("submitted", () -> "提交成功".equals(toast()));
		java.util.List<JsonObject> orders = mServer.mDb.all("orders");
		// The order just submitted is taken as the last row of orders.
		JsonObject order = orders.get(orders.size() - 1);
		assertEquals("1", order.get("principal").getAsString());
		assertEquals(3, order.get("payType").getAsInt());
		assertEquals(2, order.get("addressId").getAsInt());
		assertEquals("2", order.get("communityId").getAsString());
		assertEquals(2, order.get("cityId").getAsInt());
		// goodsFee is 2×18 + 9 = 45, the cart total.
		assertEquals(45, order.get("goodsFee").getAsDouble(), 0.001);
		assertEquals("少放辣", order.get("remark").getAsString());
		Object fragment = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
		// mJson holds the request body that the fragment built. Both its totalFee and the totalFee
		// of the first buyInfos entry equal 45.
		JSONObject sent = new JSONObject((String) ReflectionHelpers.getField(fragment, "mJson"));
		assertEquals(45, sent.getDouble("totalFee"), 0.001);
		assertEquals(45, sent.getJSONArray("buyInfos").getJSONObject(0).getDouble("totalFee"), 0.001);
	}

	@Test
	public void nearbyOrderWithoutAddressShowsTheRefusal() throws Exception {
		// Address 3 is removed before user 2 orders, which leaves the order with no address to
		// use.
		mServer.mDb.remove("addresses", 3);
		PreferenceUtils.setPrefString(app(), PreferenceUtils.USER_ID, "2");
		choose("215", "红玫瑰十一枝", 99, 1);
		int before = mServer.mDb.all("orders").size();
		Activity a = open(NearbyAffirmOrderNotFirstActivity.class);
		click(a, R.id.nearby_affirm_order_not_first_tv_pay_alipay);
		waitFor("refusal", () -> "请选择送货地址".equals(toast()));
		// The refusal toast shows and the orders table has gained no row.
		assertEquals(before, mServer.mDb.all("orders").size());
		Object fragment = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(android.R.id.content);
		// mJson was still built, with customerId 2 taken from the stored USER_ID.
		assertEquals("2", new JSONObject((String) ReflectionHelpers.getField(fragment, "mJson")).getString("customerId"));
	}
}
