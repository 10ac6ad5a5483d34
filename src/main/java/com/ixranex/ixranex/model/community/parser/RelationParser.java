/*
 * Reduces a server reply to a Relation that holds only its result code. fromJson(String) parses
 * the text, delegates to fromJson(JSONObject), and returns null if the text is not valid JSON.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.Relation;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *类功能描述：解析返回码到Relation对象的解析类
 */
public class RelationParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		Relation relation = new Relation();
		// -1 is kept when "code" is absent or not an integer.
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		relation.setCode(code);
		return relation;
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
