/*
 * Builds the list model for a post's detail screen. fromJson(String) parses the text and defers to
 * fromJson(JSONObject), which walks the "data" array and turns each object into a BBSPost. Two
 * private helpers feed that loop: parseImgs collects the "image" URLs of every entry, and
 * parseReplies collects the nested "replies" of reply entries only.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.bean.req.ReqBBSPost;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a post's detail list. The entry without "topicId" is the post itself (entry 0 of the first
 * page), and every other entry is a reply to it. A ReqBBSPost is always returned, with an empty list
 * on failure.
 */
public class BBSPostInfoParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		ReqBBSPost rb=new ReqBBSPost();
		ArrayList<BBSPost>mArrayList=new ArrayList<BBSPost>();
		// Stays -1 when "code" is absent or not an integer, so the list is left empty.
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONArray mJsonArray=o.optJSONArray("data");
			if(mJsonArray!=null){
				for(int i=0;i<mJsonArray.length();i++){
					JSONObject mJsonObject=mJsonArray.optJSONObject(i);
					// Elements that are not objects are dropped, so list positions can differ from
					// array indices.
					if(mJsonObject!=null){
						BBSPost bp=new BBSPost();
						// Every entry stores its own "id" as the reply id, including the post.
						bp.setmReplyId(mJsonObject.optInt("id"));
						bp.setmCommunityId(mJsonObject.optInt("communityId"));						
						bp.setmCommunityName(mJsonObject.optString("communityName"));
						bp.setmPosterId(mJsonObject.optInt("customerId"));
						bp.setmPosterName(mJsonObject.optString("customerName"));
						bp.setmPosterIcon(mJsonObject.optString("customerAvatar"));
						bp.setmTitle(mJsonObject.optString("title"));
						bp.setmImageList(parseImgs(mJsonObject));			//上传图片，多个
						bp.setmCreateTime(mJsonObject.optString("createTime"));						
						
					
						
						// Only the post has no "topicId": a later page starts with a reply.
						if(!mJsonObject.has("topicId")){
							// For the post, the post id is its own "id", so here the reply id and
							// post id are equal, and only this branch reads the reply count.
							bp.setmReplyNum(mJsonObject.optInt("replys"));					//回复个数
							bp.setmPostId(mJsonObject.optInt("id"));
						}else{
							// A reply points back at its post through topicId, records the post
							// author's id and may hold nested replies of its own.
							bp.setmPostId(mJsonObject.optInt("topicId"));
							bp.setmPostPosterId(mJsonObject.optInt("topicCustomerId"));
							bp.setmReplyList(parseReplies(mJsonObject));	//回复数组
						}
						bp.setmContent(mJsonObject.optString("content"));				//内容	
						bp.setCanDelete(mJsonObject.optBoolean("removable"));			//是否可以删除
						// optBoolean gives false when "coolected" is missing or not a boolean.
						bp.setCollected(mJsonObject.optBoolean("coolected"));			//是否被收藏
						bp.setmPraiseNum(mJsonObject.optInt("praiseNum"));
						bp.setPraised(mJsonObject.optBoolean("praised"));
						mArrayList.add(bp);
					}
				}
			}
		}
		rb.setmArrayList(mArrayList);
		return rb;
	}

	//解析出回复内容到post的replylist里面
	private ArrayList<Reply> parseReplies(JSONObject mJsonObject){
		// Uses the same key-to-setter mapping as AtReplyParser; a missing or non-array "replies"
		// gives an empty list, never null.
		ArrayList<Reply>list=new ArrayList<Reply>();
		JSONArray jsonArray=mJsonObject.optJSONArray("replies");
		if(jsonArray!=null){
			// The variable is reused, but a new Reply is created for each element, so the list
			// entries are distinct objects.
			Reply r=null;
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				if(jsonObject!=null){
					r=new Reply();
					r.setmId(jsonObject.optInt("id"));
					r.setmPostId(jsonObject.optInt("topicId"));
					r.setmPosterId(jsonObject.optInt("topicCustomerId"));
					r.setmReplyerId(jsonObject.optInt("customerId"));
					r.setmReplyerName(jsonObject.optString("customerName"));
					r.setmReplyId(jsonObject.optInt("replyId"));
					r.setmAt(jsonObject.optInt("at"));				
					r.setmAtName(jsonObject.optString("atName"));
					r.setmContent(jsonObject.optString("content"));
					r.setCanDelete(jsonObject.optBoolean("removable"));
					r.setmCreateTime(jsonObject.optString("createTime"));
					list.add(r);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * 解析贴子中的图片array
	 * @param mJsonObject
	 * @return
	 */
	private ArrayList<String>parseImgs(JSONObject mJsonObject){
		// Every element is added as text through optString, so the list has as many entries as the
		// "image" array; a missing array gives an empty list.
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
		// Malformed text is logged and yields null; this is the path on which no ReqBBSPost comes
		// back.
		Object object=null;
		try{
			JSONObject jsonObject=new JSONObject(str);
			object=fromJson(jsonObject);
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException"+je.getMessage());
		}
		return object;
	}

}
