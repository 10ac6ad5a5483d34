/*
 * Implements Parser but yields no result: both overloads return null on every path. The JSONObject
 * overload reads "code" only so that a missing or non-integer code gets logged.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyProductListClassParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		try {
			response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}
		return null;
	}
	

	@Override
	public Object fromJson(String jsonString) {
		try {
			JSONObject response = new JSONObject(jsonString);
			return fromJson(response);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
