/*
 * Turns a server response into one Reply bean. The text overload parses the JSON and hands it to
 * the object overload, which fills the bean from the "data" object only when "code" is 0. A new
 * Reply comes back whenever the text parses, so a missing code or missing data gives a bean with
 * default fields, while unparseable text gives null.
 */
package com.ixranex.ixranex.model.community.parser;

import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.net.pscontrol.Parser;
import com.ixranex.ixranex.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AtReplyParser implements Parser{

	@Override
	public Object fromJson(JSONObject o) {
		Reply reply=new Reply();
		// -1 stands for a missing or non-integer "code", so it fails the success test below.
		int code=-1;
		try{
			code=o.getInt("code");
		}catch(JSONException je){
			AppLog.Logd("Fly", "JSONException======"+je.getMessage());
		}
		if(code==0){
			JSONObject mJsonObject=o.optJSONObject("data");
			if(mJsonObject!=null){
				reply.setmId(mJsonObject.optInt("id"));
				reply.setmPostId(mJsonObject.optInt("topicId"));
				reply.setmPosterId(mJsonObject.optInt("topicCustomerId"));
				reply.setmReplyerId(mJsonObject.optInt("customerId"));
				reply.setmReplyerName(mJsonObject.optString("customerName"));
				reply.setmReplyId(mJsonObject.optInt("replyId"));
				reply.setmAt(mJsonObject.optInt("at"));				
				reply.setmAtName(mJsonObject.optString("atName"));
				reply.setmContent(mJsonObject.optString("content"));
				reply.setCanDelete(mJsonObject.optBoolean("removable"));
				reply.setmCreateTime(mJsonObject.optString("createTime"));
			}
		}
		return reply;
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
