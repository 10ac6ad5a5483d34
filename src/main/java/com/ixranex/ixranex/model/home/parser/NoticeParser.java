/*
 * Parses a notice response into the same ImgAndText type, but takes the data text from the content
 * field of a nested data object.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.ImgAndText;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ImgAndText iat = new ImgAndText();
		// -1 remains the code when "code" is missing or not an integer.
		int code = -1;
		try {
			code = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
		}
		iat.setmCode(code);
		iat.setmMessage(json.optString("message"));
		// If data is absent or not an object, the data field is left unset and only the code and
		// message are filled.
		JSONObject mJsonObject = json.optJSONObject("data");
		if(mJsonObject != null) {
			iat.setmData(mJsonObject.optString("content"));
		}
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
