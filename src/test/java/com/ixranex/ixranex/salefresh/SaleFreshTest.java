/*
 * Robolectric tests that drive the sale and fresh tabs, their product details, the evaluation
 * list, the image-and-text and notice page, collecting a product and the community home's liked
 * list against mServer. They check the rows shown and the rows written in mServer.mDb. Before each
 * test, city and community are set to 1 and the three fragments' static isCityChanged flags are
 * cleared. Those flags are static, so one set by a test would otherwise make lists in later tests
 * reload. XListView is driven through its footer field by reflection and through synthetic touch
 * events. Detail tests check which activity each tap starts and the extras it carries.
 */
package com.ixranex.ixranex.salefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Eva;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.community.activity.CommunityHomeActivity;
import com.ixranex.ixranex.model.fresh.activity.FreshHomeChangeActivity;
import com.ixranex.ixranex.model.fresh.activity.FreshHomeChangeActivity2;
import com.ixranex.ixranex.model.fresh.activity.FreshProductInfoActivity;
import com.ixranex.ixranex.model.fresh.fragment.FreshGroupBuyFragment;
import com.ixranex.ixranex.model.fresh.fragment.FreshPresellFragment;
import com.ixranex.ixranex.model.home.activity.EvaListActivity;
import com.ixranex.ixranex.model.home.activity.ImgAndTextInfoActivity;
import com.ixranex.ixranex.model.home.activity.ShopCarActivity;
import com.ixranex.ixranex.model.home.activity.TallyOrderActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyProductListActivity;
import com.ixranex.ixranex.model.sale.activity.SaleHomeActivity;
import com.ixranex.ixranex.model.sale.activity.SaleHomeActivity2;
import com.ixranex.ixranex.model.sale.activity.SaleProductInfoActivity;
import com.ixranex.ixranex.model.sale.fragment.SaleHomeFragment;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestCase;

/** The sale and fresh tabs, product details, evaluations, image-and-text and notice pages, collect, the liked list. */
public class SaleFreshTest extends AppTestCase {

	@Before
	public void cityAndCommunity() {
		sys().setmCityId(1);
		sys().setmCommunityId(1);
		SaleHomeFragment.isCityChanged = false;
		FreshGroupBuyFragment.isCityChanged = false;
		FreshPresellFragment.isCityChanged = false;
	}

	/**
	 * The app-wide System bean that holds the city and community ids the lists send.
	 */
	private static com.ixranex.ixranex.bean.System sys() {
		return com.ixranex.ixranex.bean.System.getAppSystem();
	}

	private static String name(ListView list, int i) {
		// Reads the Product held by the adapter, not the text drawn in the row.
		return ((Product) data(list).getItem(i)).getmName();
	}

	/** What the web view of the screen was last given to show. */
	private static String web(Activity a, int id) {
		Object last = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
		// Returns "" when the web view was never given data, so the waits below can call contains
		// on it before the content arrives.
		return last == null ? "" : shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Consumes the next started intent and asserts its class, then returns the intent so its
		// extras can be checked.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Activity from() {
		// A bare activity that UISkip and detail screens are started from, read back with follow.
		return launch(Activity.class, null);
	}

	/** XListView's footer: a tap loads the next page. */
	private static void loadMore(ListView list) {
		((View) ReflectionHelpers.getField(list, "mFooterView")).performClick();
		// idle lets the footer click's request be sent and its reply handled before the caller
		// checks the list.
		idle();
	}

	/** A finger pulling the list down from its top. */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN at y 10, then moves in 100-pixel steps from 110 to 610 and an up at 610: a
		// 600-pixel drag past the top. Every event shares downTime t, and each is stamped t plus
		// its y.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 110; y <= 610; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
		idle();
	}

	@Test
	public void saleTabPagesRefreshesAndOpensAProduct() throws Exception {
		final Activity a = launch(SaleHomeActivity.class, null);
		// Without the FLAG extra the back icon stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.header_left_icon).getVisibility());
		idleFor(1000);
		final ListView list = (ListView) a.findViewById(R.id.sale_home_xlistview);
		waitFor("first page", () -> data(list).getCount() == 10);
		assertEquals("有机大米5kg", text(row(list, 0), R.id.sale_home_item_tv_name));
		assertEquals("￥49.9", text(row(list, 0), R.id.sale_home_item_tv_price));
		// Row 0 shows product 1's name, its price as ￥49.9 and its sold count as 已抢120份.
		assertEquals("已抢120份", text(row(list, 0), R.id.sale_home_item_tv_sold));
		loadMore(list);
		// The second page holds the last 2 products, for 12 rows in all.
		waitFor("second page", () -> data(list).getCount() == 12);
		// Product 1 is renamed in the database so that the pull-down can be seen to fetch it anew.
		mServer.mDb.byId("products", 1).addProperty("name", "新米5kg");
		pullDown(list);
		// The refresh starts again from the first page, so the count falls back to 10 and row 0
		// carries the new name.
		waitFor("first page again", () -> data(list).getCount() == 10 && "新米5kg".equals(name(list, 0)));
		// Position 2 opens the sale detail screen for product 3.
		list.performItemClick(null, 2, 0);
		Intent next = next(a, SaleProductInfoActivity.class);
		assertEquals(3, next.getIntExtra(IntentBundleKey.PRODUCT_ID, 0));
	}

	/** Mended: a reload for a city without sale products shows no-data instead of the old city's rows. */
	@Test
	public void saleListReloadsAfterACityChange() throws Exception {
		ActivityController<SaleHomeActivity> c = Robolectric.buildActivity(SaleHomeActivity.class).setup();
		final Activity a = c.get();
		idleFor(1000);
		final ListView list = (ListView) a.findViewById(R.id.sale_home_xlistview);
		waitFor("Hangzhou", () -> data(list).getCount() == 10);
		sys().setmCityId(2);
		SaleHomeFragment.isCityChanged = true;
		// Setting the static flag and then pausing and resuming makes the fragment load again for
		// the new city. City 2 has one sale product, and city 3 has none.
		c.pause().resume();
		waitFor("Beijing", () -> data(list).getCount() == 1 && "精品橙子".equals(name(list, 0)));
		sys().setmCityId(3);
		SaleHomeFragment.isCityChanged = true;
		c.pause().resume();
		waitFor("no products", () -> data(list).getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sale_home_tv_no_data).getVisibility());
		// The empty reply shows no-data with error_no_data text, and the list is emptied.
		assertEquals(app().getString(R.string.error_no_data), text(a, R.id.sale_home_tv_no_data));
	}

	@Test
	public void saleListNetworkErrorRetriesOnTap() throws Exception {
		// The server is stopped before launch, so the first page request fails.
		mServer.stop();
		final Activity a = launch(SaleHomeActivity2.class,
				new Intent(app(), SaleHomeActivity2.class).putExtra(IntentBundleKey.FLAG, true));
		// The FLAG-true variant shows the back icon.
		assertEquals(View.VISIBLE, a.findViewById(R.id.header_left_icon).getVisibility());
		idleFor(1000);
		final View noData = a.findViewById(R.id.sale_home_tv_no_data);
		waitFor("error", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.error_for_request), toast());
		restartServer();
		// After the server restarts, a tap on the no-data text asks for the first page again, and
		// it loads 10 rows.
		noData.performClick();
		final ListView list = (ListView) a.findViewById(R.id.sale_home_xlistview);
		waitFor("retried", () -> data(list).getCount() == 10);
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void saleProductAsksForLoginThenBuysNow() throws Exception {
		Activity from = from();
		UISkip.toSaleProductInfoActivity(from, 1, 1);
		final Activity d = follow(from);
		waitFor("product", () -> "有机大米5kg".equals(text(d, R.id.sale_product_info_tv_name)));
		assertEquals("￥49.9", text(d, R.id.sale_product_info_tv_price));
		assertEquals("/袋", text(d, R.id.sale_product_info_tv_unit));
		// Price, unit and stock come from the product reply, with the stock shown as 剩余库存：50份.
		assertEquals("剩余库存：50份", text(d, R.id.sale_product_info_tv_stock));
		// the detail text comes by its own request
		waitFor("detail", () -> web(d, R.id.sale_product_info_webview).contains("有机大米5kg，产地直供"));
		click(d, R.id.imgbtn_product_add);
		// The plus button raises the amount from 1 to 2.
		assertEquals("2", text(d, R.id.txt_product_num));
		click(d, R.id.sale_product_info_tv_buy);
		// Buying while logged out opens the login screen instead.
		next(d, RegistOrLoginActivity.class);
		UserLogin.logIn("13800000000", "123456");
		click(d, R.id.sale_product_info_tv_buy);
		Intent tally = next(d, TallyOrderActivity.class);
		// Once logged in, buy now starts TallyOrderActivity with flag 101, BUY_NOW set and the
		// product id as the string "1".
		assertEquals(101, tally.getIntExtra(IntentBundleKey.FLAG, 0));
		assertTrue(tally.getBooleanExtra(IntentBundleKey.BUY_NOW, false));
		assertEquals("1", tally.getStringExtra(IntentBundleKey.PRODUCT_ID));
		// The chosen amount, 2, was stored with the product in the list Utility keeps under "1".
		assertEquals(2, Utility.getProductList(app(), "1").get(0).getmAmount());
	}

	/** Mended: a product request that fails after its screen is gone is dropped. */
	@Test
	public void productRequestFailingAfterLeavingIsDropped() throws Exception {
		Activity from = from();
		synchronized (mServer.mDb) {// the stand-in holds its answers until the screens are gone, then fails them
			UISkip.toSaleProductInfoActivity(from, 1, 1);
			// Each detail screen is built and destroyed while mDb is locked, so its product
			// request is still pending when the screen goes.
			Robolectric.buildActivity(SaleProductInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().destroy();
			UISkip.toFreshProductInfoActivity(from, 101, 111);
			Robolectric.buildActivity(FreshProductInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().destroy();
			mServer.stop();
		}
		// answered() becomes true once both pending requests have failed after their screens were
		// destroyed. Getting here without an exception is the check.
		waitFor("the failed requests", () -> answered());
	}

	@Test
	public void productDetailsRefuseABadId() throws Exception {
		Activity from = from();
		// Product id 0 is refused with error_for_id and no request is made.
		UISkip.toSaleProductInfoActivity(from, 0, 1);
		Activity sale = follow(from);
		assertEquals(app().getString(R.string.error_for_id), toast());
		// The web view gets the 暂无信息~ placeholder instead of a detail.
		assertEquals("暂无信息~", web(sale, R.id.sale_product_info_webview));
		// The toast is cleared so that the next assertion reads the fresh screen's own
		// error_for_id.
		ShadowToast.reset();
		UISkip.toFreshProductInfoActivity(from, 0, 111);
		Activity fresh = follow(from);
		assertEquals(app().getString(R.string.error_for_id), toast());
		assertEquals("暂无信息~", web(fresh, R.id.fresh_product_info_webview));
	}

	@Test
	public void evaluationsNewestFirst() throws Exception {
		Activity from = from();
		UISkip.toSaleProductInfoActivity(from, 1, 1);
		Activity d = follow(from);
		click(d, R.id.sale_product_info_ll_eva);
		final Activity eva = follow(d);
		// The sale detail opens the evaluation list with flag 3.
		assertEquals(3, eva.getIntent().getIntExtra(IntentBundleKey.FLAG, 0));
		assertEquals(app().getString(R.string.eva_list), text(eva, R.id.header_title));
		final ListView list = (ListView) eva.findViewById(R.id.eva_list_xlist);
		waitFor("evaluations", () -> data(list).getCount() == 3);
		// Row 0 is the newest evaluation. Its name row shows the evaluator's mobile.
		assertEquals("这次的米有点碎。", text(row(list, 0), R.id.eva_item_content));
		assertEquals("13800000000", text(row(list, 0), R.id.eva_item_name));
		// The adapter keeps each evaluation's score. The second one has 4.
		assertEquals(4, ((Eva) data(list).getItem(1)).getmScore());
	}

	@Test
	public void evaluationsEmptyAndNetworkError() throws Exception {
		Activity from = from();
		// Product "3" has no evaluations, so the list shows no-data with error_no_data text.
		UISkip.toEvaListActivity(from, 3, "3");
		final Activity empty = follow(from);
		final View noData = empty.findViewById(R.id.eva_list_tv_no_data);
		waitFor("no evaluations", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.error_no_data), text(empty, R.id.eva_list_tv_no_data));
		// With the server stopped, a second evaluation list fails, and that failure shows as the
		// error_for_request toast.
		mServer.stop();
		UISkip.toEvaListActivity(from, 3, "1");
		follow(from);
		waitFor("error", () -> app().getString(R.string.error_for_request).equals(toast()));
	}

	@Test
	public void imageAndTextAndNoticePages() throws Exception {
		Activity from = from();
		UISkip.toSaleProductInfoActivity(from, 1, 1);
		Activity d = follow(from);
		// The image-and-text button opens the page titled img_text_info, which shows product 1's
		// detail HTML.
		click(d, R.id.sale_product_info_tv_text_img);
		final Activity it = follow(d);
		assertEquals(app().getString(R.string.img_text_info), text(it, R.id.header_title));
		waitFor("detail", () -> web(it, R.id.img_text_info_webview).contains("<p>有机大米5kg"));
		// Opened with 1 and 17, the same activity shows a notice, titled 公告详情.
		UISkip.toImgTextInfoActivity(from, 1, 17);
		final Activity notice = follow(from);
		assertEquals("公告详情", text(notice, R.id.header_title));
		waitFor("notice", () -> web(notice, R.id.img_text_info_webview).contains("停水"));
		// An unknown id, 999, makes the page show 未能获取到正确数据.
		UISkip.toImgTextInfoActivity(from, 999, 18);
		final Activity unknown = follow(from);
		waitFor("unknown product", () -> "未能获取到正确数据".equals(web(unknown, R.id.img_text_info_webview)));
	}

	@Test
	public void freshTabFiltersPagesAndCountsTheCartPerTab() throws Exception {
		final Activity a = launch(FreshHomeChangeActivity.class, null);
		// Without the FLAG extra the fresh header's back icon is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.fresh_home_header_left_icon).getVisibility());
		idleFor(1000);
		final ListView group = (ListView) a.findViewById(R.id.group_buy_xlist);
		// and the categories, by their own request, before their panel opens
		waitFor("group-buy page", () -> data(group).getCount() == 10 && answered());
		loadMore(group);
		waitFor("second page", () -> data(group).getCount() == 11);
		row(group, 0).findViewById(R.id.fresh_home_item_ib_add).performClick();
		idle();
		assertEquals("成功添加进购物车", toast());
		// Adding from the group-buy tab sets that tab's cart badge to 1.
		assertEquals("1", text(a, R.id.fresh_home_change_tv_shop_car_count));
		final ListView panel = (ListView) a.findViewById(R.id.group_buy_listview);
		click(a, R.id.group_buy_ll_class);
		// The class panel opens, and its position 2 filters to fruit: four rows, with 红富士苹果 first.
		panel.performItemClick(null, 2, 0);
		idle();
		// Lays the list out again one pixel taller, so it goes through a layout pass before its
		// rows are checked.
		group.layout(group.getLeft(), group.getTop(), group.getRight(), group.getBottom() + 1);
		waitFor("fruit", () -> data(group).getCount() == 4 && "红富士苹果".equals(name(group, 0)));
		click(a, R.id.group_buy_ll_sort);
		panel.performItemClick(null, 2, 0);
		idle();
		// Best-selling order keeps the same four fruit rows and puts 麒麟西瓜 first.
		waitFor("best selling", () -> data(group).getCount() == 4 && "麒麟西瓜".equals(name(group, 0)));
		click(a, R.id.group_buy_ll_privilege);
		panel.performItemClick(null, 1, 0);
		idle();
		// The privilege panel's position 1 keeps the 2 products with coupons.
		waitFor("coupons", () -> data(group).getCount() == 2 && "新鲜草莓".equals(name(group, 0)));
		click(a, R.id.group_buy_ll_privilege);
		// After a pick, a tap on the tab opens its panel again.
		assertEquals(View.VISIBLE, panel.getVisibility());
		// A tap on the overlay view closes the panel, and the tab then opens it once more.
		click(a, R.id.group_buy_view_list);
		click(a, R.id.group_buy_ll_privilege);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((ViewPager) a.findViewById(R.id.fresh_home_change_viewpager)).setCurrentItem(1);
		idle();
		// Each tab keeps its own cart: the presell tab's badge shows 0, though group-buy holds 1.
		assertEquals("0", text(a, R.id.fresh_home_change_tv_shop_car_count));
		final ListView presell = (ListView) a.findViewById(R.id.presell_xlist);
		waitFor("presell", () -> data(presell).getCount() == 3);
		row(presell, 0).findViewById(R.id.fresh_home_item_ib_add).performClick();
		idle();
		assertEquals("1", text(a, R.id.fresh_home_change_tv_shop_car_count));
		// The presell add goes to the cart under 111, which now counts 1.
		assertEquals(1, Utility.getShopCarProductCount(app(), 111));
		click(a, R.id.fresh_home_change_iv_shop_car);
		// The cart icon on the presell tab opens ShopCarActivity with flag 112.
		assertEquals(112, next(a, ShopCarActivity.class).getIntExtra(IntentBundleKey.FLAG, 0));
	}

	/** Mended: the presell list's no-data text retries on a tap (its listener was never set). */
	@Test
	public void presellNetworkErrorRetriesOnTap() throws Exception {
		// The server is down before launch, so the presell first page fails and shows its no-data
		// text.
		mServer.stop();
		final Activity a = launch(FreshHomeChangeActivity.class, null);
		idleFor(1000);
		final View noData = a.findViewById(R.id.presell_tv_no_data);
		waitFor("error", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.error_for_request), toast());
		restartServer();
		// After the restart, a tap on that text loads the 3 presell rows again.
		noData.performClick();
		final ListView presell = (ListView) a.findViewById(R.id.presell_xlist);
		waitFor("retried", () -> data(presell).getCount() == 3);
	}

	/**
	 * Mended: a presell pick tells the list at once, its tab reopens the panel, the overlay closes it; failed
	 * loads stop their indicators; a city without fresh products empties both lists.
	 */
	@Test
	public void freshListsFilterStopOnErrorsAndEmptyForANewCity() throws Exception {
		ActivityController<FreshHomeChangeActivity> c = Robolectric.buildActivity(FreshHomeChangeActivity.class).setup();
		final Activity a = c.get();
		idleFor(1000);
		final ListView group = (ListView) a.findViewById(R.id.group_buy_xlist);
		final ListView presell = (ListView) a.findViewById(R.id.presell_xlist);
		// Both lists loaded and nothing is pending, so the sort pick below starts from a quiet
		// state.
		waitFor("both lists", () -> data(group).getCount() == 10 && data(presell).getCount() == 3 && answered());
		final View panel = a.findViewById(R.id.presell_listview);
		click(a, R.id.presell_ll_sort);
		((ListView) panel).performItemClick(null, 2, 0);
		idle();
		presell.layout(presell.getLeft(), presell.getTop(), presell.getRight(), presell.getBottom() + 1);
		click(a, R.id.presell_ll_sort);
		// Tapping the sort tab after the pick opens the panel again, and closing it by the overlay
		// lets the tab open it once more.
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(a, R.id.presell_view_list);
		click(a, R.id.presell_ll_sort);
		assertEquals(View.VISIBLE, panel.getVisibility());
		waitFor("best selling", () -> data(presell).getCount() == 3 && answered());
		mServer.stop();
		// With the server down, load-more on group-buy and pull-down on presell both fail inside
		// each helper's idle().
		loadMore(group);
		pullDown(presell);
		restartServer();
		// After those failures the footer's mPullLoading flag and the presell refresh state are
		// both false.
		assertEquals(false, ReflectionHelpers.getField(group, "mPullLoading"));
		assertEquals(false, refreshing(presell));
		sys().setmCityId(3);
		FreshGroupBuyFragment.isCityChanged = true;
		FreshPresellFragment.isCityChanged = true;
		// City 3 has no fresh products, so resuming with both flags set empties both lists and
		// shows group-buy's no-data text.
		c.pause().resume();
		waitFor("no products", () -> data(group).getCount() == 0 && data(presell).getCount() == 0 && answered());
		assertEquals(View.VISIBLE, a.findViewById(R.id.group_buy_tv_no_data).getVisibility());
	}

	@Test
	public void freshListsWaitForACommunityAndShowAnEmptyList() throws Exception {
		// With community 0 the fresh lists send nothing and show error_for_id.
		sys().setmCommunityId(0);
		launch(FreshHomeChangeActivity.class, null);
		idleFor(1000);
		assertEquals(app().getString(R.string.error_for_id), toast());
		sys().setmCommunityId(1);
		for (int id = 112; id <= 114; id++) {
			// Removing products 112 to 114 leaves the presell list with no products.
			mServer.mDb.remove("products", id);
		}
		final Activity a = launch(FreshHomeChangeActivity.class, null);
		idleFor(1000);
		final View noData = a.findViewById(R.id.presell_tv_no_data);
		waitFor("no presell products", () -> noData.getVisibility() == View.VISIBLE);
		// The empty presell reply shows no-data with error_no_data text.
		assertEquals(app().getString(R.string.error_no_data), text(a, R.id.presell_tv_no_data));
	}

	@Test
	public void freshProductCollectsAddsToCartAndBuys() throws Exception {
		final Activity home = launch(FreshHomeChangeActivity2.class,
				new Intent(app(), FreshHomeChangeActivity2.class).putExtra(IntentBundleKey.FLAG, true));
		assertEquals(View.VISIBLE, home.findViewById(R.id.fresh_home_header_left_icon).getVisibility());
		idleFor(1000);
		final ListView group = (ListView) home.findViewById(R.id.group_buy_xlist);
		waitFor("group-buy page", () -> data(group).getCount() == 10);
		// Position 1 opens FreshProductInfoActivity for product 101.
		group.performItemClick(null, 1, 0);
		final Activity d = follow(home);
		assertEquals(FreshProductInfoActivity.class, d.getClass());
		waitFor("product", () -> "农家小青菜".equals(text(d, R.id.fresh_product_info_tv_name)));
		// For this product the presell button reads as buy now.
		assertEquals(app().getString(R.string.sale_product_info_buy_now), text(d, R.id.fresh_product_info_tv_presell));
		click(d, R.id.fresh_product_info_iv_header_collect);
		// Collecting while logged out only shows the 您还未登录 toast.
		assertEquals("您还未登录", toast());
		click(d, R.id.fresh_product_info_tv_add_to_shop_car);
		// Adding to the cart needs no login, and it sets the detail's own cart badge to 1.
		assertEquals("1", text(d, R.id.fresh_product_info_iv_shop_car_count));
		click(d, R.id.imgbtn_product_add);
		click(d, R.id.fresh_product_info_tv_presell);
		// Buying while logged out opens the login screen.
		next(d, RegistOrLoginActivity.class);
		UserLogin.logIn("13800000000", "123456");
		click(d, R.id.fresh_product_info_iv_header_collect);
		waitFor("collected", () -> "收藏成功".equals(toast()));
		JsonObject kept = mServer.mDb.first("collects", "targetId", 101);
		// Once logged in, collecting writes a collects row for target 101 with principal 1.
		assertEquals(1, kept.get("principal").getAsInt());
		// opened again, the detail knows the product is kept: the tap takes it back
		final Activity again = launch(FreshProductInfoActivity.class, d.getIntent());
		waitFor("product again", () -> "农家小青菜".equals(text(again, R.id.fresh_product_info_tv_name)));
		click(again, R.id.fresh_product_info_iv_header_collect);
		waitFor("uncollected", () -> "取消收藏".equals(toast()));
		// The tap on the reopened screen removes the collects row for 101.
		assertNull(mServer.mDb.first("collects", "targetId", 101));
		click(d, R.id.fresh_product_info_tv_presell);
		Intent tally = next(d, TallyOrderActivity.class);
		// Buy now from this detail starts TallyOrderActivity with flag 111 and product id "101".
		assertEquals(111, tally.getIntExtra(IntentBundleKey.FLAG, 0));
		assertEquals("101", tally.getStringExtra(IntentBundleKey.PRODUCT_ID));
		click(d, R.id.fresh_product_info_ll_eva);
		Intent eva = next(d, EvaListActivity.class);
		// Evaluations open with flag 2 and id "101" as a string. The image-and-text page gets the
		// id 101 as an int.
		assertEquals(2, eva.getIntExtra(IntentBundleKey.FLAG, 0));
		assertEquals("101", eva.getStringExtra(IntentBundleKey.ID));
		click(d, R.id.fresh_product_info_tv_text_img);
		assertEquals(101, next(d, ImgAndTextInfoActivity.class).getIntExtra(IntentBundleKey.ID, 0));
		click(d, R.id.fresh_product_info_ll_store_info);
		// For this product the store row starts no activity.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/** Mended: a product of the breakfast section opens its own cart and buys now. */
	@Test
	public void breakfastProductOpensItsCartAndBuysNow() throws Exception {
		Activity from = from();
		// Opens product 210 with flag 124.
		UISkip.toFreshProductInfoActivity(from, 210, 124);
		final Activity d = follow(from);
		waitFor("product", () -> "鲜肉小笼包".equals(text(d, R.id.fresh_product_info_tv_name)));
		click(d, R.id.fresh_product_info_rl_shop_car);
		// The cart row opens ShopCarActivity with the same flag, 124.
		assertEquals(124, next(d, ShopCarActivity.class).getIntExtra(IntentBundleKey.FLAG, 0));
		UserLogin.logIn("13800000000", "123456");
		click(d, R.id.imgbtn_product_add);
		click(d, R.id.fresh_product_info_tv_presell);
		// Buy now carries 124 on to TallyOrderActivity.
		assertEquals(124, next(d, TallyOrderActivity.class).getIntExtra(IntentBundleKey.FLAG, 0));
	}

	/** Joined: the store row of a nearby product opens its store's product list. */
	@Test
	public void likedListOpensANearbyProductAndItsStore() throws Exception {
		JsonObject kept = new JsonObject();
		kept.addProperty("principal", 2);
		kept.addProperty("targetId", 203);
		kept.addProperty("type", 2);
		// Inserts a collects row of type 2 for principal 2, pointing at product 203.
		mServer.mDb.insert("collects", kept);
		final Activity home = launch(CommunityHomeActivity.class, null);
		final ListView liked = (ListView) home.findViewById(R.id.community_home_list);
		// The community home lists the liked products, with 红烧牛肉面 first.
		waitFor("liked", () -> data(liked).getCount() > 0 && "红烧牛肉面".equals(name(liked, 0)));
		for (int i = 0; i < data(liked).getCount(); i++) {//opened in the take-out cart: take-out products only
			JsonObject p = mServer.mDb.byId("products", Integer.parseInt(((Product) data(liked).getItem(i)).getmId()));
			// Each listed product's row in mDb has categoryId 2.
			assertEquals(name(liked, i), 2, p.get("categoryId").getAsInt());
		}
		liked.performItemClick(null, 0, 0);
		final Activity d = follow(home);
		// A liked product opens its detail with flag 123.
		assertEquals(123, d.getIntent().getIntExtra(IntentBundleKey.FLAG, 0));
		waitFor("product", () -> "红烧牛肉面".equals(text(d, R.id.fresh_product_info_tv_name)));
		// This product's store row opens store 1's product list, titled 西湖小厨.
		click(d, R.id.fresh_product_info_ll_store_info);
		Intent store = next(d, NearbyProductListActivity.class);
		assertEquals(1, store.getIntExtra(IntentBundleKey.STORE_ID, 0));
		assertEquals("西湖小厨", store.getStringExtra(IntentBundleKey.STORE_NAME));
	}
}
