/*
 * Lets the user post a reply to a forum topic, either a plain reply to the topic or an @-reply
 * aimed at a reply author or a post author. onCreate reads the mode flag and the BBSPost and Reply
 * objects from the hosting activity's intent. initViews picks the input hint from that flag, and
 * requestData builds a POST whose path, parameters and parser all depend on the same flag. The
 * success listener checks the parsed result, then finishActivity hands it back with RESULT_OK and
 * closes the activity. Each mode reads a different intent object, so the caller must supply the
 * one its flag needs.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.bean.User;
import com.ixranex.ixranex.model.community.parser.AtReplyParser;
import com.ixranex.ixranex.model.community.parser.PostReplyParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SharePreferenceUtils;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 
 * 发表回复
 *
 */
public class CommunityBBSReplyFragment extends CommonFragment implements View.OnClickListener {

	/**
	 * Post passed in through the intent; FLAG_REPLY and FLAG_AT_2 build their requests from it,
	 * and every mode except FLAG_AT takes the returned REPLY_ID from it.
	 */
	private BBSPost mBbsPost;
	private BBSPost mRespBBSPost;
	/**
	 * Reply passed in through the intent; only FLAG_AT mode reads it, so it may be null in the
	 * other modes.
	 */
	private Reply mReply;
	private Reply mRespReply;
	private User mUser;
	private com.ixranex.ixranex.bean.System mSystem;
	/**
	 * Mode chosen by the caller; it stays -1 when the intent has no FLAG extra, and requestData
	 * rejects that with an error toast.
	 */
	private int flag=-1;
	private TextView mTvNoData;
	private TextView mTvCommit;
	private EditText mEditText;
	public static final int FLAG_AT = 1;//回复楼主中的"@"
	public static final int FLAG_REPLY = 2;//回复楼主
	/**
	 * @-reply built entirely from mBbsPost: its reply id, poster id and post-poster id fill the
	 * reply, at and topicCustomerId parameters.
	 */
	public static final int FLAG_AT_2 = 3;

	public CommunityBBSReplyFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent extras are read here, before any view exists, so initViews and requestData
		// can rely on them; getActivity() must be non-null at this point.
		flag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, -1);
		mBbsPost = (BBSPost) getActivity().getIntent().getSerializableExtra(IntentBundleKey.BBSPOST);
		mReply = (Reply) getActivity().getIntent().getSerializableExtra(IntentBundleKey.REPLY);
		mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();
		mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts one fixed entry into the state bundle before the superclass saves it; nothing in
		// this class reads that entry back.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_bbs_reply, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.bbs_reply);
		// The header's right-hand text acts as a second send button and goes through the same
		// onClick case as the commit view.
		setRightText(R.string.sending, this);
	}

	private void initViews(View view) {
		mEditText = view.findViewById(R.id.reply_bbs_et);
		mTvCommit = view.findViewById(R.id.reply_bbs_tv_commit);
		mTvCommit.setOnClickListener(this);
		// The hint reads from the object of the chosen mode, so FLAG_AT needs mReply and FLAG_AT_2
		// needs mBbsPost in the intent, or this call throws.
		if(flag == FLAG_AT){
			mEditText.setHint("@"+mReply.getmReplyerName() );
		}else if(flag == FLAG_AT_2){
			mEditText.setHint("@"+mBbsPost.getmPosterName() );
		}else{
			mEditText.setHint(R.string.bbs_reply_et_hint );
		}
	}

	@Override
	public void requestData() {
		// Any flag outside the three modes, including the default -1, only shows an error and
		// sends nothing.
		if(flag!=FLAG_AT&&flag!=FLAG_REPLY&&flag!=FLAG_AT_2){
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		}else{
			SmartToast.makeText(getActivity(), "正在提交", Toast.LENGTH_SHORT).show();
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			// All three branches send the same principal, communityId and trimmed content with
			// POST; they differ in which topic id goes into the path, whether reply and at targets
			// are added, and which parser reads the response.
			if(flag == FLAG_AT){
				url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/" + mReply.getmPostId()+"/at");
				url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("communityId").setmGetParamValues(mSystem.getmCommunityId()+"");
				url.setmGetParamPrefix("reply").setmGetParamValues(mReply.getmId()+"");
				url.setmGetParamPrefix("at").setmGetParamValues(mReply.getmReplyerId()+"");
				url.setmGetParamPrefix("topicCustomerId").setmGetParamValues(mReply.getmPosterId()+"");;
				url.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
				
				param.setmHttpURL(url);
				param.setPostRequestMethod();
				param.setmParserClassName(AtReplyParser.class.getName());
			}else if(flag == FLAG_REPLY){
				url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/" + mBbsPost.getmPostId()+"/reply");
				url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("communityId").setmGetParamValues(mSystem.getmCommunityId()+"");
				url.setmGetParamPrefix("topicCustomerId").setmGetParamValues(mBbsPost.getmPosterId()+"");
				url.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
				
				param.setmHttpURL(url);
				param.setPostRequestMethod();
				param.setmParserClassName(PostReplyParser.class.getName());
			}else{
				url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/" + mBbsPost.getmPostId()+"/at");
				url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("communityId").setmGetParamValues(mSystem.getmCommunityId()+"");
				url.setmGetParamPrefix("reply").setmGetParamValues(mBbsPost.getmReplyId()+"");
				url.setmGetParamPrefix("at").setmGetParamValues(mBbsPost.getmPosterId()+"");
				url.setmGetParamPrefix("topicCustomerId").setmGetParamValues(mBbsPost.getmPostPosterId()+"");;
				url.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
				
				param.setmHttpURL(url);
				param.setPostRequestMethod();
				param.setmParserClassName(AtReplyParser.class.getName());
			}
			
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
		
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response can arrive after the user has left the screen; without this guard the
				// getActivity() calls below would fail.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing the message before sending it keeps at most one pending done message in
				// the handler queue.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				// 解析器在失败时返回空对象（id为0）
				if(!(object instanceof Reply && ((Reply) object).getmId() > 0) && !(object instanceof BBSPost && ((BBSPost) object).getmReplyId() > 0)){
					SmartToast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
					return;
				}
				SmartToast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
				if(object instanceof Reply){
					Reply reply = (Reply) object;
					if (reply != null) {
						finishActivity(reply);
					}
				}
				if(object instanceof BBSPost){
					BBSPost bbsPost = (BBSPost) object;
					if(bbsPost!=null){
						finishActivity(bbsPost);
					}
				}
			}
		};
	}
	
	protected void finishActivity(Reply reply) {
		Intent intent = new Intent();
		intent.putExtra(IntentBundleKey.REPLY, reply);
		if(flag==FLAG_AT){
			// In FLAG_AT mode the returned REPLY_ID comes from the original mReply; in the other
			// two modes it comes from mBbsPost.
			intent.putExtra(IntentBundleKey.REPLY_ID, mReply.getmReplyId());
		}else{
			intent.putExtra(IntentBundleKey.REPLY_ID, mBbsPost.getmReplyId());
		}
		// setResult must come before finish so the result reaches the activity that started this
		// one.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}


	protected void finishActivity(BBSPost bbsPost) {
		Intent intent = new Intent();
		intent.putExtra(IntentBundleKey.BBSPOST, bbsPost);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_bbs_tv_commit:
		case R.id.header_rignt_text:
			// Whitespace-only text counts as empty because of the trim, so no request is started
			// for it.
			if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
				startReqTask(this);
			} else {
				SmartToast.makeText(getActivity(), R.string.error_for_input_null, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
