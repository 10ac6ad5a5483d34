/*
 * Converts an evaluation list response into a ReqEva. For code 0, each object in data yields an
 * Eva with its id, content, mobile number, star score and creation time; anything else leaves the
 * list empty.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.bean.Eva;
import com.ixranex.ixranex.bean.req.ReqEva;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaListParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		
		ReqEva re = new ReqEva();
		ArrayList<Eva> mArrayList = new ArrayList<Eva>();
		// A missing code keeps -1, which skips the array entirely.
		int code = -1;
		try {
			code = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
		}
		if(code == 0) {
			JSONArray mJsonArray = json.optJSONArray("data");
			if(mJsonArray != null) {
				for(int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if(mJsonObject != null) {
						Eva e = new Eva();
						e.setmId(mJsonObject.optInt("id"));
						e.setmContent(mJsonObject.optString("content"));
						e.setmPhone(mJsonObject.optString("mobile"));
						// A missing star defaults to 0 through optInt, so a score of 0 can also
						// mean the value was absent.
						e.setmScore(mJsonObject.optInt("star"));
						e.setmTime(mJsonObject.optString("createTime"));
						mArrayList.add(e);
					}
				}
				
			}
		}
		re.setmArrayList(mArrayList);
		return re;
	}

	@Override
	public Object fromJson(String json) {
		// Returns null for text that is not a JSON object; otherwise it delegates to the object
		// overload.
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
