/*
 * Shows another community user's profile and lets the current user follow, unfollow, shield,
 * unshield or write to them. onCreate takes the target id from the host activity's intent.
 * onViewCreated then sets up the header and views and starts the load, whose reply is stored in
 * mCUser and drawn by initData. Each toggle reads the matching flag in mCUser to choose between a
 * bind request, whose reply is a full CUser that replaces mCUser, and a POST unbind request, whose
 * Relation reply only clears the local flag. Every listener returns early once the fragment has no
 * activity or is detached.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.CUserLetterActivity;
import com.ixranex.ixranex.model.community.bean.CUser;
import com.ixranex.ixranex.model.community.bean.Relation;
import com.ixranex.ixranex.model.community.parser.CUserInfoParser;
import com.ixranex.ixranex.model.community.parser.RelationParser;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * 小区用户个人信息
 */
public class CUserInfoFragment extends CommonFragment implements View.OnClickListener{
	/**
	 * Id of the user being viewed; it is -1 when the intent carries no ID extra, and that -1 is
	 * then sent as customerId and targetId.
	 */
	private int mTargetUserId; //对应用户id
	private LinearLayout mLlShield;
	private ImageView mIvShield;
	private LinearLayout mLlFocus;
	private ImageView mIvFocus;
	private LinearLayout mLlLetter;
	private ImageView mIvLetter;
	private CircularImage mIcon;
	private TextView mTvCommunity;
	private TextView mTvCons;
	private TextView mTvGender;
	private TextView mTvHobbies;
	private TextView mTvLabel;
	private TextView mTvNick;
	/**
	 * Latest profile from the server; it is null until the first load replies, and focus() and
	 * shield() do nothing while it is null.
	 */
	private CUser mCUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the id is ready before requestData builds its URL after
		// onViewCreated.
		mTargetUserId = getActivity().getIntent().getIntExtra(IntentBundleKey.ID, -1);
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cuser_info,container,false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		// Views must be bound before the request starts, because the success listener calls
		// initData, which writes into them.
		initViews(view);
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("用户详情");
	}
	private void initViews(View view) {
		mLlShield = view.findViewById(R.id.cuser_info_ll_shield);
		mLlShield.setOnClickListener(this);
		mIvShield = view.findViewById(R.id.cuser_info_iv_shield);
		
		mLlFocus = view.findViewById(R.id.cuser_info_ll_focus);
		mLlFocus.setOnClickListener(this);
		mIvFocus = view.findViewById(R.id.cuser_info_iv_focus);
		
		mLlLetter = view.findViewById(R.id.cuser_info_ll_letter);
		mLlLetter.setOnClickListener(this);
		mIvLetter = view.findViewById(R.id.cuser_info_iv_letter);
		
		mIcon = view.findViewById(R.id.cuser_info_iv_icon);

		mTvCommunity = view.findViewById(R.id.cuser_info_tv_community);
		mTvCons = view.findViewById(R.id.cuser_info_tv_cons);
		mTvGender = view.findViewById(R.id.cuser_info_tv_gender);
		mTvHobbies = view.findViewById(R.id.cuser_info_tv_hobbies);
		mTvLabel = view.findViewById(R.id.cuser_info_tv_label);
		mTvNick = view.findViewById(R.id.cuser_info_tv_nick);
	}


	

	/**
	 * Builds the profile lookup: principal is the id from the application's user info and
	 * customerId is the viewed user. CUserInfoParser turns the reply into a CUser.
	 */
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		//查看用户信息
		url.setmBaseUrl("http://203.0.113.10/api/bbs/customer");
		// Each prefix is paired with the value set right after it, so each prefix and value call
		// must stay together and in this order.
		url.setmGetParamPrefix("principal")
		.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		url.setmGetParamPrefix("customerId")
		.setmGetParamValues(mTargetUserId+"");
		
		param.setmHttpURL(url);
		param.setmParserClassName(CUserInfoParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply can arrive after the fragment has left its activity; touching views or
				// showing a toast then would use a null activity.
				if(CUserInfoFragment.this.getActivity()!=null&&!CUserInfoFragment.this.isDetached()){
					// Removes any queued done message before sending a new one, so each reply ends
					// the loading state once.
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					if(object instanceof CUser){
						mCUser = (CUser)object;
						if(mCUser!=null){
							// A non-zero code, including the default -1, means the server refused;
							// the message is shown, but the object is still kept in mCUser.
							if(mCUser.getCode()!=0){
								SmartToast.makeText(getActivity(), mCUser.getmMsg(), Toast.LENGTH_SHORT).show();
							}
						}
							// Runs even after an error code; initData skips drawing unless the id
							// is above 0, so a failed reply leaves the views unchanged.
							initData();
					}
					
				}
			}
		};
	}
	
	/**
	 * Draws mCUser into the views. The focus and shield icons follow the two flags, so calling
	 * this after a flag change is what updates the buttons.
	 */
	protected void initData() {
		if(mCUser!=null&&mCUser.getmId()>0){
			if(mCUser.isFocus()){
				mIvFocus.setImageResource(R.drawable.icon_cuser_focus_focus);
			}else{
				mIvFocus.setImageResource(R.drawable.icon_cuser_focus_normal);
			}
			if(mCUser.isShield()){
				mIvShield.setImageResource(R.drawable.icon_cuser_shield_focus);
			}else{
				mIvShield.setImageResource(R.drawable.icon_cuser_shield_normal);
			}
			ImageLoader.getInstance().displayImage(mCUser.getmIconUrl(), mIcon,ImageLoaderUtil.mUserIconLoaderOptions);
			mTvCommunity.setText("小区：\t"+mCUser.getmCommunityName());
			mTvCons.setText("星座:\t"+mCUser.getmConstellation());
			mTvGender.setText("性别:"+mCUser.getmGender());
			
			// Falls back to the phone number when the nickname is null or empty; for example, name
			// "" and phone "123" shows "123".
			if(TextUtils.isEmpty(mCUser.getmCUserName())){
				mTvNick.setText("昵称:\t"+mCUser.getmPhone());
			}else{
				mTvNick.setText("昵称:\t"+mCUser.getmCUserName());
			}
			// Each entry gets a leading tab, so ["a","b"] becomes "\ta\tb" after the label; a null
			// or empty list leaves only the label.
			String hobbies = "";
			ArrayList<String>hobbiesList = mCUser.getmHobbiesList();
			// Both loops share i and reset it to 0 at the start of each loop.
			int i;
			if(hobbiesList!=null&&hobbiesList.size()>0){
				for(i=0;i<hobbiesList.size();i++){
					hobbies+="\t"+hobbiesList.get(i);
				}
				
			}
			mTvHobbies.setText("爱好:"+hobbies);
			String label = "";
			ArrayList<String>labelList = mCUser.getmLabelList();
			if(labelList!=null&&labelList.size()>0){
				for(i=0;i<labelList.size();i++){
					label+="\t"+labelList.get(i);
				}
				
			}
			mTvLabel.setText("标签:"+label);
		}
		
	}
	/**
	 * One error listener serves the load and all four toggle requests; each failure logs the
	 * error, sends the fail message and shows a generic error string.
	 */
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
				SmartToast.makeText(getActivity(),R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}
	@Override
	public void onClick(View v) {
		// Clicks come only from the three row layouts registered in initViews.
		switch(v.getId()){
		case R.id.cuser_info_ll_shield:  //用户对屏蔽按钮进行了点击
			shield();
		
			break;
			
		case R.id.cuser_info_ll_focus:   //用户对关注按钮进行了点击
			focus();
			break;
			
		case R.id.cuser_info_ll_letter:  //用户对写信按钮进行了点击
			Intent intent = new Intent(getActivity(),CUserLetterActivity.class);
			// Passes the target id on under the same key this fragment read it from.
			intent.putExtra(IntentBundleKey.ID, mTargetUserId);
			startActivity(intent);
			break;
			
			
		}
		
	}

	
	
	
	/**
	 * Picks the request from the cached flag: if already followed, it sends a POST unbind with
	 * relation 1, otherwise a follow request whose reply is parsed as a full CUser. A click before
	 * the profile has loaded does nothing.
	 */
	private void focus() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		if(mCUser!=null){
			if(mCUser.isFocus()){  //如果已关注,点击取消关注
				url.setmBaseUrl("http://203.0.113.10/api/bbs/unbind");
				url.setmGetParamPrefix("principal")
				.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("targetId")
				.setmGetParamValues(""+mTargetUserId);
				url.setmGetParamPrefix("relation")
				.setmGetParamValues("1"); //关系类型：1是关注，2是屏蔽
				
				param.setmHttpURL(url);
				// Only the unbind requests are switched to POST; the follow and shield requests
				// keep the request's default method.
				param.setPostRequestMethod();
				param.setmParserClassName(RelationParser.class.getName());
				RequestManager.getRequestData(getActivity(),createFocusRelationReqSuccessListener(), createMyReqErrorListener(), param);
			}else{//如果未关注,点击关注
				url.setmBaseUrl("http://203.0.113.10/api/bbs/follow");
				url.setmGetParamPrefix("principal")
				.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("targetId")
				.setmGetParamValues(""+mTargetUserId);
				
				param.setmHttpURL(url);
				
				param.setmParserClassName(CUserInfoParser.class.getName());
				RequestManager.getRequestData(getActivity(),createFocusReqSuccessListener(), createMyReqErrorListener(), param);
			}
		}
		
	}

	/**
	 * On code 0, only the local focus flag is cleared and the views redrawn; the rest of mCUser is
	 * kept and nothing is reloaded.
	 */
	private Response.Listener<Object> createFocusRelationReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if(CUserInfoFragment.this.getActivity()!=null&&!CUserInfoFragment.this.isDetached()){
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					if(object instanceof Relation){
						Relation relation = (Relation)object;
						// A non-zero code shows nothing, so the icon stays in its followed state.
						if(relation!=null&&relation.getCode()==0){
							if(mCUser!=null){
								mCUser.setFocus(false);
							}
							SmartToast.makeText(getActivity(), "取消关注", Toast.LENGTH_SHORT).show();
							initData();
						}
							
					}
					
				}
			}
		};
	}

	/**
	 * The follow reply replaces mCUser only when it carries an id above 0. The toast text follows
	 * the returned focus flag rather than the request sent.
	 */
	private Response.Listener<Object> createFocusReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if(CUserInfoFragment.this.getActivity()!=null&&!CUserInfoFragment.this.isDetached()){
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					if(object instanceof CUser){
						CUser cuser =  (CUser)object;
						// instanceof already rules out null, so the real test is the id; an id of
						// 0 or less counts as a failure and its mMsg is shown.
						if(cuser!=null&&cuser.getmId()>0){
							mCUser = cuser;
							if(cuser.isFocus()){
								SmartToast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();;
							}else{
								SmartToast.makeText(getActivity(), "取消关注", Toast.LENGTH_SHORT).show();
							}
							initData();
						}else{
							SmartToast.makeText(getActivity(), cuser.getmMsg(), Toast.LENGTH_SHORT).show();;
						}
					}
					
				}
			}
		};
	}

	/**
	 * Mirrors focus() using the shield flag: if already shielded, it sends a POST unbind with
	 * relation 2, otherwise a shield request whose reply is a full CUser.
	 */
	private void shield() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		if(mCUser!=null){
			if(mCUser.isShield()){  //如果已屏蔽,点击取消屏蔽
				url.setmBaseUrl("http://203.0.113.10/api/bbs/unbind");
				url.setmGetParamPrefix("principal")
				.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("targetId")
				.setmGetParamValues(""+mTargetUserId);
				url.setmGetParamPrefix("relation")
				.setmGetParamValues("2"); //关系类型：1是关注，2是屏蔽
				
				param.setmHttpURL(url);
				param.setPostRequestMethod();
				param.setmParserClassName(RelationParser.class.getName());
				RequestManager.getRequestData(getActivity(),createShieldRelationReqSuccessListener(), createMyReqErrorListener(), param);
			}else{//如果未屏蔽,点击屏蔽
				url.setmBaseUrl("http://203.0.113.10/api/bbs/shield");
				url.setmGetParamPrefix("principal")
				.setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
				url.setmGetParamPrefix("targetId")
				.setmGetParamValues(""+mTargetUserId);
				
				param.setmHttpURL(url);
				
				param.setmParserClassName(CUserInfoParser.class.getName());
				RequestManager.getRequestData(getActivity(),createShieldReqSuccessListener(), createMyReqErrorListener(), param);
			}
		}
	}
	/**
	 * Works like the focus unbind listener but clears the shield flag instead.
	 */
	private Response.Listener<Object> createShieldRelationReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if(CUserInfoFragment.this.getActivity()!=null&&!CUserInfoFragment.this.isDetached()){
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					if(object instanceof Relation){
						Relation relation = (Relation)object;
						if(relation!=null&&relation.getCode()==0){
							if(mCUser!=null){
								mCUser.setShield(false);
							}
							SmartToast.makeText(getActivity(), "取消屏蔽", Toast.LENGTH_SHORT).show();;
							initData();
							
						}
					}
					
				}
			}
		};
	}
	
	/**
	 * Works like the follow listener, but the toast follows the returned shield flag.
	 */
	private Response.Listener<Object> createShieldReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if(CUserInfoFragment.this.getActivity()!=null&&!CUserInfoFragment.this.isDetached()){
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					if(object instanceof CUser){
						CUser cuser =  (CUser)object;
						if(cuser!=null&&cuser.getmId()>0){
							mCUser = cuser;
							if(cuser.isShield()){
								SmartToast.makeText(getActivity(), "屏蔽成功", Toast.LENGTH_SHORT).show();;
							}else{
								SmartToast.makeText(getActivity(), "取消屏蔽", Toast.LENGTH_SHORT).show();;
							}
							initData();
						}else{
							SmartToast.makeText(getActivity(), cuser.getmMsg(), Toast.LENGTH_SHORT).show();;
						}
					
					}
					
				}
			}
		};
	}

}
