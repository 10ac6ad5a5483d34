/*
 * Builds a ReqZhengWu wrapping a list of ZhengWu items from a reply's "data" array, mapping each
 * entry with the same fields as a single item. fromJson(String) parses the text, delegates, and
 * returns null for invalid JSON.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.ZhengWu;
import com.ixranex.ixranex.bean.req.ReqZhengWu;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *类功能描述：解析政务列表的解析类
 */
public class ZhengWuListParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		ReqZhengWu qz = new ReqZhengWu();
		ArrayList<ZhengWu> arrayList = new ArrayList<ZhengWu>();
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		// A nonzero code or a missing array leaves the list empty. It is still attached below, so
		// this method never sets a null list.
		if (code == 0) {
			JSONArray jsonArray = js.optJSONArray("data");
			if (jsonArray != null) {
				for(int i = 0; i < jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// Non-object entries are skipped, so a three-entry array containing one string
					// yields two items.
					if (jsonObject != null) {
						ZhengWu zw = new ZhengWu();
						zw.setmContent(jsonObject.optString("content"));
						zw.setmId(jsonObject.optInt("id"));
						zw.setmTime(jsonObject.optString("createTime"));
						zw.setmTitle(jsonObject.optString("title"));
						arrayList.add(zw);
					}
				}
			}
		}
		qz.setmArrayList(arrayList);
		return qz;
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
