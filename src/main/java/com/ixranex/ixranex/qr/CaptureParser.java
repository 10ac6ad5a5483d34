/*
 * Builds a CaptureResult holding id, name and url from JSON; the string overload parses the text
 * first and then hands the object to the JSONObject overload.
 */
package com.ixranex.ixranex.qr;

import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {

		CaptureResult cr = new CaptureResult();

		// A null object still yields an empty CaptureResult rather than null.
		if (object != null) {
			cr.setId(object.optInt("id"));
			cr.setName(object.optString("name"));
			cr.setUrl(object.optString("url"));
		}

		return cr;
	}

	@Override
	public Object fromJson(String json) {

		Object respData = null;
		JSONObject obj = null;

		try {
			obj = new JSONObject(json);

			respData = fromJson(obj);

		} catch (JSONException e) {
			// Malformed text is only logged, so the caller receives null.
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return respData;
	}

}
