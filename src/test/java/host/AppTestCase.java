/*
 * Base class for the Robolectric tests. Before each test it resets the app's process-wide statics,
 * starts a StubServer on a free port, routes the app's HTTP through it with the JVM proxy
 * properties, and sets the location properties and the device id; after the test it cancels and
 * stops the app's volley queue and the server. Its static helpers drive the UI: launch and follow
 * start activities, click and type act on views, idle, idleFor and waitFor run the main looper,
 * and texts, screenText and screenshot read what is shown. Tests run on the main thread, so app
 * work moves on only when one of these helpers idles the looper.
 */
package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.util.view.XListView;

import server.StubServer;

/**
 * Runs the app as Android starts it, under Robolectric, with the server stand-in on this machine: every test gets a
 * fresh stand-in (seeded state) and the JVM proxy settings point the app's fixed URLs at it; the location stand-in
 * reports the position in {@link #CITY}; the device has an id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostTabActivity.class, HostTabHost.class, HostTabHost.HostTabSpec.class, HostLocalActivityManager.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	// The location given to the app through the ixranex.location system properties set in
	// startServer.
	public static final String CITY = "杭州市";
	public static final String LATITUDE = "30.2741";
	public static final String LONGITUDE = "120.1551";

	protected StubServer mServer;

	@Before
	public void startServer() throws Exception {
		// Statics are reset first, so nothing the previous test left in them reaches this app
		// start.
		freshProcess();
		// the native graphics runtime looks up its java.nio classes once, on first use: let that be here, on the
		// main thread, not on an image loader's thread, where it aborts the process
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		mServer = new StubServer();
		// Port 0 lets the server take any free port; the port it got then goes into the proxy
		// setting.
		int port = mServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// An empty list sends every host, localhost included, through the proxy.
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("ixranex.location.city", CITY);
		System.setProperty("ixranex.location.latitude", LATITUDE);
		System.setProperty("ixranex.location.longitude", LONGITUDE);
		// the device's own id, as a phone has one
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
	}

	/**
	 * Ends the app's request queue with the test: an answer it still owes would hold back the next test's same request,
	 * and would reach the next test's main looper (cancelled, it is dropped instead).
	 */
	@After
	public void stopServer() {
		// The queue sits in a private static of RequestManager, so it is reached by reflection and
		// then set back to null, as a new process has it.
		RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					// Every request matches, so all still pending are cancelled.
					return true;
				}
			});
			queue.stop();
			ReflectionHelpers.setStaticField(RequestManager.class, "mRequestQueue", null);
		}
		mServer.stop();
	}

	/**
	 * Runs the action with the network down (the stand-in stopped), then brings the stand-in back with its state, on
	 * another port. First every request sent while it was away has failed: one still on its way would reach the
	 * stand-in again and answer too.
	 */
	protected void offline(Runnable action) throws Exception {
		mServer.stop();
		action.run();
		restartServer();
	}

	/** The second half of {@link #offline}: for a stand-in that a test has stopped itself. */
	protected void restartServer() throws Exception {
		// Waits until the queue holds no request, meaning each one sent to the stopped server has
		// failed and had its failure handled.
		waitFor("the failed requests", () -> answered());
		// Only requests sent from now on use the new port in the proxy setting.
		System.setProperty("http.proxyPort", String.valueOf(mServer.start(0)));
	}

	/** What an XListView's pull gestures call. */
	protected static XListView.IXListViewListener listener(ListView list) {
		return ReflectionHelpers.getField(list, "mListViewListener");
	}

	/** A pull-down of the list: its header shows refreshing and the list asks for page 1 again. */
	protected static void pull(ListView list) {
		((XListView) list).setPullRefreshNow();
		listener(list).onRefresh();
		idle();
	}

	/** Whether the list's pull-refresh header still spins. */
	protected static boolean refreshing(ListView list) {
		return ReflectionHelpers.getField(list, "mPullRefreshing");
	}

	/** Each test is a new start of the app: the app's process-wide statics begin as a new process has them. */
	private static void freshProcess() {
		// Names are relative to the app's package; a class that cannot be found makes type throw
		// IllegalStateException, failing the test.
		String app = "com.ixranex.ixranex.";
		// Singletons and remembered targets are set to null, as before their first use.
		String[][] nulls = { { "bean.System", "instance" }, { "bizz.shopcar.ShopCar", "mShopCar" },
				{ "util.SharePreferenceUtils", "sharePreferenceUtils" }, { "util.ListenerManager", "mInstance" },
				{ "util.tab.TabSwitchListener", "mManager" }, { "model.user.activity.RegistOrLoginActivity", "targetActivity" },
				{ "model.mine.activity.MyCollectionActivity", "targetActivity" } };
		for (String[] field : nulls) {
			ReflectionHelpers.setStaticField(type(app + field[0]), field[1], null);
		}
		for (String type : new String[] { "model.sale.fragment.SaleHomeFragment", "model.fresh.fragment.FreshGroupBuyFragment",
				"model.fresh.fragment.FreshPresellFragment", "model.nearby.fragment.NearbyTakeOutFragment",
				"model.nearby.fragment.NearbyFlowerFragment", "model.nearby.fragment.NearbyDessertFragment" }) {
			// Each fragment's city-change flag goes back to false.
			ReflectionHelpers.setStaticField(type(app + type), "isCityChanged", false);
		}
		// These lists are emptied in place; each field must already hold a collection, or the cast
		// or clear throws.
		for (String[] list : new String[][] { { "util.AppManager", "mActivityStack" }, { "pic_selector.imgloader.MyAdapter", "mSelectedImage" },
				{ "model.home.fragment.ShopCarFragment", "mNearbyDessertDatas" }, { "model.home.fragment.ShopCarFragment", "mNearbyFlowerDatas" },
				{ "model.home.fragment.ShopCarFragment", "mNearbyTakeOutDatas" }, { "model.home.fragment.ShopCarFragment", "mFreshGroupDatas" },
				{ "model.home.fragment.ShopCarFragment", "mFreshPresellDatas" } }) {
			((java.util.Collection<?>) ReflectionHelpers.getStaticField(type(app + list[0]), list[1])).clear();
		}
	}

	private static Class<?> type(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on (postDelayed work, countdowns, the splash's wait). */
	public static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Idles the main looper until the condition holds: network answers arrive on volley's own threads. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// A limit of 15 s of wall time, not looper time: each round idles the looper to run what
		// volley's threads posted, tests the condition, then sleeps 20 ms so those threads can
		// progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		// On timeout the test fails, naming what it waited for.
		fail("timed out waiting for " + what);
	}

	/** Every request sent through the app's queue has had its answer handled (volley holds a request until then). */
	public static boolean answered() {
		RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
		// cancelAll is used only to visit the queue's pending requests: the filter notes that it
		// saw one and returns false, so nothing is cancelled.
		final boolean[] open = { false };
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					open[0] = true;
					return false;
				}
			});
		}
		// With no queue yet, nothing is pending and the result is true.
		return !open[0];
	}

	/** Starts an activity as the system does, to resumed and visible. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible; idle then runs what
		// those steps posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked the system to start (its last startActivity call). */
	public static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes that intent from the shadow's record, so the same start
		// cannot be followed twice.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			fail(from.getClass().getSimpleName() + " started nothing");
		}
		// The intent is passed on, so the new activity gets the extras it was started with.
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The text of the last toast shown. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view with the id under the given one, then runs what the tap posted. */
	public static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	public static void click(Activity activity, int id) {
		// Searches the whole window, decor included, not only the content view.
		click(activity.getWindow().getDecorView(), id);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's own rows (an XListView wraps them in its header and footer). */
	public static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping makes position 0 the
		// first data row, not the header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** List row i (0 = first row), bound fresh from the adapter. */
	public static View row(ListView list, int i) {
		// A null convertView makes the adapter build and bind a new row view on every call.
		return data(list).getView(i, null, list);
	}

	/** Every text shown under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// INVISIBLE and GONE views are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews, which include EditText and Button, add nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String screenText(Activity activity) {
		// The list's toString gives the bracketed, comma-separated text that tests print and
		// search with contains.
		return texts(activity.getWindow().getDecorView()).toString();
	}

	/** Draws the activity's window into target/<name>.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out at a fixed 480 by 800 pixels, so every screenshot
		// has that size whatever the configured screen.
		int width = 480;
		int height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Files go under the build.dir system property, or target when it is unset; mkdirs creates
		// the folder when missing.
		File dir = new File(System.getProperty("build.dir", "target"));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

}
