/*
 * Reads an SMS-code reply into a SmsCode. The code is always copied in, as -1 when it cannot be
 * read. The "data" string is kept as the token only when the code is 0, and unparseable text gives
 * null instead.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.bean.SmsCode;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		int resultCode = -1;
		SmsCode sc=new SmsCode();
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}

		if (resultCode == 0) {
			sc.setmToken(response.optString("data"));
		}
		sc.setmCode(resultCode);
		return sc;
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
