/*
 * Stand-in for xUtils 2's @OnClick (the xUtils library is not served): marks a method that
 * ViewUtils.inject sets as the click handler of the views of the given ids. The method takes the
 * clicked View, or nothing.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

	/** 控件id, one or more */
	int[] value();
}
