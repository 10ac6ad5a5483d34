package com.ixranex.ixranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixranex.ixranex.model.mine.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.AppTestCase;

/** The start: the launcher's splash, the guide on the first run only, the tab host with the community home from /system. */
public class StartTest extends AppTestCase {

	private static Activity launcher() throws Exception {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = launch(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start);
		assertEquals(SplashActivity.class, splash.getClass());
		idleFor(3000);
		return splash;
	}

	@Test
	public void firstStartShowsTheGuideThenMainWithTheCommunityHomeAndLaterStartsGoStraightToMain() throws Exception {
		Activity first = launcher();
		assertTrue(first.isFinishing());//back from the guide or Main does not land on the splash
		Activity guide = follow(first);
		assertEquals(GuideActivity.class, guide.getClass());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewflow);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		idle();
		View enter = null;//the button shows on the last page only
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE) {
				enter = pages.getChildAt(i).findViewById(R.id.btn_ok);
			}
		}
		enter.performClick();
		assertTrue(guide.isFinishing());
		TabActivity main = (TabActivity) follow(guide);
		assertEquals(MainActivity.class, main.getClass());
		final Activity home = main.getLocalActivityManager().getCurrentActivity();
		waitFor("the community home from /system", () -> "西湖花园".equals(text(home, R.id.community_header_title)));
		assertEquals(CITY, text(home, R.id.community_header_left_text));

		Activity splash = launcher();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
