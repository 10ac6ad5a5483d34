/*
 * Logs a user in with a phone number and password. The login handler checks that both fields are
 * non-empty, shows a loading dialog, and posts them through RequestManager as form parameters
 * together with the push registration id. A successful parsed reply stores the returned user info
 * in the application, saves the phone and password in preferences, optionally starts the activity
 * given to setTargetActivity, and finishes the host activity. A failed reply shows a toast; a
 * network error only closes the dialog.
 */
package com.ixranex.ixranex.model.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.activity.ForgetPwdActivity;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 登陆
 */
public class LoginFragment extends CommonFragment {
    @ViewInject(R.id.edt_login_phone)
    EditText edt_login_phone;

    @ViewInject(R.id.edt_login_pwd)
    EditText edt_login_pwd;

    /**
     * Activity opened after a successful login; when null the host activity is only finished. It
     * is read inside onResponse, so a value set before the reply arrives still takes effect.
     */
    private Class targetActivity;

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    @Override
    public void requestData() {
    }

    private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        // Injection must follow inflation so the @ViewInject fields and @OnClick handlers bind to
        // views of this layout; until then the EditText fields are null.
        ViewUtils.inject(this, view);
        // mActivity comes from CommonFragment and is used by the click handlers and network
        // callbacks below, so it is set as soon as the view exists.
        mActivity = getActivity();
        return view;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.loginAsk)
    public void lostPwd(View view){
        Intent intent = new Intent(mActivity, ForgetPwdActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.btn_login)
   private void login(View view) {
    	// Both values are read once at click time and captured as finals, so getParams and
    	// onResponse see the same phone and password even if the fields change while the request
    	// is in flight.
    	final String phone = edt_login_phone.getText().toString();
    	final String pwd = edt_login_pwd.getText().toString();
       if(TextUtils.isEmpty(phone)){
           Toast.makeText(getActivity(), getResources().getString(R.string.str_input_phone), 200).show();
       }else if(TextUtils.isEmpty(pwd)){
           Toast.makeText(getActivity(), getResources().getString(R.string.str_input_pwd), 200).show();
       }else{
    	   // The success listener and the error listener both dismiss this dialog, so each
    	   // finished request closes it.
    	   LoadingDialogUtils.showDialog(mActivity);
    	   RequestManager.init(mActivity);
    	   StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10/api/auth/login", new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
                    LoadingDialogUtils.dismissDialog();
					Log.i("aaa", "login result="+result);
                    RegistResponse registResponse = GsonUtils.parser(result, RegistResponse.class);
					// Only a reply whose isSuccess is true logs the user in; anything else falls
					// through to the failure toast.
					if(registResponse.isSuccess()){
						IxranexApplication.getInstance().setUserInfo(mActivity, registResponse.data);
						PreferenceUtils.setPrefString(mActivity, PreferenceUtils.USER_MOBILE, phone);
						PreferenceUtils.setPrefString(mActivity, PreferenceUtils.PASS_WORD, pwd);
						if (targetActivity != null) {
							Intent intent = new Intent(mActivity, targetActivity);
							mActivity.startActivity(intent);
						}
                        // Runs whether or not a target activity was started, so a successful login
                        // always leaves the host activity.
                        mActivity.finish();
					}else{
						Toast.makeText(mActivity, "登陆失败", Toast.LENGTH_LONG).show();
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
                    // Volley calls getParams when it builds the body, so the registration id and
                    // getActivity() are evaluated then, not at click time.
                    map.put("pushKey", JPushInterface.getRegistrationID(getActivity()));
					return map;
				}
			};
			RequestManager.addRequest(request, this);
       }
   }

}
