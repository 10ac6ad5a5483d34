/*
 * Registers a user in two steps and then assigns a community. getCode requests an SMS code for the
 * phone number, stores the reply's data in token, and runs a 60-second countdown on the button.
 * regist checks the fields and requires the typed code to equal token before registUser posts the
 * registration. On success the user info is stored and, for a nonzero city id, a community list is
 * opened; onActivityResult passes the chosen community to setCommunity, which posts the profile
 * with that id and switches to MainActivity.
 */
package com.ixranex.ixranex.model.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.model.user.parser.SmsCodeResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.DeviceUtil;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.util.HashMap;
import java.util.Map;

//注册
public class RegistFragment extends CommonFragment{
	private View view;
	
	@ViewInject(R.id.edt_regist_phone)
	EditText phoneEdt;
	
	@ViewInject(R.id.edt_regist_pwd)
	EditText pwdEdt;
	
	@ViewInject(R.id.edt_regist_code)
	EditText codeEdt;
	
	@ViewInject(R.id.regist_get_code)
	TextView getCode;
	
	@ViewInject(R.id.btn_regist)
	Button regist;
	
	/**
	 * Set in onAttach, before the view exists, and used for toasts, strings and
	 * RequestManager.init throughout.
	 */
	private Context context;
	
	/**
	 * token holds the data returned by the SMS code request and stays null until one succeeds.
	 */
	private String smscode, token;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_regist, null);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public void requestData() {
	}
	
    @OnClick(R.id.btn_regist)
    public void regist(View view){
        String phone = phoneEdt.getText().toString();
        String code = codeEdt.getText().toString();
        String pwd = pwdEdt.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(context,context.getString(R.string.str_input_phone),Toast.LENGTH_LONG).show();
        }else if (TextUtils.isEmpty(code)){
            Toast.makeText(context,context.getString(R.string.str_input_code),Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(pwd)){
            Toast.makeText(context,context.getString(R.string.str_input_pwd),Toast.LENGTH_LONG).show();
        }else if(!code.equals(token)){
            Toast.makeText(context,context.getString(R.string.str_code_error), Toast.LENGTH_LONG).show();
        }else{
        	registUser(phone,code,pwd);
        }
    }
    
    private void registUser(final String phone, final String code, final String pwd) {
    	LoadingDialogUtils.showDialog(mActivity);
    	RequestManager.init(context);
    	StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/api/auth/regist", new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
                LoadingDialogUtils.dismissDialog();
                RegistResponse registResponse = GsonUtils.parser(result, RegistResponse.class);
				if(registResponse.isSuccess()){
					System.out.println(registResponse.data);
					IxranexApplication.getInstance().setUserInfo(mActivity, registResponse.data);
					// A city id of 0 means no city is set; the user is then only shown a toast and
					// stays on this page.
					int cityId = com.ixranex.ixranex.bean.System.getAppSystem().getmCityId();
					if (0 != cityId) {
                        UISkip.toSelectCommunityListActivity(RegistFragment.this, cityId);
                    }else {
                        Toast.makeText(getActivity(),"您所在的城市暂未开通",Toast.LENGTH_SHORT).show();
                    }
				}else{
					// A failed registration shows the server's own message rather than a fixed
					// string.
					Toast.makeText(context, registResponse.message, Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
                LoadingDialogUtils.dismissDialog();
            }
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("mobile", phone);
				map.put("password", pwd);
				map.put("smscode", code);
				// The token from the SMS request is sent alongside the typed code.
				map.put("token", token);
				// Unlike the login request, pushKey here carries the device id from DeviceUtil.
				map.put("pushKey",DeviceUtil.getDeviceId(context));
				return map;
			}
		};
		RequestManager.addRequest(request, this);
	}

	/**
	 * Seconds left in the SMS countdown, shared by the handler and the runnable and reset to 60 by
	 * getCode.
	 */
	private int time = 60;
    
    /**
     * The handler and timeRunnable form a loop: each run decrements time and sends a message, and
     * handleMessage shows the value and schedules the next run one second later. For example, the
     * first run one second after the click turns 60 into 59 and shows "59s". After 60 decrements
     * time is 0, so the next run re-enables the button and schedules nothing further, about 61
     * seconds after the click.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		getCode.setText(time+"s");
    		handler.postDelayed(timeRunnable, 1000);
    	};
    };
    
    private Runnable timeRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(time > 0){
				time--;
				handler.sendEmptyMessage(0);
			}else if(time == 0){
				getCode.setEnabled(true);
				handler.removeCallbacks(this);
				getCode.setText(getString(R.string.str_get_code));
			}
		}
	};

    @OnClick(R.id.regist_get_code)
    public void getCode(View view){
    	final String phone = phoneEdt.getText().toString();
    	if(TextUtils.isEmpty(phone)){
            Toast.makeText(context, context.getString(R.string.str_input_phone), Toast.LENGTH_LONG).show();
        }else{
        	// time is reset before scheduling so each countdown starts at 60, and the button stays
        	// disabled until it ends, which keeps two countdowns from running at once.
        	time = 60;
        	handler.postDelayed(timeRunnable, 1000);
        	getCode.setEnabled(false);
        	Map<String, String> map = new HashMap<String,String>();
        	map.put("mobile", phone);
        	RequestManager.init(context);
        	// This is a GET with the mobile number in the URL. The error listener is null, so a
        	// failed request leaves token unchanged while the countdown keeps running.
        	StringRequest request = new StringRequest(RequestManager.getUrl("/auth/smscode", map), new Response.Listener<String>() {

    			@Override
    			public void onResponse(String result) {
    				SmsCodeResponse sms = GsonUtils.parser(result, SmsCodeResponse.class);
    				if(sms.isSuccess()){
    					token = sms.data;
    				}
    			}
    		}, null);
    		RequestManager.addRequest(request, this);
        }
    }

    @Override
    public void onDestroy() {
		// Cancels a queued tick so the countdown does not keep rescheduling itself after the
		// fragment is destroyed.
		handler.removeCallbacks(timeRunnable);
		super.onDestroy();
    }
    
    /**
     * 修改小区
     */
    private void setCommunity(final String commId) {
        LoadingDialogUtils.showDialog(getActivity());
        RequestManager.init(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/api/profle/customer/edit", new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissDialog();
                RegistResponse response = GsonUtils.parser(result, RegistResponse.class);
                Log.i("aaa", "result-->"+result);
                if(response.isSuccess()){
                    UserInfo info = response.data;
                    IxranexApplication.getInstance().setUserInfo(getActivity(), info);
                    Toast.makeText(getActivity(),"设置成功",Toast.LENGTH_SHORT).show();
                    // Only a successful reply moves on to MainActivity and finishes the host;
                    // otherwise the dialog is dismissed and the user stays here.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                LoadingDialogUtils.dismissDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The profile fields are rebuilt from the stored user info; constellation,
                // interest and label are sent empty, and communityId carries the new value.
                UserInfo info = IxranexApplication.getInstance().getUserInfo(getActivity());
                Map<String,String> map = new HashMap<String,String>();
                map.put("principal", IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
                map.put("name", info.getName());
                map.put("gender", info.getGender()+"");
                map.put("constellation", "");
                map.put("interest", "");
                map.put("label", "");
                map.put("communityId", commId);
                Log.i("aaa", "commid="+commId);
                return map;
            }
        };
        RequestManager.addRequest(request, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9: result of the community selection list
        if (requestCode == 9 && data != null) {
            Community community = (Community) data.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
            // The numeric id is turned into a string by concatenation, so an id of 12 is sent as
            // "12".
            String commId = community.getmId()+"";
            setCommunity(commId);
        }
    }
    
}
