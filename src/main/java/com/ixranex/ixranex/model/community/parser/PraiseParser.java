/*
 * Turns a server reply into a Praise carrying its code and message. The String overload parses the
 * text and passes the object to the JSONObject overload, and gives null when the text is not valid
 * JSON.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.Praise;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>功能简述:点赞解析类
 */
public class PraiseParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		Praise p = new Praise();
		// Stays -1 when "code" is missing or not numeric.
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		p.setmCode(code);
		p.setmMessage(js.optString("message"));
		
		return p;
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
