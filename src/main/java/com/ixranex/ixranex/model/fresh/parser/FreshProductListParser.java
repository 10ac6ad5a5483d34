/*
 * Parses a product-list reply into a ReqProduct whose list holds one Product per object in the
 * "data" array. Only summary fields are filled: id, name, category, icon, price, star, sold and
 * unit. The string overload parses the text and delegates to the object overload.
 */
package com.ixranex.ixranex.model.fresh.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求优鲜产品列表接口
 *
 */
public class FreshProductListParser implements Parser{

	@Override
	public Object fromJson(JSONObject object)  {
		ReqProduct rp = new ReqProduct();
		// The list is attached to the ReqProduct even when the code is not 0 or "data" is missing.
		// Callers therefore get an empty list rather than null.
		ArrayList<Product> mArrayList = new ArrayList<Product>();
		
		int resultCode =-1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		
		if (resultCode==0)
		{
			JSONArray mJsonArray = object.optJSONArray("data");
			if(mJsonArray!=null)
			{
				for(int i=0;i<mJsonArray.length();i++)
				{
					JSONObject mJsonObject = mJsonArray.optJSONObject(i);
					// Array entries that are not JSON objects are skipped, so the result can be
					// shorter than the array.
					if(mJsonObject!=null)
					{
						Product p = new Product();
						
						p.setmId(mJsonObject.optInt("id") + "");
						p.setmName(mJsonObject.optString("name"));
						p.setmCategoryId(mJsonObject.optInt("categoryId"));
						p.setmImg(mJsonObject.optString("icon"));
						p.setmPrice(mJsonObject.optDouble("price"));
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
	public Object fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			return fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Null only when the text itself fails to parse as JSON.
		return null;
	}
}
