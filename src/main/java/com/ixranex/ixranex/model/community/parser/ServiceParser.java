/*
 * Extracts only the result code of a reply and returns it as a boxed Integer. fromJson(String)
 * delegates after parsing and gives null for invalid JSON.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		// Returns -1 when "code" could not be read.
		return code;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			JSONObject js = new JSONObject(json);
			object = fromJson(js);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return object;
	}

}
