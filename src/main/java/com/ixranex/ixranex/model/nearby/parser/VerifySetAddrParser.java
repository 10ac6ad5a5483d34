/*
 * Reduces a reply to its integer code, boxed as an Object. The code is -1 when "code" is missing
 * or not an int, and the string overload returns null when the text is not JSON.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifySetAddrParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		int resultCode = -1;
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}

		// Both branches return the code itself, so a success comes back as 0.
		if (resultCode == 0) {
			return 0;
		}
		return resultCode;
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
