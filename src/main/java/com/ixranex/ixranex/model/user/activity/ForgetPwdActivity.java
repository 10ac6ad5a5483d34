/*
 * Screen for resetting a password by phone. getCode asks the server for an SMS code and keeps the
 * returned data as token, while a countdown disables its button. resetPwd checks the fields and
 * compares the typed code with that token before resetPassword posts mobile, password, code and
 * token. On success the returned user becomes the app's user, MainActivity opens, and the mobile
 * and typed password are saved to preferences. The handler and timeRunnable hand control back and
 * forth once a second and share the time field.
 */
package com.ixranex.ixranex.model.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.MainActivity;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.model.user.parser.SmsCodeResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {

	@ViewInject(R.id.edt_regist_phone)
	EditText phoneEdt;
	@ViewInject(R.id.edt_regist_code)
	EditText codeEdt;
	@ViewInject(R.id.regist_get_code)
	TextView getCode;
	@ViewInject(R.id.edt_regist_pwd)
	EditText pwdEdt;
	@ViewInject(R.id.btn_regist)
	Button regist;

	private Context context;
	private View view;

	private String smscode;
	private String token;

	/**
	 * Seconds left on the countdown. getCode resets it to 60 each time a code is requested.
	 */
	private int time = 60;
	/**
	 * Shows the current count, then schedules the next run of timeRunnable a second later.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			getCode.setText(time + "s");
			handler.postDelayed(timeRunnable, 1000);
		};
	};
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// Starting at 60, the runs show 59s down to 0s. The run after 0s ends the loop,
			// re-enables the button and restores its label, about 61 seconds after the request.
			if (time > 0) {
				time--;
				handler.sendEmptyMessage(0);
			} else if (time == 0) {
				getCode.setEnabled(true);
				handler.removeCallbacks(this);
				getCode.setText(getString(R.string.str_get_code));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_forget_pwd);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_regist)
	public void resetPwd(View v) {
		final String phone = phoneEdt.getText().toString();
		final String code = codeEdt.getText().toString();
		final String pwd = pwdEdt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.str_input_phone),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, getString(R.string.str_input_code),
					Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, getString(R.string.str_input_pwd),
					Toast.LENGTH_LONG).show();
		}
		else if (!code.equals(token)) {
			Toast.makeText(this, getString(R.string.str_code_error),
					Toast.LENGTH_LONG).show();
		} else {
			resetPassword(phone, code, pwd);
		}
	}

	/**
	 * Shows a loading dialog that both the success and the error listener dismiss.
	 */
	private void resetPassword(final String phone,  final String code,final String pwd) {
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);

		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.50/api/auth/passwd", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						RegistResponse registResponse = GsonUtils.parser(
								result, RegistResponse.class);

						if (registResponse.isSuccess()) {
							IxranexApplication.getInstance().setUserInfo(
									ForgetPwdActivity.this, registResponse.data);
							Intent i = new Intent(ForgetPwdActivity.this,
									MainActivity.class);
							startActivity(i);
							// finish only schedules the close, so the preference writes below
							// still run.
							finish();
							//记录用户信息
							PreferenceUtils.setPrefString(ForgetPwdActivity.this, PreferenceUtils.USER_MOBILE, registResponse.data.getMobile());
							PreferenceUtils.setPrefString(ForgetPwdActivity.this, PreferenceUtils.PASS_WORD, pwd);
							
						} else
							Toast.makeText(context, registResponse.message,
									Toast.LENGTH_LONG).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("password", pwd);
				params.put("smscode", code);
				// token comes from the last successful getCode reply and is sent along with the
				// typed code.
				params.put("token", token);
				return params;
			}
		};
		RequestManager.addRequest(request, this);
	}

	@OnClick(R.id.regist_get_code)
	public void getCode(View v) {
		String phone = phoneEdt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.str_input_phone),
					Toast.LENGTH_LONG).show();
		} else {
			// The button is disabled when the countdown starts, so a second countdown can't begin
			// while one is running.
			time = 60;
			handler.postDelayed(timeRunnable, 1000);
			getCode.setEnabled(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			RequestManager.init(this);
			StringRequest request = new StringRequest(RequestManager.getUrl(
					"/auth/smscode", params),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							SmsCodeResponse sms = GsonUtils.parser(result,
									SmsCodeResponse.class);

							if (sms.isSuccess()) {
								// Only a successful reply stores the token; otherwise the previous
								// value, possibly null, is kept.
								token = sms.data;
							}
						}
					}, null);
			RequestManager.addRequest(request, this);

		}
	}

	@OnClick(R.id.change_title_img)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown run when the activity is destroyed.
		handler.removeCallbacks(timeRunnable);
		super.onDestroy();

	}

}
