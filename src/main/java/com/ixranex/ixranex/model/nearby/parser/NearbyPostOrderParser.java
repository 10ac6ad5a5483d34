/*
 * Maps an order-submission reply to an OrderInfo. On code 0 it stores the fixed id 11, the "data"
 * string as the order number, and the message. Otherwise the id carries the code itself, or -1
 * when "code" cannot be read, together with the message.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.bean.OrderInfo;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPostOrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject response) {
		OrderInfo oi=new OrderInfo();
		int resultCode = -1;
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}

		if (resultCode == 0) {
			oi.setmId(11);
			oi.setmOrderSn(response.optString("data"));
			oi.setmMessage(response.optString("message"));
		}else{
			oi.setmId(resultCode);
			oi.setmMessage(response.optString("message"));
		}
		return oi;
	}
	

	@Override
	public Object fromJson(String jsonString) {
		try {
			JSONObject response = new JSONObject(jsonString);
			return fromJson(response);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return null;
	}

}
