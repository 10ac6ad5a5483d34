/*
 * Turns a product list response into a ReqProduct. The string overload parses the text and hands
 * it to the JSONObject overload. That overload reads a numeric "code" and, only when it is 0, maps
 * each object in the "data" array to a Product. The result always carries a list, which stays
 * empty when the code differs or data is missing.
 */
package com.ixranex.ixranex.model.sale.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleHomeParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {

		ReqProduct rp = new ReqProduct();
		ArrayList<Product> mArrayList = new ArrayList<Product>();

		// Stays -1 if "code" is absent or not numeric, which leads to an empty list.
		int resultCode = -1;

		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONArray mJsonArray = object.optJSONArray("data");
			if (mJsonArray != null) {
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					if (mJsonObject != null) {
						Product p = new Product();
						// A missing id reads as 0, so the id becomes "0". A missing price becomes
						// NaN, and a missing star becomes 0.0f.
						p.setmId(mJsonObject.optInt("id") + "");
						p.setmName(mJsonObject.optString("name"));
						p.setmCategoryId(mJsonObject.optInt("categoryId"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmPrice(mJsonObject.optDouble("price"));
						p.setmScore(Float.valueOf(mJsonObject
								.optInt("star")));
						p.setmSold(mJsonObject.optInt("sold"));
						p.setmUnit(mJsonObject.optString("unit"));
						p.setmBelongCategory(mJsonObject
								.optString("categoryName"));
						
						mArrayList.add(p);
					}

				}
			}
		}
		rp.setmArrayList(mArrayList);
		return rp;
	}

	@Override
	public Object fromJson(String json) {
		JSONObject object = null;
		try {
			object = new JSONObject(json);
			return fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Reached only when the text isn't valid JSON, so callers get null rather than an empty
		// ReqProduct.
		return null;
	}
}
