/*
 * Turns the response to a newly created reply into a BBSPost that describes the reply. Its own
 * "id" becomes the reply id and "topicId" the post id, matching how reply entries are mapped in
 * the detail list. Fields are filled only when "code" is 0 and "data" is an object, and
 * unparseable text yields null.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReplyParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		BBSPost bp=new BBSPost();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				bp.setmPostId(mJsonObject.optInt("topicId"));
				bp.setmReplyId(mJsonObject.optInt("id"));
				bp.setmPostPosterId(mJsonObject.optInt("topicCustomerId"));
				bp.setmCommunityId(mJsonObject.optInt("communityId"));
				bp.setmCommunityName(mJsonObject.optString("communityName"));				
				bp.setmPosterId(mJsonObject.optInt("customerId"));				
				bp.setmPosterName(mJsonObject.optString("customerName"));
				bp.setmPosterIcon(mJsonObject.optString("customerAvatar"));
				bp.setmCreateTime(mJsonObject.optString("createTime"));
				bp.setCanDelete(mJsonObject.optBoolean("removable"));
				// Among these parsers, only this one reads "atNum".
				bp.setmAtNum(mJsonObject.optInt("atNum"));
				bp.setmContent(mJsonObject.optString("content"));
			}
		}
		return bp;
	}

	@Override
	public Object fromJson(String str) {
		Object object=null;
		try{
			JSONObject o=new JSONObject(str);
			object=fromJson(o);
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException"+je.getMessage());
		}
		return object;
	}

}
