/*
 * Turns a JSON reply into a ReqChangedScore whose list holds one ChangedScore per object in the
 * data array. The String overload parses the text and hands the result to the JSONObject overload.
 * The list is filled only when code is 0, so any other reply gives a wrapper with an empty list.
 * Unparseable text gives null instead of a wrapper. The JSONObject overload expects a non-null
 * object.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.ChangedScore;
import com.ixranex.ixranex.model.mine.bean.ReqChangedScore;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangedScoreParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ReqChangedScore rs = new ReqChangedScore();
		ArrayList<ChangedScore> mArrayList = new ArrayList<ChangedScore>();
		// Stays -1 when code is missing or not an integer, which skips the whole data block below.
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
					// Entries that are not objects are skipped, so the list can be shorter than
					// the array.
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if(mJsonObject != null){
						// Absent keys fall back to opt defaults: 0 for the int fields, an empty
						// string for text, false for used, and NaN for price.
						ChangedScore s = new ChangedScore();
						s.setmId(mJsonObject.optInt("id"));
						s.setmName(mJsonObject.optString("swapName"));
						s.setmNeedScore(mJsonObject.optInt("score"));
						s.setmScoreId(mJsonObject.optInt("swapId"));
						s.setmScoreSn(mJsonObject.optString("swapno"));
						s.setmTime(mJsonObject.optString("createTime"));
						s.setUsed(mJsonObject.optBoolean("used"));
						s.setmImg(mJsonObject.optString("icon"));
						s.setmPrice(mJsonObject.optDouble("price"));
						mArrayList.add(s);
					}
				}
			}
		}
		rs.setmArrayList(mArrayList);
		return rs;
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
