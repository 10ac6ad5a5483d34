/*
 * Lets any code finish one activity, every activity of an exact class, or all of them, using the
 * static stack that BaseActivity maintains.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的Activity，BaseActivity创建时加入，销毁时移除
 */
public class AppManager {

	private static Stack<Activity> mActivityStack = new Stack<Activity>();

	private static AppManager mInstance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (mInstance == null) {
			mInstance = new AppManager();
		}
		return mInstance;
	}

	/** 添加Activity */
	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/** 移除Activity（不结束它） */
	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			// isFinishing skips activities already on their way out, so finish is not requested
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束指定类名的所有Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the stack, which would
		// break iteration over the Stack itself.
		Activity[] activities = mActivityStack.toArray(new Activity[mActivityStack.size()]);
		for (Activity activity : activities) {
			// Exact class match, so subclasses of cls are left running.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		Activity[] activities = mActivityStack.toArray(new Activity[mActivityStack.size()]);
		for (Activity activity : activities) {
			finishActivity(activity);
		}
		mActivityStack.clear();
	}
}
