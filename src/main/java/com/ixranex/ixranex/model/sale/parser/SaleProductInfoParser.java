/*
 * Builds one Product from a product detail response. The string overload parses the text and
 * delegates to the JSONObject overload. That overload fills fields from the "data" object only
 * when "code" is 0, including an image list gathered by parseImgs. A Product is always returned
 * and is left unfilled when the code differs or data is missing; only malformed text yields null.
 */
package com.ixranex.ixranex.model.sale.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleProductInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject object) {
		Product p = new Product();

		int resultCode = -1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		if (resultCode == 0) {
			JSONObject mJsonObject = object.optJSONObject("data");
			if (mJsonObject != null) {
				p.setmId(mJsonObject.optInt("id") + "");
				p.setmCategoryId(mJsonObject.optInt("categoryId"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmImg(mJsonObject.optString("icon"));
				// parseImgs gives an empty list, never null, when "images" is absent.
				p.setmImgArray(parseImgs(mJsonObject));
				p.setmName(mJsonObject.optString("name"));
				// The boolean "usedCard" flag is stored through setOffset; a missing flag means
				// false.
				p.setOffset(mJsonObject.optBoolean("usedCard"));
				p.setmPrice(mJsonObject.optDouble("price"));
				p.setmScore(Float.valueOf(mJsonObject
						.optInt("star")));
				p.setmSold(mJsonObject.optInt("sold"));
				p.setmStock(mJsonObject.optInt("stock"));
				p.setmType(mJsonObject.optInt("type"));
				p.setmUnit(mJsonObject.optString("unit"));
			}
		}
		return p;
	}

	private ArrayList<String> parseImgs(JSONObject mJsonObject) {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray jsonArray = mJsonObject.optJSONArray("images");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry is taken as text, so non-string entries are stored in their text
				// form.
				list.add(jsonArray.optString(i));
			}
			return list;
		}
		return list;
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
		// Reached only when the text can't be parsed as a JSON object.
		return null;
	}
}
