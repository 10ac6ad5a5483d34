/*
 * Drives the community tab under Robolectric: each test launches a screen, waits with waitFor for
 * the server's answer, then clicks views and checks texts, toasts, started intents and the rows
 * written to mServer.mDb. The @Before method puts the shared app System bean into city 1 and
 * community 1 before every test, so the home, the pickers and the booking screens all start from
 * the same place. `System` here is the app's bean, which hides java.lang.System, so the JDK class
 * is written out in full wherever it is needed. The helpers started and target read what a screen
 * asked to start and drain the queue, so each check sees only the start made by its own click.
 * Tests that empty or change server tables, or set the location property, do it before launching,
 * because the screens read that data as they load.
 */
package com.ixranex.ixranex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.MainActivity;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.model.community.activity.CommunityExpressActivity;
import com.ixranex.ixranex.model.community.activity.CommunityPackageCollectActivity;
import com.ixranex.ixranex.model.community.activity.CommunityServiceActivity;
import com.ixranex.ixranex.model.community.activity.CommunityWorkActivity;
import com.ixranex.ixranex.model.community.activity.JuAndWuActivity;
import com.ixranex.ixranex.model.community.activity.MainTainActivity;
import com.ixranex.ixranex.model.community.activity.ServiceIntroActivity;
import com.ixranex.ixranex.model.community.activity.ZhengWuInfoActivity;
import com.ixranex.ixranex.model.community.activity.ZhengWuListActivity;
import com.ixranex.ixranex.model.fresh.activity.FreshHomeChangeActivity2;
import com.ixranex.ixranex.model.fresh.activity.FreshProductInfoActivity;
import com.ixranex.ixranex.model.home.activity.BiaoJuActivity;
import com.ixranex.ixranex.model.home.activity.ImgAndTextInfoActivity;
import com.ixranex.ixranex.model.home.activity.SelectCityActivity;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.fragment.SelectCommunityFragment;
import com.ixranex.ixranex.model.nearby.activity.NearbyHomeChangeActivity2;
import com.ixranex.ixranex.model.sale.activity.SaleHomeActivity2;
import com.ixranex.ixranex.model.sale.activity.SaleProductInfoActivity;
import com.ixranex.ixranex.model.sale.fragment.SaleHomeFragment;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.view.XListView;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import host.AppTestCase;

/** The community tab: home from /system, the pickers, and each service reached from it (not the BBS). */
public class CommunityTest extends AppTestCase {

	/**
	 * Runs before every test. It writes city id 1, community id 1, their names and the city phone
	 * into the process-wide System bean, so CITY_ID and COMMUNITY_ID extras default to 1 and the
	 * home's header is expected to show these names.
	 */
	@Before
	public void hangzhou() {
		System s = System.getAppSystem();
		s.setmCityId(1);
		s.setmCityName("杭州市");
		s.setmCommunityId(1);
		s.setmCommunityName("西湖花园");
		s.setmCityTel("0571-88886666");
	}

	// ---- helpers ----

	/** What the activity (or its tab host) asked to start last, with nothing older left over. */
	private static Intent started(Activity a) {
		// Pops the shadow's queue of started intents until it is empty and keeps the last one.
		// After a click that starts A and then B it returns B; a second call returns null unless
		// something new was started, which is what assertNull(started(home)) relies on.
		Intent last = null;
		for (Intent next = shadowOf(a).getNextStartedActivity(); next != null; next = shadowOf(a).getNextStartedActivity()) {
			last = next;
		}
		return last;
	}

	/**
	 * A null intent gives null, so an assertEquals against a class name fails with a message
	 * instead of throwing. Any other intent must carry an explicit component, because
	 * getComponent() is dereferenced directly.
	 */
	private static String target(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The tab host with the community home filled from the stand-in; returns the home (the tab's activity). */
	private Activity home(String community) throws Exception {
		// The tab host is a TabActivity, and the community home is the current activity of its
		// LocalActivityManager, not the MainActivity itself.
		final TabActivity main = launch(MainActivity.class, null);
		final Activity home = main.getLocalActivityManager().getCurrentActivity();
		// A null name skips the wait, for tests where the location step fails and the home never
		// fills.
		if (community != null) {
			waitFor("the home filled", () -> community.equals(text(home, R.id.community_header_title))
					&& text(home, R.id.community_home_notice).length() > 0);
		}
		// Throws away whatever the home started while loading, so a test's first started(home)
		// reports only its own click.
		started(home);
		return home;
	}

	/**
	 * Returns an empty string until the WebView has been given data, so a waitFor on contains(...)
	 * keeps polling instead of failing on null.
	 */
	private static String webData(Activity a, int id) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	// ---- the home ----

	@Test
	public void homeFillsFromLocationAndOpensNoticeSaleAndLiked() throws Exception {
		Activity home = home("西湖花园");
		assertEquals("杭州市", text(home, R.id.community_header_left_text));
		assertEquals("本周六小区停水通知", text(home, R.id.community_home_notice));
		assertEquals("有机大米5kg 限量100袋", text(home, R.id.community_home_tv_qiang_gou));
		// Loading the home must leave the ids from @Before in place when the located city and
		// community match them.
		assertEquals(1, System.getAppSystem().getmCityId());
		assertEquals(1, System.getAppSystem().getmCommunityId());
		// The sale starts years ahead: the countdown counts whole days (the cast once overflowed the day count).
		long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2035-01-01 10:00:00").getTime()
				- java.lang.System.currentTimeMillis();
		// left is in milliseconds, and the multiplication is done in long (86,400,000 ms per day).
		// With 10 days and 3 hours to go, left / 86,400,000 is 10, so the text must start with
		// "10天".
		assertTrue(text(home, R.id.community_home_tv_dao_ji_shi), text(home, R.id.community_home_tv_dao_ji_shi)
				.startsWith(left / (24 * 60 * 60 * 1000L) + "天"));

		// The liked list (its first row opens the product detail).
		final ListView liked = (ListView) home.findViewById(R.id.community_home_list);
		// The liked list fills after its own request, so the test waits before clicking row 0.
		waitFor("liked list", () -> liked.getAdapter().getCount() > 0);
		liked.performItemClick(null, 0, 0);
		Intent detail = started(home);
		assertEquals(FreshProductInfoActivity.class.getName(), target(detail));

		// The notice's detail screen shows the notice from /system/notice.
		click(home, R.id.community_home_notice);
		// The notice entry passes the notice's id (1) under IntentBundleKey.ID; the same intent is
		// then launched to check that the detail screen fetches the content.
		Intent notice = started(home);
		assertEquals(1, notice.getIntExtra(IntentBundleKey.ID, -1));
		final Activity info = launch(ImgAndTextInfoActivity.class, notice);
		// The content reaches the WebView asynchronously through loadDataWithBaseURL, hence the
		// polling on webData.
		waitFor("notice text", () -> webData(info, R.id.img_text_info_webview).contains("停水检修"));

		click(home, R.id.community_home_tv_qiang_gou);
		Intent sale = started(home);
		// The sale line opens the sale product detail with product id 1 rather than the fresh one
		// the liked list opens.
		assertEquals(SaleProductInfoActivity.class.getName(), target(sale));
		assertEquals(1, sale.getIntExtra(IntentBundleKey.PRODUCT_ID, -1));
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		Activity home = home("西湖花园");
		// Each row pairs a clickable view with the activity it must start. Clean and nurse share
		// ServiceIntroActivity and differ only in the FLAG extra, which is checked for clean
		// below.
		Object[][] entries = {
				{ R.id.community_home_ll_package_collect, CommunityPackageCollectActivity.class },
				{ R.id.community_home_ll_express, BiaoJuActivity.class },
				{ R.id.community_home_ll_maintain, MainTainActivity.class },
				{ R.id.community_home_ll_unlock_move, CommunityWorkActivity.class },
				{ R.id.community_home_ll_clean, ServiceIntroActivity.class },
				{ R.id.community_home_ll_nurse, ServiceIntroActivity.class },
				{ R.id.community_home_ll_group_paty, FreshHomeChangeActivity2.class },
				{ R.id.community_home_ll_mei_shi_kh, NearbyHomeChangeActivity2.class },
				{ R.id.community_home_ll_xing_qi_liu, SaleHomeActivity2.class },
				// Not logged in: the BBS and the scanner ask for a login first.
				{ R.id.community_home_ll_bbs, RegistOrLoginActivity.class },
				{ R.id.community_header_right_img, RegistOrLoginActivity.class } };
		for (Object[] entry : entries) {
			// started() drains the queue on every pass, so each assertion sees only that entry's
			// start.
			click(home, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), target(started(home)));
		}
		click(home, R.id.community_home_ll_package_collect);
		// The package entry passes the community id from the System bean, 1 here.
		assertEquals(1, started(home).getIntExtra(IntentBundleKey.COMMUNITY_ID, -1));
		click(home, R.id.community_home_ll_clean);
		// Flag 5 is the clean service; introThenBookingIsStored launches the intro with the same
		// value.
		assertEquals(5, started(home).getIntExtra(IntentBundleKey.FLAG, -1));
		click(home, R.id.community_home_ll_con_store);
		// This entry starts nothing and only shows the not-yet-open toast.
		assertNull(started(home));
		assertEquals("功能未开放，敬请期待", toast());
	}

	@Test
	public void unknownCityOpensTheCityPicker() throws Exception {
		// A city the server has not opened: the home refuses it with a toast, sets the city id
		// back to -1 despite @Before, and starts the city picker.
		java.lang.System.setProperty("ixranex.location.city", "成都市");
		Activity home = home(null);
		waitFor("the refusal", () -> "城市未开通，请选择城市".equals(toast()));
		assertEquals(-1, System.getAppSystem().getmCityId());
		// The picker is started for a result, so it is read from getNextStartedActivityForResult
		// rather than from started().
		assertEquals(SelectCityActivity.class.getName(), target(shadowOf(home).getNextStartedActivityForResult().intent));
	}

	@Test
	public void noCityFromLocationKeepsEntriesClosedAndTitleSafe() throws Exception {
		// An empty city means location failed: the home reports it and its entries stay closed,
		// giving the init-failure toast and starting nothing.
		java.lang.System.setProperty("ixranex.location.city", "");
		Activity home = home(null);
		assertEquals("定位失败，请检查定位设置", toast());
		click(home, R.id.community_home_ll_express);
		assertEquals("初始化失败，请尝试重新启动APP", toast());
		assertNull(started(home));
		// The title opens the community picker even before any /system answer (it once threw).
		click(home, R.id.community_header_title);
		assertEquals(SelectCommunityActivity.class.getName(), target(started(home)));
	}

	@Test
	public void noSaleInTheCityIsToldNotOpened() throws Exception {
		// With the sales table emptied before launch, the home has no sale, and tapping the sale
		// line only toasts.
		mServer.mDb.all("sales").clear();
		Activity home = home("西湖花园");
		click(home, R.id.community_home_tv_qiang_gou);
		assertEquals("暂未获取该商品的信息", toast());
		assertNull(started(home));
	}

	// ---- city and community pickers ----

	@Test
	public void pickedCityAndCommunityReloadTheHome() throws Exception {
		final Activity home = home("西湖花园");
		// The static flag is cleared first, so the final assertTrue proves that this city change
		// set it.
		SaleHomeFragment.isCityChanged = false;
		click(home, R.id.community_header_left_text);
		ShadowActivity.IntentForResult toCity = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), target(toCity.intent));
		// Only the low 16 bits are compared, which is the request code as the caller passed it
		// even if a support fragment started the picker.
		assertEquals(8, toCity.requestCode & 0xffff);

		final Activity city = launch(SelectCityActivity.class, toCity.intent);
		final ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		waitFor("opened cities", () -> data(cities).getCount() == 2);
		// Row 1 of the two opened cities has id 2, which the city picker passes on to the
		// community picker as CITY_ID.
		cities.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult toCommunity = shadowOf(city).getNextStartedActivityForResult();
		assertEquals(2, toCommunity.intent.getIntExtra(IntentBundleKey.CITY_ID, -1));

		Activity community = launch(SelectCommunityActivity.class, toCommunity.intent);
		final ListView communities = (ListView) community.findViewById(R.id.select_community_community_list);
		waitFor("communities of 北京市", () -> data(communities).getCount() == 2);
		// The search looks in the picked city (it once looked in the city shown on the home).
		type(community, R.id.select_community_et_search, "朝阳");
		click(community, R.id.select_community_iv_search_button);
		final ListView found = (ListView) community.findViewById(R.id.select_community_search_community_list);
		waitFor("search result", () -> found.getVisibility() == View.VISIBLE);
		assertEquals(1, found.getAdapter().getCount());
		// Picking a search row sets result code 534 on the community picker.
		found.performItemClick(null, 0, 0);
		assertEquals(534, shadowOf(community).getResultCode());
		// Robolectric does not hand results between activities, so each picker's result is
		// delivered by hand: first to the city picker, which then finishes and passes it on, and
		// then to the home.
		shadowOf(city).receiveResult(toCommunity.intent, 534, shadowOf(community).getResultIntent());
		assertTrue(city.isFinishing());
		shadowOf(home).receiveResult(toCity.intent, 534, shadowOf(city).getResultIntent());
		// Lets the home's reload, posted on receiving the result, run before polling.
		idle();

		// Waits both for the new city id and for the new community's notice, since the header and
		// the notice come from separate answers.
		waitFor("the home of 朝阳小区", () -> System.getAppSystem().getmCityId() == 2
				&& "朝阳区垃圾分类宣传周".equals(text(home, R.id.community_home_notice)));
		assertEquals("北京市", text(home, R.id.community_header_left_text));
		assertEquals("朝阳小区", text(home, R.id.community_header_title));
		assertEquals(4, System.getAppSystem().getmCommunityId());
		assertTrue(SaleHomeFragment.isCityChanged);

		// The title picks a community of the city now shown.
		click(home, R.id.community_header_title);
		ShadowActivity.IntentForResult again = shadowOf(home).getNextStartedActivityForResult();
		// The title uses request code 9, and it now sends city 2, the city just picked, not the
		// city from @Before.
		assertEquals(9, again.requestCode & 0xffff);
		assertEquals(2, again.intent.getIntExtra(IntentBundleKey.CITY_ID, -1));
	}

	@Test
	public void tenCommunitiesArePagedOnce() throws Exception {
		// Each copy of community 4 loses its id, so insert stores it as a new row in the same
		// city. With the city's two existing communities that makes exactly ten, one full page.
		for (int i = 0; i < 8; i++) {
			JsonObject c = mServer.mDb.byId("communities", 4).deepCopy();
			c.remove("id");
			c.addProperty("name", "北京小区" + i);
			mServer.mDb.insert("communities", c);
		}
		Activity pick = launch(SelectCommunityActivity.class, new Intent().putExtra(IntentBundleKey.CITY_ID, 2));
		final XListView list = (XListView) pick.findViewById(R.id.select_community_community_list);
		waitFor("a full page", () -> data(list).getCount() == 10);
		// Load-more asks for what follows the page held (it once fetched the same page again).
		((SelectCommunityFragment) ((FragmentActivity) pick).getSupportFragmentManager().findFragmentById(android.R.id.content)).onLoadMore();
		// The answer after the first ten adds nothing and turns pull-to-load off; the count
		// staying at 10 shows the first page was not appended twice.
		waitFor("the end of the list", () -> !list.getEnablePullLoad());
		assertEquals(10, data(list).getCount());
	}

	// ---- 社区政务 ----

	@Test
	public void juWeiHuiShowsTheCommunitysCommittee() throws Exception {
		Activity work = launch(CommunityWorkActivity.class, null);
		click(work, R.id.community_work_ll_ju_wei_hui);
		// follow(work) gives the screen the click started, launched, so its own requests run.
		final Activity ju = follow(work);
		assertEquals(JuAndWuActivity.class, ju.getClass());
		waitFor("committee", () -> text(ju, R.id.ju_an_wu_tv_1).length() > 0);
		assertEquals("管辖小区：", text(ju, R.id.ju_an_wu_t1));
		assertEquals("西湖花园、湖滨小区", text(ju, R.id.ju_an_wu_tv_1));
		assertEquals("周一至周五 9:00-17:00", text(ju, R.id.ju_an_wu_tv_2));
		assertEquals("湖滨路20号", text(ju, R.id.ju_an_wu_tv_3));
		assertEquals("0571-87001234", text(ju, R.id.ju_an_wu_tv_4));

		// The appointment entry opens nothing and shows only a toast.
		click(work, R.id.community_work_ll_yu_yue_ban_shi);
		assertEquals("开发中，敬请期待...", toast());
	}

	@Test
	public void noticesListAndDetail() throws Exception {
		Activity work = launch(CommunityWorkActivity.class, null);
		click(work, R.id.community_work_ll_tong_zhi);
		Activity list = follow(work);
		assertEquals(ZhengWuListActivity.class, list.getClass());
		final ListView rows = (ListView) list.findViewById(R.id.zheng_wu_list);
		waitFor("notices", () -> data(rows).getCount() == 2);
		assertTrue(screenText(list), screenText(list).contains("消防演练通知"));
		// Position 1 is the fire-drill notice; its detail shows the title at once and the body
		// once the WebView is fed.
		rows.performItemClick(null, 1, 0);
		final Activity info = follow(list);
		assertEquals(ZhengWuInfoActivity.class, info.getClass());
		assertTrue(screenText(info).contains("消防演练通知"));
		waitFor("notice content", () -> webData(info, R.id.zheng_wu_info_webview).contains("6月20日下午进行消防演练"));
		// With the table emptied, a pull-to-refresh must replace the list with zero rows instead
		// of keeping the old ones.
		mServer.mDb.all("zhengwu").clear();//通知都已撤下
		pull(rows);
		waitFor("no notices", () -> data(rows).getCount() == 0);
		// A pull that fails offline must still close the refresh header.
		offline(() -> pull(rows));
		assertFalse(refreshing(rows));//下拉刷新已收起
	}

	// ---- service introduction and booking ----

	@Test
	public void introThenBookingIsStored() throws Exception {
		// Logging in as this user makes the stored booking carry customerId 1.
		UserLogin.logIn("13800000000", "123456");
		final Activity intro = launch(ServiceIntroActivity.class, new Intent().putExtra(IntentBundleKey.FLAG, 5));
		waitFor("introduction", () -> text(intro, R.id.intro_intro).length() > 0);
		assertEquals("杭州地区保洁服务，2小时起订。", text(intro, R.id.intro_intro));
		// The intro's header text opens the booking form with the same service flag.
		click(intro, R.id.header_rignt_text);
		Activity book = follow(intro);
		assertEquals(CommunityServiceActivity.class, book.getClass());

		type(book, R.id.service_et_addr, "西湖花园3幢201");
		type(book, R.id.service_et_contact, "13800000000");
		click(book, R.id.service_tv_commit);
		// With the content field empty the form refuses locally, and no booking row is written.
		assertEquals("请把信息填写完整", toast());
		assertTrue(mServer.mDb.all("bookings").isEmpty());

		type(book, R.id.service_et_content, "厨房深度保洁");
		click(book, R.id.service_tv_commit);
		waitFor("the booking", () -> mServer.mDb.all("bookings").size() == 1);
		waitFor("done", () -> book.isFinishing());
		assertEquals("提交成功", toast());
		JsonObject row = mServer.mDb.all("bookings").get(0);
		assertEquals(1, row.get("customerId").getAsInt());
		assertEquals(5, row.get("type").getAsInt());
		assertEquals("厨房深度保洁", row.get("description").getAsString());
		// No time was picked, so the stored appointment time is the immediate-booking text.
		assertEquals("立即预约", row.get("appointmentTime").getAsString());
	}

	@Test
	public void bookingAsksForLogin() throws Exception {
		// No login here: the form is complete, yet the commit asks for a login, opens the login
		// screen and writes nothing.
		Activity book = launch(CommunityServiceActivity.class, new Intent().putExtra(IntentBundleKey.FLAG, 1));
		type(book, R.id.service_et_addr, "西湖花园3幢201");
		type(book, R.id.service_et_contact, "13800000000");
		type(book, R.id.service_et_content, "空调不制冷");
		click(book, R.id.service_tv_commit);
		assertEquals("请先登录", toast());
		assertEquals(RegistOrLoginActivity.class.getName(), target(started(book)));
		assertTrue(mServer.mDb.all("bookings").isEmpty());
	}

	// ---- package collect, then the express request ----

	@Test
	public void packageCollectThenExpressRequest() throws Exception {
		UserLogin.logIn("13800000000", "123456");
		final Activity collect = launch(CommunityPackageCollectActivity.class,
				new Intent().putExtra(IntentBundleKey.COMMUNITY_ID, 1));
		// The collect address comes from the server for community 1, prefixed with the community's
		// name and followed by a newline.
		waitFor("the address", () -> text(collect, R.id.package_collect_tv_addr).length() > 0);
		assertEquals("西湖花园小区包裹代收签收地址：\n西湖花园南门物业服务中心", text(collect, R.id.package_collect_tv_addr));

		click(collect, R.id.package_collect_commit);
		final Activity express = follow(collect);
		assertEquals(CommunityExpressActivity.class, express.getClass());
		final Spinner cities = (Spinner) express.findViewById(R.id.express_sp_get_city);
		waitFor("cities", () -> cities.getAdapter().getCount() == 2);
		// Index 1 of the two cities; its name, 北京市, must reach the stored row as getCity.
		cities.setSelection(1);
		// Gives the spinner's selection callback time to run before the form is filled and sent.
		idleFor(100);
		type(express, R.id.express_et_send_name, "小林");
		type(express, R.id.express_et_send_phone, "13800000000");
		type(express, R.id.express_et_send_addr, "西湖花园3幢201");
		type(express, R.id.express_et_get_name, "老王");
		// Seven digits fail the phone check, so the first commit only toasts and writes nothing.
		type(express, R.id.express_et_get_phone, "1390000");
		type(express, R.id.express_et_get_addr, "朝阳区光华路9号");
		click(express, R.id.express_tv_commit);
		assertEquals("手机号码格式不正确", toast());

		type(express, R.id.express_et_get_phone, "13900000000");
		click(express, R.id.express_tv_commit);
		waitFor("the request", () -> mServer.mDb.all("expresses").size() == 1);
		waitFor("done", () -> express.isFinishing());
		JsonObject row = mServer.mDb.all("expresses").get(0);
		assertEquals(1, row.get("customerId").getAsInt());
		// The community id is 1, matching both the launching intent and the @Before community.
		assertEquals(1, row.get("communityId").getAsInt());
		assertEquals("老王", row.get("getName").getAsString());
		// the picked city reaches the server (it was once checked and dropped)
		assertEquals("北京市", row.get("getCity").getAsString());
	}

	@Test
	public void packageCollectOfUnknownCommunityShowsNoData() throws Exception {
		final Activity collect = launch(CommunityPackageCollectActivity.class,
				new Intent().putExtra(IntentBundleKey.COMMUNITY_ID, 99));
		// Community 99 has no collect data: the no-data view shows and the address text never gets
		// a literal "null".
		waitFor("the answer", () -> collect.findViewById(R.id.package_collect_tv_no_data).getVisibility() == View.VISIBLE);
		assertFalse(text(collect, R.id.package_collect_tv_addr).contains("null"));
		Activity none = launch(CommunityPackageCollectActivity.class, new Intent());//没有小区id
		assertEquals(none.getString(R.string.error_for_id), toast());
		assertNull(none.findViewById(R.id.txt_loading_note));//加载提示已去掉
	}

	// ---- 到门维修 ----

	@Test
	public void maintainOpensTheFourIntroductions() throws Exception {
		Activity maintain = launch(MainTainActivity.class, null);
		int[] ids = { R.id.maintain_jia_dian_wei_xiu, R.id.maintain_guan_dao_shu_tong, R.id.maintain_kai_suo_fu_wu,
				R.id.maintain_ban_jia_fu_wu };
		// The flags pair with ids by index, so the two arrays must stay the same length and order.
		int[] flags = { 1, 3, 4, 6 };
		for (int i = 0; i < ids.length; i++) {
			click(maintain, ids[i]);
			// Each click's start is drained right away, so the next pass sees only its own intent.
			Intent intro = started(maintain);
			assertEquals(ServiceIntroActivity.class.getName(), target(intro));
			assertEquals(flags[i], intro.getIntExtra(IntentBundleKey.FLAG, -1));
		}
	}

	// ---- BiaoJu ----

	@Test
	public void biaoJuPricesTheDistanceOfTwoPickedCommunities() throws Exception {
		final Activity biaoJu = launch(BiaoJuActivity.class, null);
		waitFor("price rule", () -> text(biaoJu, R.id.biao_ju_fu_wu_biao_zhun).length() > 0);
		// The rule text gives 8.0 for the first 2.5 km plus 2.0 for each further kilometre.
		assertEquals("初始2.5km价格为8.0元;超过2.5km，则每公里加收2.0元;", text(biaoJu, R.id.biao_ju_fu_wu_biao_zhun));

		// The start from the list of the city's communities.
		click(biaoJu, R.id.biao_ju_community_1);
		ShadowActivity.IntentForResult first = shadowOf(biaoJu).getNextStartedActivityForResult();
		// The start picker is opened in city 1, the city set in @Before.
		assertEquals(1, first.intent.getIntExtra(IntentBundleKey.CITY_ID, -1));
		Activity pick = launch(SelectCommunityActivity.class, first.intent);
		final ListView list = (ListView) pick.findViewById(R.id.select_community_community_list);
		waitFor("communities", () -> data(list).getCount() == 3);
		list.performItemClick(null, 1, 0);
		// The picker's result is delivered by hand, as Robolectric does not deliver it.
		shadowOf(biaoJu).receiveResult(first.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("西湖花园", text(biaoJu, R.id.biao_ju_community_1));

		// The end by its name.
		click(biaoJu, R.id.biao_ju_community_2);
		ShadowActivity.IntentForResult second = shadowOf(biaoJu).getNextStartedActivityForResult();
		final Activity search = launch(SelectCommunityActivity.class, second.intent);
		// the search after the city's list: that list's answer shows the list again, over an earlier search result
		final ListView all = (ListView) search.findViewById(R.id.select_community_community_list);
		// Waiting for the city's list first keeps that answer from arriving after the search and
		// covering its result.
		waitFor("the city's communities", () -> data(all).getCount() == 3);
		type(search, R.id.select_community_et_search, "滨江");
		click(search, R.id.select_community_iv_search_button);
		final ListView found = (ListView) search.findViewById(R.id.select_community_search_community_list);
		waitFor("search result", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		shadowOf(biaoJu).receiveResult(second.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("滨江花苑", text(biaoJu, R.id.biao_ju_community_2));

		waitFor("distance", () -> text(biaoJu, R.id.biao_ju_ju_li).length() > 0);
		assertEquals("预计9.0公里", text(biaoJu, R.id.biao_ju_ju_li));
		// Matches the rule: 8.0 + (9.0 − 2.5) × 2.0 = 8.0 + 13.0 = 21.0.
		assertEquals("21.0元", text(biaoJu, R.id.biao_ju_price));

		// A community the server no longer has.
		mServer.mDb.remove("communities", 3);
		// The same picked result is delivered again after community 3 is removed from the server;
		// the screen must refuse it with a toast.
		shadowOf(biaoJu).receiveResult(second.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor("refusal", () -> "小区不存在".equals(toast()));
	}
}
