/*
 * Parses a list of posts into a ReqBBSPost. The text overload builds a JSONObject and delegates,
 * and the object overload maps each object in the "data" array to a BBSPost when "code" is 0.
 * Unlike the detail parser, every entry is treated as a post, with its "id" as the post id. No
 * reply, delete, collect or praise-state fields are read, and parseImgs supplies each entry's
 * image list.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.req.ReqBBSPost;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSPostParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		ReqBBSPost reqBBSPost=new ReqBBSPost();
		ArrayList<BBSPost>mArrayList=new ArrayList<BBSPost>();
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONArray jsonArray=o.optJSONArray("data");
			if(jsonArray!=null){
				// Elements that are not objects are skipped, so the result can be shorter than the
				// array.
				JSONObject mJsonObject=null;
				for(int i=0;i<jsonArray.length();i++){
					mJsonObject=jsonArray.optJSONObject(i);
					if(mJsonObject!=null){
						BBSPost b=new BBSPost();
						b.setmPostId(mJsonObject.optInt("id"));
						b.setmCommunityId(mJsonObject.optInt("communityId"));
						b.setmCommunityName(mJsonObject.optString("communityName"));
						b.setmPosterId(mJsonObject.optInt("customerId"));
						b.setmPosterIcon(mJsonObject.optString("customerAvatar"));
						b.setmPosterName(mJsonObject.optString("customerName"));
						
						b.setmTitle(mJsonObject.optString("title"));
						b.setmContent(mJsonObject.optString("content"));
						b.setmImageList(parseImgs(mJsonObject));
						b.setmCreateTime(mJsonObject.optString("createTime"));
						
						b.setmReplyNum(mJsonObject.optInt("replys"));//回复个数
						b.setmPraiseNum(mJsonObject.optInt("praiseNum"));//喜欢个数
						
						mArrayList.add(b);
					}
				}
			}
		}
		// The list is set even when the code fails or "data" is missing, so the result holds an
		// empty list rather than none.
		reqBBSPost.setmArrayList(mArrayList);
		return reqBBSPost;
	}

	/**
	 * 解析贴子中的图片array
	 * @param mJsonObject
	 * @return
	 */
	private ArrayList<String>parseImgs(JSONObject mJsonObject){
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
		// Unparseable text is logged and yields null instead of a ReqBBSPost.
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
