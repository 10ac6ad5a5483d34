/*
 * Turns a server reply into a CollectInfo that carries only the reply's "code" field. The string
 * overload parses the text and hands the object to the object overload.
 */
package com.ixranex.ixranex.model.fresh.parser;

import com.ixranex.ixranex.model.fresh.bean.CollectInfo;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车\收藏商品解析器
 */
public class CollectInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject object){
		// Stays -1 when "code" is missing or not an integer, because the exception is only logged
		// and the CollectInfo is still built.
		int resultCode=-1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		CollectInfo ci = new CollectInfo();
		ci.setCode(resultCode);
		return ci;
	}

	@Override
	public Object fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			return fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Null comes back only when the text is not valid JSON. A parsed object always yields a
		// CollectInfo.
		return null;
	}

}
