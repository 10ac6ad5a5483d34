/*
 * Builds a ReqOrder from an order-list reply: each object in data becomes an Order, and
 * parseProducts attaches at most its first three commodities. fromJson(String) parses the text and
 * hands the object to fromJson(JSONObject). A null object or a code other than 0 yields a wrapper
 * with an empty list. Malformed text yields null.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.bean.Product;
import com.ixranex.ixranex.model.mine.bean.ReqOrder;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析交易记录信息
 */
public class OrderParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ReqOrder ro = new ReqOrder();
		ArrayList<Order> mArrayList = new ArrayList<Order>();
		if(jsonObject != null){
			// Stays -1 when code is missing or not an integer, so nothing below is parsed.
			int resultCode = -1;
			try {
				resultCode = jsonObject.getInt("code");
			} catch (JSONException e) {
				AppLog.Logd("Fly", "JSONException======" + e.getMessage());
			}
			if(resultCode == 0){
				JSONArray mJsonArray = jsonObject.optJSONArray("data");
				if(mJsonArray != null && mJsonArray.length() > 0){
					for(int i = 0;i < mJsonArray.length();i++){
						JSONObject mJsonObject = mJsonArray.optJSONObject(i);
						if(mJsonObject != null){
							Order order = new Order();
							order.setId(mJsonObject.optInt("id"));
							order.setStatus(mJsonObject.optInt("status"));
							order.setStatusDesc(mJsonObject.optString("statusDesc"));
							order.setOrderno(mJsonObject.optString("orderno"));
							// The int is stored as text, e.g. 2 becomes "2" and a missing key
							// becomes "0".
							order.setSystem(String.valueOf(mJsonObject.optInt("system")));
							// optDouble gives NaN for a missing key, so totalFee becomes NaN
							// rather than 0.
							order.setTotalFee((float)mJsonObject.optDouble("totalFee"));
							order.setCreateTime(mJsonObject.optString("createTime"));
							order.setTotalNum(mJsonObject.optInt("totalNum"));
							order.setPayType(mJsonObject.optInt("payType"));
							order.setSellerName(mJsonObject.optString("sellerName"));
							parseProducts(mJsonObject.optJSONArray("commoditys"),order);
							mArrayList.add(order);
						}
					}
				}
			}
		}
		ro.setmArrayList(mArrayList);
		return ro;
	}

	// 只取前三个商品
	private void parseProducts(JSONArray optJSONArray, Order order) {
		// With five commodities, count is capped at 3 and only indices 0 to 2 are read. Entries
		// that are not objects are skipped, so the list can hold fewer than three.
		if(optJSONArray != null && optJSONArray.length() > 0){
			ArrayList<Product> list = new ArrayList<Product>();
			int count = optJSONArray.length();
			if(count > 3){
				count = 3;
			}
			for(int i = 0;i < count;i++){
				JSONObject jsonObject = optJSONArray.optJSONObject(i);
				if(jsonObject != null){
					Product product = new Product();
					product.setId(jsonObject.optInt("id"));
					product.setIcon(jsonObject.optString("icon"));
					product.setName(jsonObject.optString("name"));
					product.setPrice((float)jsonObject.optDouble("price"));
					product.setQuantity(jsonObject.optInt("quantity"));
					product.setUnit(jsonObject.optString("unit"));
					list.add(product);
				}
			}
			// Reached only for a non-empty array; when commoditys is missing or empty,
			// setCommoditys is never called.
			order.setCommoditys(list);
		}
	}

	@Override
	public Object fromJson(String json) {
		Object obj = null;
		try {
			final JSONObject jsonObject = new JSONObject(json);
			obj = fromJson(jsonObject);
		} catch (JSONException e) {
			// Malformed text is logged and null is returned, so callers must handle null as well
			// as an empty list.
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}
}
