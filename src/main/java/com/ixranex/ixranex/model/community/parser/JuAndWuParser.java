/*
 * Fills a JuAndWu bean from the "data" object of a successful response, with the text overload
 * parsing and delegating. Its one decision is the label, which falls back from "communitys" to
 * "company".
 */
package com.ixranex.ixranex.model.community.parser;

import android.text.TextUtils;

import com.ixranex.ixranex.model.community.bean.JuAndWu;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JuAndWuParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		JuAndWu jw=new JuAndWu();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				jw.setmCommunityId(mJsonObject.optInt("communityId"));
				jw.setmId(mJsonObject.optInt("id"));
				String label=mJsonObject.optString("communitys");
				// optString returns an empty string for a missing key, and the text "null" is also
				// treated as absent. For example, "communitys" set to "" or "null" uses "company"
				// instead, even if that key is empty too.
				if(TextUtils.isEmpty(label)||label.equals("null")){
					label=mJsonObject.optString("company");
				}
				jw.setmLabel(label);
				jw.setmLocation(mJsonObject.optString("location"));
				jw.setmPhone(mJsonObject.optString("mobile"));
				jw.setmWorkTime(mJsonObject.optString("workTime"));
			}
		}
		return jw;
	}

	@Override
	public Object fromJson(String str) {
		Object object=null;
		try{
			JSONObject jsonObject=new JSONObject(str);
			object=fromJson(jsonObject);
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException"+je.getMessage());
		}
		return object;
	}

}
