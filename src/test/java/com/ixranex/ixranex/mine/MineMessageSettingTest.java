/*
 * Drives the logged-in home screen's message and settings entries under Robolectric, then checks
 * what the screens show and what the server's store holds afterwards. Each test starts from
 * loggedInHome or a direct launch, taps a view by id, and follows or launches the next activity.
 * Because loading is asynchronous, it waits with waitFor before asserting on list counts, toasts
 * and stored rows.
 */
package com.ixranex.ixranex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.FeedbackActivity;
import com.ixranex.ixranex.model.mine.activity.MyMessageActivity;
import com.ixranex.ixranex.model.mine.activity.SettingActivity;
import com.ixranex.ixranex.model.mine.activity.WebViewActivity;
import com.ixranex.ixranex.user.UserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My messages, the settings (about us, feedback; logout: UserTest). */
public class MineMessageSettingTest extends MineTestCase {

	/**
	 * Counts rows through the adapter, not the visible child views, so rows that are not laid out
	 * still count; it relies on the adapter already being set.
	 */
	private static int count(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** All three messages show, newest first (the list starts at offset 0); clearing empties it. */
	@Test
	public void messagesAreListedAndCleared() throws Exception {
		Activity home = loggedInHome();
		click(home, R.id.imbtn_xiao_xi);
		final Activity messages = follow(home);
		assertTrue(messages instanceof MyMessageActivity);
		// The list fills asynchronously, so the test polls for any rows first; asserting the count
		// of 3 at once could see an empty adapter.
		waitFor("messages", () -> count(messages, R.id.lv_wode_xiaoxi) > 0);
		assertEquals(3, count(messages, R.id.lv_wode_xiaoxi));
		assertTrue(screenText(messages).contains("小区本周六停水，请提前储水。"));

		// Clearing removes only the logged-in user's messages: principal 1 drops to zero rows
		// while principal 2 keeps its one row, so a clear that emptied the whole table would fail
		// the last check.
		click(messages, R.id.tv_qingkong);
		waitFor("cleared", () -> count(messages, R.id.lv_wode_xiaoxi) == 0);
		assertEquals("清空数据成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mServer.mDb.where("messages", "principal", "1").size());
		assertEquals(1, mServer.mDb.where("messages", "principal", "2").size());
	}

	@Test
	public void settingsOpenAboutUsAndFeedback() throws Exception {
		Activity home = loggedInHome();
		click(home, R.id.imbtn_shezhi);
		Activity settings = follow(home);
		assertTrue(settings instanceof SettingActivity);

		// The about page is a WebViewActivity; the shadow's last loaded URL shows which page the
		// WebView was pointed at, which the visible title cannot prove.
		click(settings, R.id.relay_guanyu);
		Activity about = follow(settings);
		assertTrue(about instanceof WebViewActivity);
		assertEquals("关于我们", text(about, R.id.title));
		assertEquals("http://203.0.113.1/api/system/aboutus", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

		// Feedback is only checked as the next started intent and is not launched here, because
		// the next test drives FeedbackActivity directly.
		click(settings, R.id.relay_gengduo);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		UserLogin.logIn(DEMO, "123456");
		final Activity feedback = launch(FeedbackActivity.class, null);
		assertEquals("意见反馈", text(feedback, R.id.title));
		click(feedback, R.id.commit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// An empty submit is refused locally with a toast and leaves the screen open.
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间配送");
		// The first real submit runs offline and must only toast a failure; the retry online then
		// finishes the activity and stores the text under principal 1.
		offline(() -> click(feedback, R.id.commit));
		assertEquals("提交失败", toast());
		click(feedback, R.id.commit);
		waitFor("sent", () -> feedback.isFinishing());
		assertEquals("提交成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜间配送", mServer.mDb.first("feedbacks", "principal", "1").get("content").getAsString());
	}
}
