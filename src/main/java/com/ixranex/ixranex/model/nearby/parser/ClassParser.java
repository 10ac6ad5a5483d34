/*
 * Converts a JSON reply into a ReqFiltrate whose list holds one Filtrate (id and name) per object
 * in the "data" array. The string overload parses the text and passes the object to the JSONObject
 * overload. It returns null only when the text is not valid JSON. A missing or non-zero "code"
 * still yields a ReqFiltrate, just with an empty list.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.bean.Filtrate;
import com.ixranex.ixranex.bean.req.ReqFiltrate;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		ReqFiltrate rf=new ReqFiltrate();
		ArrayList<Filtrate> mArrayList=new ArrayList<>();
		// Starts at -1 so that a missing or non-integer "code" is treated as failure and skips the
		// array.
		int resultCode = -1;
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}

		if (resultCode == 0) {
			JSONArray mJsonArray = response.optJSONArray("data");
			if(mJsonArray!=null){
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject=mJsonArray.optJSONObject(i);
					// Array entries that are not JSON objects are skipped, so the list can be
					// shorter than the array.
					if(mJsonObject!=null){
						Filtrate f=new Filtrate();
					    f.setmId(mJsonObject.optInt("id"));
						f.setmName(mJsonObject.optString("name"));
					    mArrayList.add(f);
					}
					
				}
			}
		}
		rf.setmArrayList(mArrayList);
		return rf;
	}
	

	@Override
	public Object fromJson(String jsonString) {
		try {
			JSONObject response = new JSONObject(jsonString);
			return fromJson(response);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
