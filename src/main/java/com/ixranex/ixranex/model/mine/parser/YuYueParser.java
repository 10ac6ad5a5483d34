/*
 * Builds a ReqYuYue from a list reply, one YuYue per object in data. Each copies the cash number,
 * the service line, the card id and value, the payment type, the comment and its star, the phone
 * and the fee. A null object or a code other than 0 gives a wrapper with an empty list. The String
 * overload returns null for malformed text.
 */
package com.ixranex.ixranex.model.mine.parser;

import com.ixranex.ixranex.model.mine.bean.ReqYuYue;
import com.ixranex.ixranex.model.mine.bean.YuYue;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析预约列表
 *
 */
public class YuYueParser implements Parser {

	@Override
	public Object fromJson(JSONObject jsonObject) {
		ReqYuYue ryy = new ReqYuYue();
		ArrayList<YuYue> list = new ArrayList<YuYue>();
		if(jsonObject != null){
			// Stays -1 when code is missing or not an integer, so the list stays empty.
			int resultCode = -1;
			try {
				resultCode = jsonObject.getInt("code");
			} catch (JSONException e) {
				AppLog.Logd("Fly", "JSONException======" + e.getMessage());
			}
			if(resultCode == 0){
				JSONArray mJsonArray = jsonObject.optJSONArray("data");
				if(mJsonArray != null){
					for(int i = 0;i < mJsonArray.length();i++){
						JSONObject mJsonObject = mJsonArray.optJSONObject(i);
						// Entries that are not objects are skipped, so the list can be shorter
						// than the array.
						if(mJsonObject != null){
							YuYue yy = new YuYue();
							yy.setmCashNo(mJsonObject.optString("cashno"));
							yy.setmCustomerId(mJsonObject.optInt("customerId"));
							yy.setmEvaContent(mJsonObject.optString("commentContent"));
							yy.setmId(mJsonObject.optInt("id"));
							yy.setmLineServer(mJsonObject.optString("lineServer"));
							yy.setmLineServerId(mJsonObject.optInt("linServerId"));
							// cardId is read as a double, so an id of 7 is stored as 7.0. Missing
							// double fields (cardId, cardValue, totalFee) give NaN, and missing
							// int fields give 0.
							yy.setmOffsetId(mJsonObject.optDouble("cardId"));
							yy.setmOffsetValue(mJsonObject.optDouble("cardValue"));
							yy.setmPayWay(mJsonObject.optInt("payType"));
							yy.setmStar(mJsonObject.optInt("commentStar"));
							yy.setmTime(mJsonObject.optString("createTime"));
							yy.setmTotalFee(mJsonObject.optDouble("totalFee"));
							yy.setmType(mJsonObject.optInt("type"));
							yy.setmUserPhone(mJsonObject.optString("mobile"));
							list.add(yy);
						}
					}
				}
			}
		}
		ryy.setmArrayList(list);
		return ryy;
	}

	@Override
	public Object fromJson(String json) {
		Object obj = null;
		try {
			final JSONObject jsonObject = new JSONObject(json);
			obj = fromJson(jsonObject);
		} catch (JSONException e) {
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}

}
