/*
 * Reads a pricing response into a PriceGuiZe with a base fee and a unit price from the data
 * object. A null input or a missing data object returns an instance with neither value set.
 */
package com.ixranex.ixranex.model.home.parser;

import com.ixranex.ixranex.model.home.bean.PriceGuiZe;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceGuiZeParser implements Parser {

	@Override
	public Object fromJson(JSONObject json) {
		PriceGuiZe p = new PriceGuiZe();
		if(json != null) {
			try {
				// The code is read only so that a parse error gets logged; it is not stored and
				// does not stop parsing.
				json.getInt("code");
			} catch (JSONException e) {
				AppLog.Logd("Fly","JSONException======" + e.getMessage()); 
			}
			JSONObject jsonObject = json.optJSONObject("data");
			if(jsonObject != null) {
				p.setmBaseFee(jsonObject.optDouble("baseFee"));
				// The unitFee key feeds the unit price, and a missing number becomes NaN.
				p.setmUnitPrice(jsonObject.optDouble("unitFee"));
			}
		}
		return p;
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
