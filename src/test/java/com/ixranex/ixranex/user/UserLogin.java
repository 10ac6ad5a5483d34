/*
 * Logs a test user in through the app's own login screen and reads back the user the application
 * object keeps. logIn launches RegistOrLoginActivity, submit fills the two fields and taps login,
 * and current asks the application for its stored user; logIn keeps idling the main looper until
 * that user is non-null.
 */
package com.ixranex.ixranex.user;

import android.app.Activity;
import android.widget.EditText;

import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.model.user.bean.UserInfo;

import org.robolectric.RuntimeEnvironment;

import host.AppTestCase;

/**
 * Logging in for any area's test: the app's own login screen, as a user reaches it, with the stand-in answering.
 * Demo user: 13800000000 / 123456 (id 1); a second one: 13900000000 / 654321 (id 2).
 * Use: UserInfo me = UserLogin.logIn("13800000000", "123456"); then me.getId() is the "principal".
 */
public class UserLogin {

	public static UserInfo logIn(String mobile, String password) throws Exception {
		Activity screen = AppTestCase.launch(RegistOrLoginActivity.class, null);
		submit(screen, mobile, password);
		// The server's answer arrives on volley's threads, so the looper is idled until the app
		// has stored a user; a refused login ends in a failed test after 15 s, never in a null
		// return.
		AppTestCase.waitFor("login " + mobile, () -> current() != null);
		return current();
	}

	/** Types phone and password into the login screen and taps the login button. */
	public static void submit(Activity screen, String mobile, String password) {
		((EditText) screen.findViewById(R.id.edt_login_phone)).setText(mobile);
		((EditText) screen.findViewById(R.id.edt_login_pwd)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		// Runs only what the click posted; the network answer is not awaited here, which is why
		// logIn waits afterwards.
		AppTestCase.idle();
	}

	/** The logged-in user as the app keeps it, or null. */
	public static UserInfo current() {
		return IxranexApplication.getInstance().getUserInfo(RuntimeEnvironment.getApplication());
	}
}
