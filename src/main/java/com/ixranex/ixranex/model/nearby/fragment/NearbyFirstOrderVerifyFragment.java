/*
 * Lets a user confirm a phone number by SMS code before a first order, then opens the screen for
 * delivery details. A click sets mReqFlag, and requestData builds the request for that flag and
 * puts the flag back to FLAG_NORMAL, so a later call with no new click builds no request. Both
 * request kinds share one success listener, which tells the replies apart by the type of the
 * parsed object. An SmsCode reply keeps the token that the verify request needs, and a JSONObject
 * reply is the login result. Fetching a code also starts a countdown on the fetch button through
 * timeHandle.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixranex.ixranex.bean.SmsCode;
import com.ixranex.ixranex.bean.User;
import com.ixranex.ixranex.model.nearby.parser.SmsCodeParser;
import com.ixranex.ixranex.model.nearby.parser.VerifyParser;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import org.json.JSONObject;

public class NearbyFirstOrderVerifyFragment  extends CommonFragment implements View.OnClickListener{

	private TextView mTvGetSmsCode;
	private EditText mEtSmsCode;
	private EditText mEtPhone;
	
	private TextView mTvVerify; //验证
	private TextView mTvLogin; //登录
	
	
	/**
	 * Chooses which request requestData builds. getCode or next sets it just before a request, and
	 * requestData resets it.
	 */
	private int mReqFlag = FLAG_NORMAL;
	
	private static final int FLAG_CODE = 0x0110; //获取验证码
	private static final int FLAG_VERIFY = 0x0111; //验证
	private static final int FLAG_NORMAL = 0x0112; //一般状态
	
	/**
	 * Built only after a successful login, to carry the phone number to the set-info screen.
	 */
	private User mUser;
	
	private String pushKey;
	private String phoneNum,smsCode,passWord;
	/**
	 * Reply to the last code request. It is null until the first code reply arrives, and its token
	 * is sent with the verify request.
	 */
	private SmsCode mSmsCode;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		// Adds a fixed key/value pair before the superclass saves, so the saved bundle always
		// holds at least one entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE"); 
		super.onSaveInstanceState(outState); 
	} 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_first_order_verify, container, false);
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
	 /****
	 * 初始化顶部
	 */
	private void initHeader(){
	    setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	    setTitleText(R.string.nearby_first_order_verify);
	}
	/***
	 * 初始化View
	 */
	private void initViews(View view){
		 mEtPhone = view.findViewById(R.id.nearby_first_order_verify_user_phone);
		 mEtSmsCode = view.findViewById(R.id.nearby_first_order_verify_et_sms_code);
		 mTvGetSmsCode = view.findViewById(R.id.nearby_first_order_verify_tv_sms_code);
		 mTvGetSmsCode.setOnClickListener(this);
		 mTvVerify = view.findViewById(R.id.nearby_first_order_verify_tv_next);
		 mTvVerify.setOnClickListener(this);
		 mTvLogin = view.findViewById(R.id.nearby_first_order_verify_tv_login);
		 mTvLogin.setOnClickListener(this);
    }
	
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		
		switch (mReqFlag) {
		case FLAG_NORMAL:
			mReqFlag = FLAG_NORMAL;
			break;
			
		case FLAG_CODE:
			// The flag is reset before the request goes out, so it does not stay at FLAG_CODE even
			// if the request fails.
			mReqFlag = FLAG_NORMAL;
			url.setmBaseUrl("http://203.0.113.1/api/auth/smscode");
			url.setmGetParamPrefix("mobile").setmGetParamValues(mEtPhone.getText().toString().trim());
			
			param.setmHttpURL(url);
			param.setmParserClassName(SmsCodeParser.class.getName());
			RequestManager.getRequestData(getActivity() , createMyReqSuccessListener(),createMyReqErrorListener(), param);
			break;

		case FLAG_VERIFY:
			mReqFlag = FLAG_NORMAL;
			url.setmBaseUrl("http://203.0.113.1/api/auth/login");
			url.setmGetParamPrefix("mobile").setmGetParamValues(mEtPhone.getText().toString().trim());
			url.setmGetParamPrefix("smscode").setmGetParamValues(mEtSmsCode.getText().toString().trim());
			// If no code reply has arrived yet, an empty token is sent instead of dereferencing
			// null.
			url.setmGetParamPrefix("token").setmGetParamValues(mSmsCode == null ? "" : mSmsCode.getmToken());
			param.setmHttpURL(url);
			param.setmParserClassName(VerifyParser.class.getName());
			RequestManager.getRequestData(getActivity() , createMyReqSuccessListener(),createMyReqErrorListener(), param);
			break;

		default:
			break;
		}
		
		
		
	}

	
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Any done message still queued is removed first, so the load handler gets only
				// one per reply.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);// 加载成功
				
				// A code reply only replaces the stored token. It opens no screen.
				if (object instanceof SmsCode) {
					SmsCode sc = (SmsCode) object;
					if(sc != null){
						mSmsCode = sc;
					}
				}
				
				
				// The login reply comes back as raw JSON and is mapped with Gson onto
				// RegistResponse. Its success flag decides between moving on and showing the
				// server message.
				if(object instanceof JSONObject){
					String result = object.toString();
					 RegistResponse registResponse = GsonUtils.parser(result, RegistResponse.class);
					 if (registResponse.isSuccess()) {
						 IxranexApplication.getInstance().setUserInfo(getActivity(), registResponse.data);
						 PreferenceUtils.setPrefString(mActivity,
								 	PreferenceUtils.USER_MOBILE, mEtPhone.getText().toString().trim());
						 // The stored password is cleared because this login uses an SMS code, not
						 // a password.
						 PreferenceUtils.setPrefString(mActivity,
								 	PreferenceUtils.PASS_WORD, "");
						 mUser = new User();
						 mUser.setmPhone(mEtPhone.getText().toString().trim());
						 // The set-info screen receives a User holding only the phone number.
						 // Finishing the activity keeps the back key from returning to this
						 // screen.
						 UISkip.toFirstOrderVerifySetInfoActivity(mActivity, mUser);
						 mActivity.finish();
					 } else {
						 SmartToast.makeText(mActivity, registResponse.message, Toast.LENGTH_SHORT).show();
					 }
				}
			}
		};
	}

	protected void whatToDo() {
		if (mUser != null) {
			mUser.isNewUser();
		} 
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A reply that arrives after the fragment has left its activity is dropped, so it
				// never touches views or context that are gone.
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
		case R.id.nearby_first_order_verify_tv_sms_code:
			getCode();
			break;
			
		case R.id.nearby_first_order_verify_tv_next:
			next();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Only marks the request as a verify request and hands the fragment to startReqTask. The phone
	 * and code fields are read later, when requestData builds the URL.
	 */
	private void next(){
		mReqFlag = FLAG_VERIFY;
		SmartToast.makeText(getActivity(), "正在提交，请稍后", Toast.LENGTH_SHORT).show();
		startReqTask(NearbyFirstOrderVerifyFragment.this);
		
	}
	
	
	private int mSecondsLeft;  
    private final int MSG_UPDATE_TIME = 500;  
    protected void getCode(){
    	phoneNum = mEtPhone.getText().toString().trim();
		
		// An empty number stops here, so no request is sent and no countdown starts.
		if (TextUtils.isEmpty(phoneNum)) {
			SmartToast.makeText(getActivity(), R.string.error_for_input_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Utility.isPhone(phoneNum)){
			SmartToast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
			// An invalid number is cleared, so the user must type it again.
			mEtPhone.setText("");
			return;
		}
		
		
		// The button stays disabled until the countdown restores it, which stops repeated code
		// requests.
		mTvGetSmsCode.setEnabled(false);
		mReqFlag = FLAG_CODE;
		// Unlike next, this calls requestData directly, so the code request is sent at once.
		requestData();
		// The countdown starts at 60, and each message subtracts one before the button text is
		// shown.
		mSecondsLeft = 60;  
        timeHandle.sendEmptyMessage(MSG_UPDATE_TIME);  
        SmartToast.makeText(getActivity(), "短信已发送", Toast.LENGTH_SHORT).show();
    }
    
    // 验证码倒计时，每秒刷新一次按钮文字
    private Handler timeHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {  
          switch(msg.what){
              case MSG_UPDATE_TIME:    
              // Worked through: the first message takes 60 to 59 and shows "59 秒". Each later
              // message comes one second after the one before. When 1 drops to 0, the else branch
              // restores the fetch text and enables the button.
              mSecondsLeft--;    
              if(mSecondsLeft>0){  
                mTvGetSmsCode.setText(mSecondsLeft+" 秒");  
                  
                // The handler posts itself again only while the count stays above zero, so the
                // loop ends by itself.
                this.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);  
              }else if (mSecondsLeft <= -2) {
            	mTvGetSmsCode.setText(R.string.sms_code_get_again);
            	mTvGetSmsCode.setEnabled(true);
              }else{
            	mTvGetSmsCode.setText(R.string.sms_code_get);
            	mTvGetSmsCode.setEnabled(true);
              }  
                
                break;  
              
          }  
        }  
    };

}
