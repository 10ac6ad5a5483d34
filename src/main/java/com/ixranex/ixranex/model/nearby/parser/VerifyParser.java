/*
 * Turns the verification response text into a JSONObject without mapping it further;
 * RequestManager passes the result, or null, to the listener.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证登录的应答：原样交回JSONObject，由调用方按RegistResponse解析
 */
public class VerifyParser implements Parser {

	@Override
	public Object fromJson(JSONObject response) {
		// The object is returned unchanged, so the caller handles all keys.
		return response;
	}

	@Override
	public Object fromJson(String jsonString) {
		try {
			JSONObject response = new JSONObject(jsonString);
			return fromJson(response);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// For malformed JSON, null reaches the success listener, not the error listener.
		return null;
	}

}
