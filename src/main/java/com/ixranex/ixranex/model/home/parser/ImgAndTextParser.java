/*
 * Reads a response into an ImgAndText carrying the code, data as a plain string, and the message.
 * The string overload returns null for malformed text.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.ImgAndText;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgAndTextParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ImgAndText iat = new ImgAndText();
		// The code stays -1 when it is missing, yet data and message are still copied, so callers
		// should check the code.
		int code = -1;
		try {
			code = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
		}
		iat.setmCode(code);
		// If data holds a nested object or array, optString returns its JSON text.
		iat.setmData(json.optString("data"));
		iat.setmMessage(json.optString("message"));
		return iat;
	}

	@Override
	public Object fromJson(String json) {
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			return fromJson(obj);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}
	}

}
