/*
 * Extracts a single string from a successful response: when "code" is 0, the whole "data" value is
 * read with optString and stored in a PackageCollect. Otherwise the bean keeps its default, and
 * unparseable text gives null.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.PackageCollect;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCollectParser implements Parser {

	@Override
	public Object fromJson(JSONObject o) {
		PackageCollect pc=new PackageCollect();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			pc.setmCollectAddr(o.optString("data"));
		}
		return pc;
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
