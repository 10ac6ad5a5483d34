/*
 * Builds a ReqCommunity from a community list response. For code 0, each object in data becomes a
 * Community with its address, city, district, id, coordinates and name. Other codes, a missing
 * array and non-object entries add nothing.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.home.bean.req.ReqCommunity;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ReqCommunity rc = new ReqCommunity();
		ArrayList<Community> mArrayList = new ArrayList<Community>();
		// A missing or non-integer code stays -1 and yields an empty list.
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
					// optJSONObject returns null for entries that are not objects, and those
					// entries are skipped rather than added as blanks.
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if(mJsonObject != null) {
						Community c = new Community();
						c.setmAddr(mJsonObject.optString("location"));
						c.setmCityId(mJsonObject.optInt("cityId"));
						c.setmCreateTime(mJsonObject.optString("createTime"));
						c.setmDistrict(mJsonObject.optString("district"));
						c.setmId(mJsonObject.optInt("id"));
						// Absent coordinates become NaN through optDouble, absent strings become
						// empty strings, and absent ids become 0.
						c.setmLat(mJsonObject.optDouble("latitude"));
						c.setmLng(mJsonObject.optDouble("longitude"));
						c.setmName(mJsonObject.optString("name"));
						c.setmCityName(mJsonObject.optString("cityName"));
						mArrayList.add(c);
					}
				}
				
			}
		}
		// An empty list, never null, is set when the code is not 0.
		rc.setmArrayList(mArrayList);
		return rc;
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
