/*
 * Wraps a reply's code and message in a ScoreExchangeCode and reads no payload. The code is -1
 * when it is missing or not an integer. The JSONObject overload needs a non-null object, and the
 * String overload returns null for malformed text.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.ScoreExchangeCode;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ScoreExchangeCode sec = new ScoreExchangeCode();
		int resultCode = -1;
		try {
			resultCode = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		sec.setmCode(resultCode);
		// Copied whatever the code is; a missing message gives an empty string.
		sec.setmMsg(jsonObject.optString("message"));
		return sec;
	}

	@Override
	public Object fromJson(String json) {
		Object obj = null;
		try {
			final JSONObject jsonObject = new JSONObject(json);
			obj = fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
