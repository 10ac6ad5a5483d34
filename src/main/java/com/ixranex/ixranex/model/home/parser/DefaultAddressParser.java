/*
 * Turns an address-list reply into one Address. The JSONObject overload does the work. The String
 * overload only parses the text first and returns null when it is not valid JSON, so callers can
 * get either null or an Address.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns the entry flagged defaulted from the address list. If no entry is flagged, or code is
 * not 0, a blank Address comes back.
 */
public class DefaultAddressParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		
		Address addr = new Address();
		// Starts at -1, so a reply with no readable code fails the code == 0 test and yields the
		// blank Address.
		int code = -1;
		try {
			code = json.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
		}
		if(code == 0) {
			// optJSONArray returns null for a missing or non-array data field, and the check below
			// treats that like an empty list.
			JSONArray mJsonArray = json.optJSONArray("data");
			if(mJsonArray != null && mJsonArray.length() > 0) {
				for(int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if(mJsonObject != null) {
						// optBoolean gives false when the field is absent, so entries without it
						// are skipped.
						boolean isDefault = mJsonObject.optBoolean("defaulted");
						// Entries are not deduplicated. If several are flagged, each one
						// overwrites the fields and the last one wins.
						if(isDefault) {
							addr.setCityId(mJsonObject.optInt("cityId"));
							addr.setCityName(mJsonObject.optString("cityName"));
							addr.setCommunityId(mJsonObject.optInt("communityId"));
							addr.setCommunityName(mJsonObject.optString("communityName"));
							addr.setCustomerId(mJsonObject.optInt("customerId"));
							addr.setDefaulted(isDefault);
							addr.setId(mJsonObject.optInt("id"));
							addr.setLocation(mJsonObject.optString("location"));
							addr.setMobile(mJsonObject.optString("mobile"));
							addr.setName(mJsonObject.optString("name"));
						}
					}
				}
				
			}
		}
		return addr;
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
