/*
 * Parses a distance response into a JuLi holding the status code and the numeric data value.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.JuLi;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BiaoJuJULiParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		JuLi juLi = new JuLi();
		if(json != null) {
			// The code stays -1 when "code" is missing or not an integer, and the distance is
			// still read.
			int code = -1;
			try {
				code = json.getInt("code");
			} catch (JSONException e) {
				AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
			}
			juLi.setCode(code);
			// optDouble yields NaN when data is absent or not numeric.
			juLi.setmJuLi(json.optDouble("data"));
		}
		return juLi;
	}

	@Override
	public Object fromJson(String json) {
		JSONObject obj;
		// Text that is not a JSON object returns null instead of a JuLi.
		try {
			obj = new JSONObject(json);
			return fromJson(obj);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			return null;
		}
	}

}
