/*
 * Reads only the status of a delete request: the code and message are copied into a Delete bean,
 * with code -1 standing for a missing or non-integer "code", and no "data" is read.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.model.community.bean.Delete;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		Delete de=new Delete();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		de.setmCode(code);
		de.setmMessage(o.optString("message"));
		return de;
	}

	@Override
	public Object fromJson(String str) {
		// Text that is not a JSON object yields null rather than a Delete.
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
