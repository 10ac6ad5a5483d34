/*
 * Builds one Product from a product-detail reply. The string overload parses the text and
 * delegates to the object overload, which reads "code" first. Only when that code is 0 does it
 * copy fields from the "data" object, with the image list built by parseImgs. Any parsed object
 * yields a Product, left unfilled when the code is not 0 or "data" is absent.
 */
package com.ixranex.ixranex.model.fresh.parser;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优鲜商品-详情接口
 */
public class FreshProductInfoParser implements Parser {

	@Override
	public Object fromJson(JSONObject object)  {
		Product p = new Product();
		
		// -1 stands for a missing or non-integer "code", so the detail fields are skipped unless
		// the server sent exactly 0.
		int resultCode =-1;
		try {
			resultCode = object.getInt("code");
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException======" + e.getMessage());
		}
		
		if (resultCode==0)
		{
			JSONObject mJsonObject = object.optJSONObject("data");
			if(mJsonObject!=null)
			{
				// The id is read as an int and turned into text, so a missing id becomes "0".
				p.setmId(mJsonObject.optInt("id") + "");
				p.setmCategoryId(mJsonObject.optInt("categoryId"));
				p.setmDesc(mJsonObject.optString("description"));
				p.setmImg(mJsonObject.optString("icon"));
				
				ArrayList<String> mArrayList = parseImgs(mJsonObject);
				p.setmImgArray(mArrayList);
				
				p.setmIsCollect(mJsonObject.optBoolean("collected"));
				p.setmName(mJsonObject.optString("name"));
				
				p.setOffset(mJsonObject.optBoolean("usedCard"));
				
				// optDouble gives NaN when "price" is missing, and that NaN is stored as the
				// price.
				p.setmPrice(mJsonObject.optDouble("price"));
				// The star rating arrives as an int and is widened, so 4 becomes 4.0f.
				p.setmScore(Float.valueOf(mJsonObject.optInt("star")));
				p.setmSold(mJsonObject.optInt("sold"));
				p.setmStock(mJsonObject.optInt("stock"));
				p.setmType(mJsonObject.optInt("type"));
				p.setmUnit(mJsonObject.optString("unit"));
				p.setmSellerId(mJsonObject.optInt("sellerId"));
				p.setmSellerName(mJsonObject.optString("sellerName"));
				
			}
		}
		return p;
	}

	/**
	 * 获取产品图片列表
	 * @param mJsonObject
	 * @return
	 */
	private ArrayList<String> parseImgs(JSONObject mJsonObject) {
		// An empty list comes back when "images" is absent or not an array, so callers never
		// receive null.
		ArrayList<String> mArrayList = new ArrayList<String>();
		
		JSONArray mJsonArray = mJsonObject.optJSONArray("images");
		if(mJsonArray!=null)
		{
			for(int i=0;i<mJsonArray.length();i++)
			{
				// optString yields "" for a null slot and the text form for a non-string value, so
				// every index adds one entry.
				mArrayList.add(mJsonArray.optString(i));
			}
			return mArrayList;
		}
		return mArrayList;
	}

	@Override
	public Object fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			return fromJson(object);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		// Null only for text that is not valid JSON.
		return null;
	}

}
