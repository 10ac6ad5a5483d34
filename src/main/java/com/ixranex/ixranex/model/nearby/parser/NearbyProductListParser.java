/*
 * Turns a product-list reply into a ReqProduct with one Product per object in "data". It fills
 * only the list fields: id, name, category, icon, price, star, sold and unit. Fields such as
 * description or stock keep Product's defaults. A non-zero or unreadable code, or a missing array,
 * gives an empty list rather than null.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyProductListParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		ReqProduct rp=new ReqProduct();
		ArrayList<Product> mArrayList=new ArrayList<>();
		int resultCode = -1;
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}

		if (resultCode == 0) {
			JSONArray mJsonArray = response.optJSONArray("data");
			if(mJsonArray!=null){
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject mJsonObject=mJsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if(mJsonObject!=null){
						Product p=new Product();
					    p.setmId(String.valueOf(mJsonObject.optInt("id")));
					    p.setmName(mJsonObject.optString("name"));
					    p.setmCategoryId(mJsonObject.optInt("categoryId"));
					    p.setmImg(mJsonObject.optString("icon"));
					    p.setmPrice(mJsonObject.optDouble("price"));
					    // Star is truncated to a whole number before becoming a float, as in
					    // NearbyProductInfoParser.
					    p.setmScore(Float.valueOf(mJsonObject.optInt("star")));
					    p.setmSold(mJsonObject.optInt("sold"));
					    p.setmUnit(mJsonObject.optString("unit"));
					    
					    mArrayList.add(p);
					}
					
				}
			}
		}
		rp.setmArrayList(mArrayList);
		return rp;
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
