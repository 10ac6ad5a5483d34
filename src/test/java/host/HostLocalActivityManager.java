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
 * on SDK 35. This one builds each tab's child activity with Robolectric, as the child of the tab activity, runs it
 * to resumed and hands TabHost its window (TabHost adds the decor view itself).
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	@RealObject
	private LocalActivityManager mReal;
	private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	private String mCurrentId;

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
				type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			child = Robolectric.buildActivity(type, intent);
			shadowOf(child.get()).setParent(reflector(ManagerReflector.class, mReal).getParent());
			child.create().start().postCreate(null).resume();
			mChildren.put(id, child);
		}
		mCurrentId = id;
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
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : mChildren.values()) {
			child.pause().stop().destroy();
		}
		mChildren.clear();
	}
}
