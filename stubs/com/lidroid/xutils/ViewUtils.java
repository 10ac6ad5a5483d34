/*
 * Stand-in for xUtils 2's ViewUtils (the xUtils library is not served): inject(...) fills the
 * @ViewInject fields with the views found by id and sets the @OnClick methods as click listeners,
 * by reflection (private members too), on the handler's class and its own superclasses.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Views are looked up in the activity's content. */
	public static void inject(Activity activity) {
		injectObject(activity, activity.getWindow().getDecorView());
	}

	/** Views are looked up under view (a fragment's or holder's root); the members are the handler's. */
	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	private static void injectObject(Object handler, View root) {
		// Superclasses first, so that a subclass' listener for the same id is the one that stays.
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Class<?> type = handler.getClass(); type != null && !isFrameworkType(type); type = type.getSuperclass()) {
			types.add(0, type);
		}
		for (Class<?> type : types) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					// A view that does not fit the field throws here, where xUtils 2 logs the
					// failure and goes on.
					throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName()
							+ ": " + view.getClass().getName() + " does not fit " + field.getType().getName(), e);
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new MethodClickListener(handler, method));
					}
				}
			}
		}
	}

	private static boolean isFrameworkType(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	/** Calls the handler's method with the clicked view (or with nothing, if it takes no argument). */
	private static class MethodClickListener implements View.OnClickListener {
		private final Object mHandler;
		private final Method mMethod;

		MethodClickListener(Object handler, Method method) {
			mHandler = handler;
			mMethod = method;
		}

		@Override
		public void onClick(View v) {
			try {
				if (mMethod.getParameterTypes().length == 0) {
					mMethod.invoke(mHandler);
				} else {
					mMethod.invoke(mHandler, v);
				}
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
