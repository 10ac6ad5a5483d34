/*
 * Reads a user profile response into a CUser. The code and message are copied before the success
 * check, so callers can read the server's error text from a failed response. Profile fields are
 * filled only when "code" is 0 and "data" is an object. The private helpers turn the "interest"
 * and "label" arrays into string lists and the numeric gender into a display string.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.CUser;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析个人信息
 *
 */
public class CUserInfoParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		CUser c=new CUser();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		c.setCode(code);
		c.setmMsg(o.optString("message"));
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				c.setFocus(mJsonObject.optBoolean("followed"));
				c.setmCommunityName(mJsonObject.optString("communityName"));
				c.setmConstellation(mJsonObject.optString("constellation"));
				c.setmCUserName(mJsonObject.optString("name"));
				c.setmGender(gender(mJsonObject.optInt("gender")));
				//保密0，男1，女2
				c.setmHobbiesList(parseHobbies(mJsonObject.optJSONArray("interest")));
				c.setmIconUrl(mJsonObject.optString("avatar"));
				c.setmId(mJsonObject.optInt("id"));
				c.setmLabelList(parseLabel(mJsonObject.optJSONArray("label")));
				c.setmPhone(mJsonObject.optString("mobile"));
				c.setShield(mJsonObject.optBoolean("shielded"));
			}
		}
		return c;
	}

	/**
	 * A missing "label" array gives an empty list; each element is stored as text, so the list
	 * length matches the array.
	 */
	private ArrayList<String>parseLabel(JSONArray jsonArray){
		ArrayList<String>list=new ArrayList<String>();
		
		if(jsonArray!=null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(jsonArray.optString(i));
			}
		}
		return list;
	}
	
	private ArrayList<String>parseHobbies(JSONArray jsonArray){
		ArrayList<String>list=new ArrayList<String>();
		if(jsonArray!=null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(jsonArray.optString(i));
			}
		}
		return list;
	}
	/**
	 * Any value other than 1 or 2 maps to the same text as 0, including a missing gender, which
	 * optInt reads as 0.
	 */
	private String gender(int gender){
		if(gender==0){
			return "保密";
		}else if(gender==1){
			return "男";
		}else if(gender==2){
			return "女";
		}else{
			return "保密";
		}
	}
	
	@Override
	public Object fromJson(String str) {
		// Malformed text yields null, so the code and message are available only when the text
		// parses.
		Object object=null;
		try{
			JSONObject o=new JSONObject(str);
			object=fromJson(o);
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException"+je.getMessage());
		}		
		return object;
	}

}
