/*
 * Fills the System object from System.getAppSystem() with city, community, fee, notice, banner and
 * special-offer settings from a server reply. fromJson(String) parses the text and delegates to
 * fromJson(JSONObject). That method copies fields from "data" only when the code is 0, and
 * otherwise marks the city id as -1. parseBanner and parseSale build the nested parts from the
 * same "data" object.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.Banner;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *类功能描述：解析系统参数的解析类
 */
public class SystemParser implements Parser{

	@Override
	public Object fromJson(JSONObject js) {
		// Fields not set below keep whatever values this object already had.
		com.ixranex.ixranex.bean.System system = com.ixranex.ixranex.bean.System.getAppSystem();
		int code = -1;
		try {
			code = js.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (code == 0) {
			// A successful reply without a "data" object leaves every field unchanged.
			JSONObject jsonObject = js.optJSONObject("data");
			if (jsonObject != null) {
				system.setmBannerList(parseBanner(jsonObject));
				system.setmCityId(jsonObject.optInt("cityId"));
				system.setmCityName(jsonObject.optString("cityName"));
				system.setmCommunityId(jsonObject.optInt("communityId"));
				system.setmCommunityName(jsonObject.optString("communityName"));
				// A missing fee or money key yields NaN from optDouble, while optInt yields 0.
				system.setmFreshDeliver(jsonObject.optDouble("freshDeliver"));
				system.setmFreshMoney(jsonObject.optDouble("freshMoney"));
				system.setmNearbyDeliver(jsonObject.optDouble("surroundingFee"));
				system.setmNearbyMoney(jsonObject.optDouble("surroundingMoney"));
				system.setmNotice(jsonObject.optString("notice"));
				system.setmNoticeId(jsonObject.optInt("noticeId"));
				system.setmSaleDeliver(jsonObject.optDouble("specailDeliver"));
				system.setmSaleMoney(jsonObject.optDouble("specailMoney"));
				system.setmCityTel(jsonObject.optString("cityTel"));
				system.setmSale(parseSale(jsonObject));
			}
		} else {
			// Any nonzero code, including -1 from an unreadable code, sets only the city id to -1.
			system.setmCityId(-1);
		}
		return system;
	}
	
	/**
	 * 解析特价对象
	 */
	private Product parseSale(JSONObject jsonObject) {
		// An empty Product is returned when "sale" is missing, never null.
		Product p = new Product();
		JSONObject js = jsonObject.optJSONObject("sale");
		if (js != null) {
			// The id is stored as text, so 12 becomes "12" and a missing id becomes "0".
			p.setmId(js.optInt("id")+"");
			p.setmName(js.optString("name"));
			p.setmStartTime(js.optString("startTime"));
		}
		return p;
	}

	/**
	 * 解析Banner滚动条
	 */
	private ArrayList<Banner> parseBanner(JSONObject jsonObject) {
		ArrayList<Banner> arrayList = new ArrayList<Banner>();
		JSONArray jsonArray = jsonObject.optJSONArray("carouses");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				JSONObject js = jsonArray.optJSONObject(i);
				if (js != null) {
					Banner b = new Banner();
					b.setmId(js.optInt("id"));
					b.setmImageUrl(js.optString("image"));
					b.setmTitle(js.optString("title"));
					arrayList.add(b);
				}
			}
		}
		return arrayList;
	}

	@Override
	public Object fromJson(String json) {
		Object object = null;
		try {
			JSONObject js = new JSONObject(json);
			object = fromJson(js);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return object;
	}

}
