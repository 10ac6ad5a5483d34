/*
 * Turns a city list response into a ReqCity. When the code is 0, it copies each object in the data
 * array into a City with its id and name; any other outcome leaves the list empty. The string
 * overload parses the text first and returns null on malformed JSON.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.City;
import com.ixranex.ixranex.model.home.bean.req.ReqCity;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		ReqCity rc = new ReqCity();
		// The list is set even when parsing fails, so callers get an empty list rather than null.
		ArrayList<City> mArrayList = new ArrayList<City>();
		// A missing or non-integer code leaves -1, which fails the code == 0 test.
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
						City city = new City();
						// The integer id is stored as text, so a missing id becomes "0" through
						// optInt's default.
						city.setmId(mJsonObject.optInt("id") + "");
						city.setmName(mJsonObject.optString("name"));
						mArrayList.add(city);
					}
				}
				
			}
		}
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
