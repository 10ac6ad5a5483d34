/*
 * Builds a single ZhengWu item from a reply's "data" object. fromJson(String) parses the text,
 * delegates, and returns null for invalid JSON.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.ZhengWu;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *类功能描述：政务信息内容的解析类
 */
public class ZhengWuInfoParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		ZhengWu zw = new ZhengWu();
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		// On a nonzero code or a missing "data", the newly created ZhengWu is returned with no
		// fields set. Callers therefore get an object rather than null.
		if (code == 0) {
			JSONObject jsonObject = js.optJSONObject("data");
			if (jsonObject != null) {
				zw.setmContent(jsonObject.optString("content"));
				zw.setmId(jsonObject.optInt("id"));
				zw.setmTime(jsonObject.optString("createTime"));
				zw.setmTitle(jsonObject.optString("title"));
			}
		}
		return zw;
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
