/*
 * Entry screen. It starts JPush and tries a background re-login with the mobile number and
 * password saved in preferences. After a fixed 3-second delay it moves on to the guide or the main
 * screen. The login request and the delayed SplashTask run independently, so navigation never
 * waits for the login reply. A successful reply only updates the user info held by
 * IxranexApplication.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixranex.ixranex.GuideActivity;
import com.ixranex.ixranex.MainActivity;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.SharePreferenceUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mActivity = this;
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		//重新登陆
		final String str_Phone = PreferenceUtils.getPrefString(mActivity, PreferenceUtils.USER_MOBILE, "");
		final String str_pwd = PreferenceUtils.getPrefString(mActivity, PreferenceUtils.PASS_WORD, "");
		// A re-login is tried only when both saved values are non-empty; otherwise only the timer
		// runs.
		if(!TextUtils.isEmpty(str_Phone) && !TextUtils.isEmpty(str_pwd)){
			RequestManager.init(mActivity);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST,
					"http://203.0.113.10/api/auth/login",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							RegistResponse registResponse = GsonUtils.parser(s,RegistResponse.class);
							// Failure codes and network errors are ignored, so setUserInfo is not
							// called and the held user info is not replaced.
							if(registResponse.isSuccess()){
								IxranexApplication.getInstance().setUserInfo(mActivity, registResponse.data);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", str_Phone);
					params.put("password", str_pwd);
					// The push registration id is read when Volley builds the body, so the value
					// at send time is sent.
					params.put("pushKey", JPushInterface.getRegistrationID(SplashActivity.this));
					return params;
				}
			};
			RequestManager.addRequest(stringRequest, this);
		}
		// The Handler binds to the looper of the thread running onCreate, so SplashTask runs on
		// the main thread.
		Handler handler= new Handler();
		handler.postDelayed(new SplashTask(), 3000);// 打开定时器，执行操作

	}
	/**
	 * 欢迎页面判断
	 * */
	class SplashTask implements Runnable {
		@Override
		public void run() {
			// isFirst picks the target: GuideActivity when true, MainActivity otherwise. Both
			// branches finish the splash, so back does not return to it.
			if (!SharePreferenceUtils.getInstance(SplashActivity.this)
					.isFirst()) {
				startActivity(new Intent(getApplication(), MainActivity.class));
				finish();
			} else {
				Intent intent = new Intent(getApplication(), GuideActivity.class);
				startActivity(intent);
				finish();
			}
		}
	
	}

}
