/*
 * Boots the app from its launcher intent and walks it as a first-time user would: the splash, the
 * guide pager when it appears, then the tab host, printing each screen's visible texts and saving
 * a screenshot of each visited tab. Progress depends on the main looper's clock for the splash's
 * delay and on the server's answers, detected by the city id turning non-zero and by the loading
 * text leaving the screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.ixranex.ixranex.R;

import com.ixranex.ixranex.bean.System;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): boots the application from the manifest, launches the manifest's launcher activity, lets
 * the splash run on to the tab host, prints the activity on screen and its texts, writes a screenshot of each tab
 * under target/. Run with: mvn -B -Pstart test
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest's launcher intent, so whichever activity the app
		// declares as launcher is the one started, with that intent.
		Activity splash = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		print("launched", splash);
		// Three seconds of looper time let the splash's delayed start run.
		idleFor(3000);
		Activity main = follow(splash);
		if (!(main instanceof TabActivity)) {
			// first run: the guide; a user pages to its end and taps the button there
			print("first run", main);
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewflow);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			idle();
			// Every page view is searched for a visible enter button, so the one on the last page
			// is tapped wherever the pager placed it among its children.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View enter = pager.getChildAt(i).findViewById(R.id.btn_ok);
				if (enter.getVisibility() == View.VISIBLE) {
					enter.performClick();
				}
			}
			main = follow(main);
		}
		final TabHost tabs = ((TabActivity) main).getTabHost();
		// A non-zero city id means the app has received the server's answer for its location.
		waitFor("the community home filled from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.getAppSystem().getmCityId() != 0;
			}
		});
		// Half a second of wall time lets volley's threads deliver the answers that follow, and
		// idle then runs them.
		Thread.sleep(500);
		idle();
		print("on screen", main);
		screenshot(main, "start-" + tabs.getCurrentTabTag());
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			if (i == 2) {
				continue;
			}
			tabs.setCurrentTab(i);
			// until the tab's lists have their answers (or 10 s)
			for (int wait = 0; wait < 100 && (wait < 10 || screenText(main).contains("正在加载")); wait++) {
				idleFor(100);
				Thread.sleep(100);
			}
			print("tab " + tabs.getCurrentTabTag(), main);
			screenshot(main, "start-" + tabs.getCurrentTabTag());
		}
	}

	private static void print(String what, Activity activity) {
		Activity shown = activity;
		// For the tab host, the current tab's embedded activity is named too, after a '>'.
		if (activity instanceof TabActivity) {
			shown = ((TabActivity) activity).getLocalActivityManager().getCurrentActivity();
		}
		java.lang.System.out.println("== " + what + ": " + activity.getClass().getName()
				+ (shown != activity ? " > " + shown.getClass().getName() : "")
				+ "\n   " + screenText(activity));
	}
}
