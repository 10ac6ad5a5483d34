/*
 * Shared setup for the mine tests, which begin on a logged-in mine home screen and check
 * navigation by the class name of the intent a screen fired.
 */
package com.ixranex.ixranex.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.user.UserLogin;

import host.AppTestCase;

/** The mine tests' helpers. */
public abstract class MineTestCase extends AppTestCase {

	static final String DEMO = "13800000000";

	/** Logs the demo user in and opens the mine tab's activity. */
	static Activity loggedInHome() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		return launch(MineHomeActivity.class, null);
	}

	/** The class the activity asked to start last. */
	static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call reads a later start;
		// with nothing started it returns null and this line throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

}
