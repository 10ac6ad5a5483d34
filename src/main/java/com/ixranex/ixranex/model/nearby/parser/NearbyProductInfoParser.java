/*
 * Builds one Product from the "data" object of a detail reply, including description, stock, type,
 * the "usedCard" flag and the image list from parseImgs. If the code is not 0 or "data" is absent,
 * an empty Product is returned rather than null. The string overload returns null only for
 * unparseable text.
 */
package com.ixranex.ixranex.model.nearby.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyProductInfoParser implements Parser{

	@Override
	public Object fromJson(JSONObject response) {
		Product p=new Product();
        int resultCode = -1;
		
		try {
			resultCode = response.getInt("code");
		} catch (JSONException e1) {
			AppLog.Logd("Fly", "JSONException======" + e1.getMessage());
		}
		
		if (resultCode == 0) {
			JSONObject mJsonObject=response.optJSONObject("data");
					if(mJsonObject!=null){
						// The id is read as an int and stored as text, so a missing id becomes
						// "0".
						p.setmId(String.valueOf(mJsonObject.optInt("id")));
						p.setmCategoryId(mJsonObject.optInt("categoryId"));
						p.setmDesc(mJsonObject.optString("description"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmImgArray(parseImgs(mJsonObject));
						p.setmName(mJsonObject.optString("name"));
						p.setOffset(mJsonObject.optBoolean("usedCard"));
						p.setmPrice(mJsonObject.optDouble("price"));
						// "star" goes through optInt, so a value such as 4.5 is stored as 4.0.
						p.setmScore(Float.valueOf(mJsonObject.optInt("star")));
						p.setmSold(mJsonObject.optInt("sold"));
						p.setmStock(mJsonObject.optInt("stock"));
						p.setmType(mJsonObject.optInt("type"));
						p.setmUnit(mJsonObject.optString("unit"));
					}
		}
		return p;
	
	}

	/**
	 * Returns an empty list, never null, when "images" is missing or not an array.
	 */
	private ArrayList<String> parseImgs(JSONObject mJsonObject) {
		ArrayList<String> list=new ArrayList<>();
		JSONArray jsonArray=mJsonObject.optJSONArray("images");
		if(jsonArray!=null){
			for(int i=0;i<jsonArray.length();i++){
					list.add(jsonArray.optString(i));
			}
		}
		return list;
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
