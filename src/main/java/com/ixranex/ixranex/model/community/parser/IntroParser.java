/*
 * Maps the "data" object of a successful response into an Intro holding an id, an image, text and
 * a type, with the text overload parsing and delegating. When "code" is not 0 or "data" is
 * missing, the Intro keeps its default fields, while unparseable text gives null.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.Intro;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析简介
 *
 */
public class IntroParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		Intro intro=new Intro();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				intro.setmId(mJsonObject.optInt("id"));
				intro.setmImg(mJsonObject.optString("icon"));
				intro.setmIntro(mJsonObject.optString("content"));
				intro.setmType(mJsonObject.optInt("type"));
			}
		}
		return intro;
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
