/*
 * Parses a single post object from "data" into a BBSPost, using the same field set as the post
 * entry in the detail list, so the resulting bean has that entry's shape. Both id fields get "id"
 * because the object is the post itself, and parseImgs collects its "image" array. Defaults remain
 * when "code" is not 0 or "data" is not an object, and unparseable text yields null.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostToPostParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		int code=-1;
		BBSPost bp=new BBSPost();
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
			
		}
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				bp.setmReplyId(mJsonObject.optInt("id"));
				bp.setmCommunityId(mJsonObject.optInt("communityId"));						
				bp.setmCommunityName(mJsonObject.optString("communityName"));
				bp.setmPosterId(mJsonObject.optInt("customerId"));
				bp.setmPosterName(mJsonObject.optString("customerName"));
				bp.setmPosterIcon(mJsonObject.optString("customerAvatar"));
				bp.setmTitle(mJsonObject.optString("title"));
				bp.setmImageList(parseImgs(mJsonObject));			//上传图片，多个
				bp.setmCreateTime(mJsonObject.optString("createTime"));						
				bp.setmReplyNum(mJsonObject.optInt("replys"));					//回复个数
				bp.setmPostId(mJsonObject.optInt("id"));
				bp.setmContent(mJsonObject.optString("content"));				//内容	
				bp.setCanDelete(mJsonObject.optBoolean("removable"));			//是否可以删除
				// As in the detail parser, the flag is false when "coolected" is missing.
				bp.setCollected(mJsonObject.optBoolean("coolected"));			//是否被收藏
				bp.setmPraiseNum(mJsonObject.optInt("praiseNum"));
				bp.setPraised(mJsonObject.optBoolean("praised"));
			}
		}
		return bp;
	}

	/**
	 * 解析贴子中的图片array
	 * @param mJsonObject
	 * @return
	 */
	private ArrayList<String>parseImgs(JSONObject mJsonObject){
		// A missing "image" array gives an empty list, never null; each element is kept as text.
		ArrayList<String>list=new ArrayList<String>();
		JSONArray jsonArray=mJsonObject.optJSONArray("image");
		if(jsonArray!=null){
			for(int i=0;i<jsonArray.length();i++){
				list.add(jsonArray.optString(i));
			}
		}
		return list;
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
