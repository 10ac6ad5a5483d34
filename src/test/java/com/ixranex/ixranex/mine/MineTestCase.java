package com.ixranex.ixranex.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.view.XListView;

import org.robolectric.util.ReflectionHelpers;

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
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the action with the network down (the stand-in stopped), then brings the stand-in back. */
	protected void offline(Runnable action) throws Exception {
		mServer.stop();
		action.run();
		waitFor("the failure", () -> answered());
		System.setProperty("http.proxyPort", String.valueOf(mServer.start(0)));
	}

	/** Whether the list's pull-refresh header still spins. */
	protected static boolean refreshing(ListView lv) {
		return ReflectionHelpers.getField(lv, "mPullRefreshing");
	}

	/** What the list's pull gestures call. */
	protected static XListView.IXListViewListener pull(ListView lv) {
		return ReflectionHelpers.getField(lv, "mListViewListener");
	}

}
