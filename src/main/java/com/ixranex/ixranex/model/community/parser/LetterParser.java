/*
 * Copies the status of a response into a Letter: its code (-1 if absent or not an integer) and its
 * message. No "data" is read, and text that does not parse as JSON yields null instead of a
 * Letter.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.Letter;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		Letter l=new Letter();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		l.setCode(code);
		l.setmMsg(o.optString("message"));
		return l;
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
