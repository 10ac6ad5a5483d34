/*
 * Drives the user flows end to end against the StubServer. Each test launches real activities,
 * types into their fields and clicks, then checks toasts, the activity started next, the app's
 * stored user, its preferences and the server's tables through mServer.mDb. Activities started by
 * startActivity are opened with follow, and network answers are awaited with waitFor because they
 * arrive off the main thread. getCode and registFragment share the code-request steps between the
 * register and forgotten-password tests.
 */
package com.ixranex.ixranex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.MainActivity;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.model.mine.activity.SettingActivity;
import com.ixranex.ixranex.model.mine.activity.SplashActivity;
import com.ixranex.ixranex.model.user.activity.ForgetPwdActivity;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestCase;

/** Login, register with SMS code, forgotten password, logout, and the splash's re-login. */
public class UserTest extends AppTestCase {
	/**
	 * DEMO is the seeded user with password 123456 and id 1; NEW has no account in the seeded
	 * users table, so registering it creates one.
	 */
	private static final String DEMO = "13800000000";
	private static final String NEW = "13700000000";

	/** Asks for a code on the register form (fragment or ForgetPwdActivity) and waits for the app to hold it. */
	private String getCode(Activity a, final Object holder, String phone) throws Exception {
		type(a, R.id.edt_regist_phone, phone);
		click(a, R.id.regist_get_code);
		// The form keeps the SMS answer in a field named token; once that is set the server has
		// stored the code, so the code is read back from the smscodes table rather than from the
		// screen.
		waitFor("sms code", () -> ReflectionHelpers.getField(holder, "token") != null);
		return mServer.mDb.first("smscodes", "mobile", phone).get("code").getAsString();
	}

	/**
	 * Switches the login screen to its register form and returns the fragment now in R.id.content,
	 * the object that holds the token getCode waits on.
	 */
	private static Object registFragment(RegistOrLoginActivity a) {
		click(a, R.id.regist);
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void loginOpensTheScreenAskedFor() throws Exception {
		// A plain Activity acts as the caller, so its start of the login screen is what follow
		// then launches.
		Activity from = launch(Activity.class, null);
		RegistOrLoginActivity.launchRegistOrLoginActivity(from, SettingActivity.class);
		final Activity login = follow(from);
		UserLogin.submit(login, DEMO, "123456");
		// A successful login finishes the screen and starts the target given at launch; the
		// password is also kept in preferences for a later re-login.
		waitFor("login", () -> login.isFinishing());
		assertEquals(SettingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", UserLogin.current().getId());
		assertEquals("123456", PreferenceUtils.getPrefString(app(), PreferenceUtils.PASS_WORD, ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Activity login = launch(RegistOrLoginActivity.class, null);
		// Empty fields are refused on the screen before any request, so their toasts are checked
		// at once; only the wrong password needs waitFor for the server's refusal.
		UserLogin.submit(login, "", "");
		assertEquals(app().getString(R.string.str_input_phone), toast());
		UserLogin.submit(login, DEMO, "");
		assertEquals(app().getString(R.string.str_input_pwd), toast());
		UserLogin.submit(login, DEMO, "654321");
		waitFor("refusal", () -> "登陆失败".equals(toast()));
		assertNull(UserLogin.current());
		assertFalse(login.isFinishing());
	}

	/** Mended: the target of an earlier, abandoned login no longer opens after a later plain login. */
	@Test
	public void laterLoginOpensNoStaleTarget() throws Exception {
		Activity from = launch(Activity.class, null);
		RegistOrLoginActivity.launchRegistOrLoginActivity(from, SettingActivity.class);
		Activity first = follow(from);
		// Leaving the first screen by its title image abandons it with SettingActivity still given
		// as its target.
		click(first, R.id.change_title_img);
		assertTrue(first.isFinishing());
		// The second screen is launched with no target, so after logging in it must start nothing.
		final Activity second = launch(RegistOrLoginActivity.class, null);
		UserLogin.submit(second, DEMO, "123456");
		waitFor("login", () -> second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void splashLogsTheStoredUserInAgain() throws Exception {
		// With mobile and password stored, the splash logs in again without showing the login
		// screen.
		PreferenceUtils.setPrefString(app(), PreferenceUtils.USER_MOBILE, DEMO);
		PreferenceUtils.setPrefString(app(), PreferenceUtils.PASS_WORD, "123456");
		launch(SplashActivity.class, null);
		waitFor("re-login", () -> UserLogin.current() != null);
		assertEquals("小林", UserLogin.current().getName());
	}

	@Test
	public void registerWithSmsCodeThenChooseCommunity() throws Exception {
		// The city is taken from the first seeded community, so the community list the app loads
		// after registering contains that community.
		JsonObject community = mServer.mDb.all("communities").get(0);
		System.getAppSystem().setmCityId(community.get("cityId").getAsInt());
		RegistOrLoginActivity a = launch(RegistOrLoginActivity.class, null);
		String code = getCode(a, registFragment(a), NEW);
		type(a, R.id.edt_regist_code, code);
		type(a, R.id.edt_regist_pwd, "abc123");
		click(a, R.id.btn_regist);
		final ShadowActivity shadow = shadowOf(a);
		waitFor("community list", () -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity(); // the same start, where the plain list holds it too
		assertEquals(SelectCommunityActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("abc123", mServer.mDb.first("users", "mobile", NEW).get("password").getAsString());
		// Registering already logs the new user in before any community is chosen.
		assertNotNull(UserLogin.current());

		Community chosen = new Community();
		chosen.setmId(community.get("id").getAsInt());
		// Hands the community back as the result of the community pick; the app then opens
		// MainActivity and records that community's name on the user.
		shadow.receiveResult(pick.intent, 534, new Intent().putExtra(IntentBundleKey.SERIALIZABLE, chosen));
		waitFor("home", () -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(community.get("name").getAsString(), UserLogin.current().getCommunityName());
	}

	/** Includes the mend: a code other than the one the SMS answer gave now shows the "wrong code" message. */
	@Test
	public void registerRefusesEmptyFieldsAndWrongCode() throws Exception {
		RegistOrLoginActivity a = launch(RegistOrLoginActivity.class, null);
		Object form = registFragment(a);
		// With no phone typed, the code request is refused on the screen with the phone prompt.
		click(a, R.id.regist_get_code);
		assertEquals(app().getString(R.string.str_input_phone), toast());
		String code = getCode(a, form, NEW);
		click(a, R.id.btn_regist);
		assertEquals(app().getString(R.string.str_input_code), toast());
		// Picks a code sure to differ from the real one: 111111, or 222222 when the real code is
		// 111111.
		type(a, R.id.edt_regist_code, code.equals("111111") ? "222222" : "111111");
		click(a, R.id.btn_regist);
		assertEquals(app().getString(R.string.str_input_pwd), toast());
		type(a, R.id.edt_regist_pwd, "abc123");
		click(a, R.id.btn_regist);
		assertEquals(app().getString(R.string.str_code_error), toast());
		// Gives a register request, had one been sent, time to reach the server before the users
		// table is checked.
		Thread.sleep(300);
		idle();
		assertNull(mServer.mDb.first("users", "mobile", NEW));
		// The failed attempt leaves the stored code for NEW in place.
		assertNotNull(mServer.mDb.first("smscodes", "mobile", NEW));
	}

	/** Mended: a second request restarts the 60 s countdown; a malformed phone gets no code. */
	@Test
	public void secondCodeRequestRestartsCountdown() throws Exception {
		RegistOrLoginActivity a = launch(RegistOrLoginActivity.class, null);
		registFragment(a);
		TextView button = (TextView) a.findViewById(R.id.regist_get_code);
		// A seven-digit phone: the countdown still starts, but no code is stored on the server.
		type(a, R.id.edt_regist_phone, "1380000");
		click(a, R.id.regist_get_code);
		// One second of looper time takes the countdown from 60 to 59s.
		idleFor(1000);
		assertEquals("59s", button.getText().toString());
		// Running the clock past the end re-enables the button with its original label.
		idleFor(60000);
		assertTrue(button.isEnabled());
		assertEquals(app().getString(R.string.str_get_code), button.getText().toString());
		assertTrue(mServer.mDb.all("smscodes").isEmpty());
		type(a, R.id.edt_regist_phone, NEW);
		click(a, R.id.regist_get_code);
		idleFor(1000);
		// The second request starts the countdown again from the top, so one second later it reads
		// 59s once more.
		assertFalse(button.isEnabled());
		assertEquals("59s", button.getText().toString());
	}

	/** Includes the mend: the nickname stays the user's name, the phone is kept as the phone. */
	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		Activity login = launch(RegistOrLoginActivity.class, null);
		click(login, R.id.loginAsk);
		final Activity forget = follow(login);
		// ForgetPwdActivity keeps the token itself, so it is both the screen and the holder.
		String code = getCode(forget, forget, DEMO);
		type(forget, R.id.edt_regist_code, code);
		type(forget, R.id.edt_regist_pwd, "888888");
		click(forget, R.id.btn_regist);
		waitFor("reset", () -> forget.isFinishing());
		assertEquals(ForgetPwdActivity.class, forget.getClass());
		// After the reset the screen finishes and opens MainActivity with the user logged in; the
		// new password is also stored with the mobile.
		assertEquals(MainActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
		assertEquals("888888", mServer.mDb.first("users", "mobile", DEMO).get("password").getAsString());
		assertEquals("小林", UserLogin.current().getName());
		assertEquals(DEMO, PreferenceUtils.getPrefString(app(), PreferenceUtils.USER_MOBILE, ""));
		assertEquals("888888", PreferenceUtils.getPrefString(app(), PreferenceUtils.PASS_WORD, ""));
	}

	@Test
	public void logoutClearsTheUserAndEntriesAskToLogInAgain() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		// MineHomeActivity is built through a controller so the test can stop and later restart
		// it, as happens when the settings screen covers it and then closes.
		ActivityController<MineHomeActivity> mine = Robolectric.buildActivity(MineHomeActivity.class).setup();
		idle();
		click(mine.get(), R.id.imbtn_shezhi);
		Activity settings = follow(mine.get());
		// Pausing and stopping matches the mine screen being covered by settings; restarting it
		// later makes it refresh for the logged-out state.
		mine.pause().stop();
		click(settings, R.id.btn_dengchu);
		assertTrue(settings.isFinishing());
		assertNull(UserLogin.current());
		assertEquals("", PreferenceUtils.getPrefString(app(), PreferenceUtils.PASS_WORD, ""));
		mine.restart().resume();
		idle();
		// Logged out, the mine screen shows its login/register button, and an entry such as the
		// address opens the login screen.
		assertEquals(View.VISIBLE, mine.get().findViewById(R.id.btn_login_zhuce).getVisibility());
		click(mine.get(), R.id.mine_di_zhi);
		assertEquals(RegistOrLoginActivity.class.getName(), shadowOf(mine.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
