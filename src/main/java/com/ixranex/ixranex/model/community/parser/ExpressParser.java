/*
 * Reduces a response to its status code, returned as a boxed Integer. The code is -1 when "code"
 * is absent or not an integer, and the result is null when the text itself does not parse.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		return code;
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
