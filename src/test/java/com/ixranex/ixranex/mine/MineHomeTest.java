/*
 * Tests the mine tab's home with the user logged in and logged out, the screen each entry opens,
 * and the daily sign-in points. Logged-out entries go through the login screen, and what the login
 * screen starts after it finishes is the entry's own screen. One test runs the real tab host and
 * mimics a login screen on top with pause and resume, so that the tab follows each login and
 * logout. The sign-in tests check the button text, the toast and the user's score on the server,
 * which grows by 5 only once a day, even across several home screens.
 */
package com.ixranex.ixranex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.MainActivity;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddressManagerActivity;
import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.model.mine.activity.MineOrderActivity;
import com.ixranex.ixranex.model.mine.activity.ModifyInfoActivity;
import com.ixranex.ixranex.model.mine.activity.MyCashCouponActivity;
import com.ixranex.ixranex.model.mine.activity.MyMessageActivity;
import com.ixranex.ixranex.model.mine.activity.MyShouCangActivity;
import com.ixranex.ixranex.model.mine.activity.NeighborhoodCircleActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreMallActivity;
import com.ixranex.ixranex.model.mine.activity.SettingActivity;
import com.ixranex.ixranex.model.mine.activity.YuYueListActivity;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.user.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's home: login entry, the user's head, the entries, and the daily sign-in. */
public class MineHomeTest extends MineTestCase {

	@Test
	public void loggedInHomeShowsTheUserAndOpensEachEntry() throws Exception {
		Activity home = loggedInHome();
		assertEquals(View.GONE, home.findViewById(R.id.btn_login_zhuce).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_touxiang).getVisibility());
		assertEquals(DEMO, text(home, R.id.mine_mobile));
		// entries and screens pair by index, so the two arrays must keep the same length and
		// order.
		int[] entries = { R.id.imbtn_shezhi, R.id.imbtn_xiao_xi, R.id.mine_yu_yue, R.id.mine_di_zhi, R.id.my_score_mall,
				R.id.lay_order, R.id.imbtn_xiaoxi, R.id.lay_dikouquan, R.id.lay_guanzhu, R.id.imbtn_bianji };
		Class<?>[] screens = { SettingActivity.class, MyMessageActivity.class, YuYueListActivity.class,
				AddressManagerActivity.class, ScoreMallActivity.class, MineOrderActivity.class, MyShouCangActivity.class,
				MyCashCouponActivity.class, NeighborhoodCircleActivity.class, ModifyInfoActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(home, entries[i]);
			// started here is compared with class names and drains between clicks, so each pass
			// checks only its own entry.
			assertEquals(screens[i].getName(), started(home));
		}
		// The header icons reach the same screens as the message and settings entries.
		click(home, R.id.header_left_icon);
		assertEquals(MyMessageActivity.class.getName(), started(home));
		click(home, R.id.header_right_more);
		assertEquals(SettingActivity.class.getName(), started(home));
	}

	/** 我的订单 and 我的收藏, tapped logged out, open after the login the screen they open logged in. */
	@Test
	public void loggedOutEntriesLogInFirstThenOpenTheirScreen() throws Exception {
		Activity home = launch(MineHomeActivity.class, null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login_zhuce).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lay_touxiang).getVisibility());
		assertEquals(MineOrderActivity.class.getName(), afterLogin(home, R.id.lay_order));
		// Logs out between the two entries, so the second also has to go through login.
		IxranexApplication.getInstance().loginOut(RuntimeEnvironment.getApplication());
		assertEquals(MyShouCangActivity.class.getName(), afterLogin(home, R.id.imbtn_xiaoxi));
	}

	/**
	 * Clicks an entry that needs a login, submits the demo credentials on the login screen, and
	 * returns what that screen starts once it finishes: the screen the entry leads to.
	 */
	private static String afterLogin(Activity home, int entry) throws Exception {
		click(home, entry);
		final Activity login = follow(home);
		assertTrue(login instanceof RegistOrLoginActivity);
		UserLogin.submit(login, DEMO, "123456");
		waitFor("login", () -> login.isFinishing());
		return started(login);
	}

	/** In the tab host the mine tab follows whoever logs in or out on top of it, sign-in state included. */
	@Test
	public void mineTabFollowsLoginsOnTopOfIt() throws Exception {
		// A real tab host is switched to the mine tab, so the tab's own activity is checked rather
		// than a lone MineHomeActivity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
		idle();
		final Activity mine = main.get().getLocalActivityManager().getCurrentActivity();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login_zhuce).getVisibility());
		// Each row holds a user, their password and the score they should have after one sign-in.
		String[][] users = { { DEMO, "123456", "205" }, { "13900000000", "654321", "55" } };
		for (String[] user : users) {
			main.pause();//the login screen on top
			UserLogin.logIn(user[0], user[1]);
			main.resume();
			// Waits until the resumed tab has the new user's sign-in state from the server, not
			// the previous user's.
			waitFor("sign-in state", () -> answered() && "签到".equals(text(mine, R.id.mine_qiandao)));
			assertEquals(user[0], text(mine, R.id.mine_mobile));
			click(mine, R.id.mine_qiandao);
			waitFor("signed in", () -> "已签到".equals(text(mine, R.id.mine_qiandao)));
			assertEquals(user[2], mServer.mDb.first("users", "mobile", user[0]).get("score").getAsString());
			main.pause();
			IxranexApplication.getInstance().loginOut(app());
			main.resume();
			idle();
			assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login_zhuce).getVisibility());
			// After logout the tab is back to the login button and an unsigned button, so the next
			// user starts clean.
			assertEquals("签到", text(mine, R.id.mine_qiandao));
		}
	}

	@Test
	public void signInGivesPointsOnceADay() throws Exception {
		final Activity first = loggedInHome();
		// A second home for the same user loads its sign-in state before the first one signs in.
		final Activity second = launch(MineHomeActivity.class, null);
		waitFor("sign-in state", () -> text(first, R.id.mine_qiandao).length() > 0 && text(second, R.id.mine_qiandao).length() > 0);
		assertEquals("签到", text(first, R.id.mine_qiandao));

		click(first, R.id.mine_qiandao);
		waitFor("sign-in", () -> text(first, R.id.mine_qiandao).equals("已签到"));
		assertEquals("您已签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		// One sign-in adds 5 points, bringing user 1 to 205.
		assertEquals(205, mServer.mDb.byId("users", 1).get("score").getAsInt());

		// the other screen still shows 签到: the server says it is done already
		click(second, R.id.mine_qiandao);
		waitFor("second sign-in", () -> text(second, R.id.mine_qiandao).equals("已签到"));
		assertEquals("您已签到过", ShadowToast.getTextOfLatestToast());
		// The second sign-in adds nothing; the score stays 205.
		assertEquals(205, mServer.mDb.byId("users", 1).get("score").getAsInt());

		final Activity again = launch(MineHomeActivity.class, null);
		// A home opened later loads the done state from the server.
		waitFor("state", () -> text(again, R.id.mine_qiandao).equals("已签到"));
	}
}
