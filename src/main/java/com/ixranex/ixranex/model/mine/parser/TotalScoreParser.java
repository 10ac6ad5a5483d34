/*
 * Reads a reply whose data is a bare integer into a Score, storing the value as text in its score.
 * With code 0, a data value of 120 gives "120", and a non-numeric data value gives "0". Any other
 * code leaves the score unset. Malformed text yields null.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalScoreParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		Score s = new Score();
		int resultCode = -1;
		try {
			resultCode = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if(resultCode == 0){
			s.setmScore(String.valueOf(jsonObject.optInt("data")));
		}
		return s;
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
