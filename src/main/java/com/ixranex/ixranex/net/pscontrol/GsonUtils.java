/*
 * Converts JSON text into an instance of a given class, filling fields by name with one shared
 * Gson instance.
 */
package com.ixranex.ixranex.net.pscontrol;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson解析：JSON按字段名填入给定类，JSON有误时返回null
 */
public class GsonUtils {

	private static final Gson mGson = new Gson();

	public static <T> T parser(String json, Class<T> clazz) {
		try {
			// Gson returns null for null or empty input; keys with no matching field are ignored.
			return mGson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
