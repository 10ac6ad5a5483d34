/*
 * Handles a tap on a reply by offering two actions, reply or delete, in a list dialog. Choosing
 * reply opens the reply screen through UISkip with the stored fragment and a request code.
 * Choosing delete sends a removal request for the reply's id on behalf of the current user. On a
 * success code the reply is removed from the list passed in and the adapter is refreshed, so both
 * should be the ones backing the visible list.
 */
package com.ixranex.ixranex.model.community.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.model.community.bean.Delete;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSPostInfoFragment;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSReplyFragment;
import com.ixranex.ixranex.model.community.parser.DeleteParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;

import java.util.ArrayList;

public class OnReplyListener implements View.OnClickListener{

	private Activity mContext;
	private Fragment mFragment;
	private Reply mReply;
	private BaseAdapter mAdapter;
	private ArrayList<Reply> mArrayList;
	
	/**
	 * Leaves the list, adapter and fragment null, so a successful delete here only shows a toast
	 * and changes no list.
	 */
	public OnReplyListener(Activity context,Reply reply){
		mContext = context;
		mReply = reply;
	}
	
	public OnReplyListener(Activity context, Reply reply, ArrayList<Reply> arrayList,BaseAdapter adapter,Fragment fragment){
		mContext = context;
		mReply = reply;
		mAdapter = adapter;
		mArrayList = arrayList;
		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(mContext).setItems(new String[]{mContext.getString(R.string.reply),mContext.getString(R.string.delete)},new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is reply and any other index, here only 1, is delete, matching the order
				// of the two strings above.
				if(which == 0){
					UISkip.toBBSPostReplyActivity(mFragment, CommunityBBSReplyFragment.FLAG_AT, mReply, CommunityBBSPostInfoFragment.REQUEST_AT_CODE);
				}else{
					delete();
				}
			}
		})
		.show();
	}
	
	protected void delete() {
		// Without a reply there is no id to put in the path, so no request is sent.
		if(mReply == null){
			SmartToast.makeText(mContext, R.string.error_for_id, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParam p = new RequestParam();
		HttpURL url = new HttpURL();
		// The reply id goes into the path, and the current user info's id is sent as principal.
		url.setmBaseUrl("http://203.0.113.10/api/bbs/replyat/" + mReply.getmId() + "/remove");
		url.setmGetParamPrefix("principal")
			.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(mContext).getId());
		p.setmHttpURL(url);
		p.setmParserClassName(DeleteParser.class.getName());
		RequestManager.getRequestData(mContext, createMyReqSuccessListener(), createMyReqErrorListener(), p);	
		
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				if(object instanceof Delete){
					Delete d = (Delete) object;
					// A code of 0 counts as success; any other code shows the server's message
					// instead.
					if(d != null && d.getmCode()==0){
						SmartToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						if(mArrayList != null){
							// remove drops the first element equal to mReply, so whether anything
							// is removed follows Reply's equals.
							if(mArrayList.contains(mReply)){
								mArrayList.remove(mReply);
							}
						}
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}else if(d != null){
						SmartToast.makeText(mContext, d.getmMessage(),Toast.LENGTH_SHORT).show();
					}
				}else{
					SmartToast.makeText(mContext,"删除失败" , Toast.LENGTH_SHORT).show();
				}
				
			}
		};
	}
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(mContext, R.string.error_for_request, Toast.LENGTH_SHORT).show();
				
			}
		};
	}

}
