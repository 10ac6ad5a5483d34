/*
 * Stand-in for xUtils 2's LogUtils (the xUtils library is not served): only the switches the app
 * sets. Nothing in this stand-in logs through them.
 */
package com.lidroid.xutils.util;

/**
 * There are no d, e, i, v, w or wtf methods here, unlike xUtils' LogUtils.
 */
public class LogUtils {

	public static String customTagPrefix = "";

	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	private LogUtils() {
	}
}
