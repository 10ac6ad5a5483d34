/*
 * Maps a reply into a QianDao carrying the code, the message and the data value. A null object
 * leaves code at -1 and sets nothing else. The String overload returns null for malformed text.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.QianDao;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QianDaoParser  implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		QianDao qd = new QianDao();
		int resultCode = -1;
		if(jsonObject != null){
			try {
				resultCode = jsonObject.getInt("code");
			} catch (JSONException e) {
				AppLog.Logd("Fly", "JSONException======" + e.getMessage());
			}
		}
		qd.setCode(resultCode);
		if(jsonObject != null){
			qd.setMsg(jsonObject.optString("message"));
			// data is read twice. optBoolean is true only for a boolean true or the string "true",
			// and optInt gives a number or 0, so at most one of the two readings carries the
			// value.
			qd.setQianDao(jsonObject.optBoolean("data"));
			qd.setmJiFen(jsonObject.optInt("data"));
		}
		return qd;
	}

	@Override
	public Object fromJson(String json) {
		Object obj = null;
		try {
			final JSONObject jsonObject = new JSONObject(json);
			obj = fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
