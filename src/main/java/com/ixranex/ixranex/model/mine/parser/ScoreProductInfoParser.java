/*
 * Reads the single object under data into one Score, and parseImgs collects its images array as
 * strings. The numeric id, score and price are stored as text. A code other than 0, or a missing
 * data object, returns an empty Score. Malformed text in the String overload returns null.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析商品详细信息
 *
 */
public class ScoreProductInfoParser implements Parser {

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
			JSONObject mJsonObject = jsonObject.optJSONObject("data");
			if(mJsonObject != null){
					s.setmId(String.valueOf(mJsonObject.optInt("id")));
					s.setmName(mJsonObject.optString("name"));
					s.setmImg(mJsonObject.optString("icon"));
					s.setmImgeList(parseImgs(mJsonObject));
					s.setmDesc(mJsonObject.optString("description"));
					// For example, score 300 becomes "300" and a missing score "0"; price 12
					// becomes "12.0" and a missing price "NaN".
					s.setmScore(String.valueOf(mJsonObject.optInt("score")));
					s.setmPrice(String.valueOf(mJsonObject.optDouble("price")));
			}
		}
		return s;
	}

	/**
	 * Returns an empty list, never null, when images is absent or not an array.
	 */
	private ArrayList<String> parseImgs(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray jsonArray = mJsonObject.optJSONArray("images");
		if(jsonArray != null){
			for(int i = 0;i < jsonArray.length();i++){
				list.add(jsonArray.optString(i));
			}
		}
		return list;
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
