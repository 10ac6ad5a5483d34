/*
 * Builds a ReqScore from a list reply, turning each object in data into a Score with the same
 * field mapping as ScoreProductInfoParser. Only code 0 fills the list; otherwise the wrapper holds
 * an empty list. fromJson(String) yields null for malformed text, and fromJson(JSONObject) needs a
 * non-null object.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.bean.req.ReqScore;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析积分商品列表
 *
 */
public class ScoreProductListParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ReqScore rs = new ReqScore();
		ArrayList<Score> mArrayList = new ArrayList<Score>();
		// Stays -1 when code is missing or not an integer, leaving the list empty.
		int resultCode = -1;
		try {
			resultCode = jsonObject.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if(resultCode == 0){
			JSONArray mJsonArray = jsonObject.optJSONArray("data");
			if(mJsonArray != null){
				for(int i = 0;i < mJsonArray.length();i++){
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					// Entries that are not objects are skipped, so the list may be shorter than
					// the array.
					if(mJsonObject != null){
						Score s = new Score();
						s.setmId(String.valueOf(mJsonObject.optInt("id")));
						s.setmName(mJsonObject.optString("name"));
						s.setmImg(mJsonObject.optString("icon"));
						s.setmImgeList(parseImgs(mJsonObject));
						s.setmDesc(mJsonObject.optString("description"));
						s.setmScore(String.valueOf(mJsonObject.optInt("score")));
						// For example, price 9.5 gives "9.5", a missing price gives "NaN", and a
						// missing score gives "0".
						s.setmPrice(String.valueOf(mJsonObject.optDouble("price")));
						mArrayList.add(s);
					}
				}
			}
		}
		rs.setmArrayList(mArrayList);
		return rs;
	}

	/**
	 * Collects the images entries as strings; an absent array gives an empty list rather than
	 * null.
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
