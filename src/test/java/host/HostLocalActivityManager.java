/*
 * Keeps one Robolectric ActivityController per tab id in mChildren. startActivity creates a child
 * only on the first request for its id and switches mCurrentId on every later request. mCurrentId
 * and mResumed together decide which single child is resumed. dispatchResume and dispatchPause act
 * only on the current child and only when mResumed changes, so TabActivity's lifecycle calls and
 * tab switches can come in any order. dispatchDestroy ends every child and forgets them.
 */
package host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * Host glue: the real LocalActivityManager starts children through ActivityThread, which fails under Robolectric
 * on SDK 35. This one builds each tab's child activity with Robolectric, as the child of the tab activity, and hands
 * TabHost its window (TabHost adds the decor view itself). As on a device, only the tab shown is resumed, and only
 * while the tab activity is: a switch pauses the tab left and resumes the tab shown.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	@RealObject
	private LocalActivityManager mReal;
	/**
	 * Insertion-ordered, so dispatchDestroy stops and destroys children in the order their tabs
	 * were first started; an id started again reuses its controller and never builds a second
	 * child.
	 */
	private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private String mCurrentId;
	/** The tab activity is resumed, and with it the tab shown. */
	private boolean mResumed;

	@ForType(LocalActivityManager.class)
	interface ManagerReflector {
		@Accessor("mParent")
		Activity getParent();
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = mChildren.get(id);
		if (child == null) {
			Class<? extends Activity> type;
			try {
				// An intent without a component gives a NullPointerException here, a class that
				// cannot be loaded an IllegalArgumentException, and a class that is not an
				// Activity a ClassCastException from asSubclass.
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			child = Robolectric.buildActivity(type, intent);
			// The parent is set before create(), so the child's onCreate already sees the tab
			// activity as its parent.
			shadowOf(child.get()).setParent(reflector(ManagerReflector.class, mReal).getParent());
			// The child stops at started, not resumed; only the switch below or dispatchResume
			// resumes it.
			child.create().start().postCreate(null);
			mChildren.put(id, child);
		}
		if (!id.equals(mCurrentId)) {
			// mResumed is saved first because dispatchPause clears it. For example, switching from
			// tab a to tab b while resumed pauses a and then resumes b; before the tab activity is
			// resumed, the switch only moves mCurrentId.
			boolean resumed = mResumed;
			dispatchPause(false);
			mCurrentId = id;
			if (resumed) {
				dispatchResume();
			}
		}
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = mChildren.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrentId == null ? null : getActivity(mCurrentId);
	}

	@Implementation
	protected String getCurrentId() {
		return mCurrentId;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		// With no tab yet, only the flag is set, so the first tab started afterwards is resumed by
		// startActivity.
		if (!mResumed && mCurrentId != null) {
			mChildren.get(mCurrentId).resume();
		}
		mResumed = true;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (mResumed && mCurrentId != null) {
			mChildren.get(mCurrentId).pause();
		}
		mResumed = false;
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		// The current child is paused first, so no child is stopped while still resumed.
		dispatchPause(finishing);
		for (ActivityController<? extends Activity> child : mChildren.values()) {
			child.stop().destroy();
		}
		mChildren.clear();
	}
}
