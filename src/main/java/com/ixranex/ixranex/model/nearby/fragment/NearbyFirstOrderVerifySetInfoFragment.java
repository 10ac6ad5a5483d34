/*
 * Collects a delivery name and address after the phone check, and posts them as a new address for
 * the logged-in user. The User read from the host activity's intent supplies the phone number. The
 * user info the application holds, which the verify screen stores on login, supplies the principal
 * id. The confirm click starts the request only when both fields have text. A parsed result code
 * of 0 closes the activity, and any other code shows a failure toast.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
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
import com.ixranex.ixranex.bean.User;
import com.ixranex.ixranex.model.nearby.parser.VerifySetAddrParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class NearbyFirstOrderVerifySetInfoFragment  extends CommonFragment implements View.OnClickListener{

	private TextView mTvAffirm;
	
	private EditText mEtAddr;
	private EditText mEtName;
	
	private User mUser;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, before any view exists. requestData calls its getmPhone, so the intent
		// must carry a User under IntentBundleKey.SERIALIZABLE.
		mUser = (User) getActivity().getIntent().getSerializableExtra(IntentBundleKey.SERIALIZABLE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		// Adds a fixed pair so the saved bundle is never empty when the superclass saves it.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE"); 
		super.onSaveInstanceState(outState); 
	} 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_verify_set_info, container, false);
    }
	@Override
    public void onDestroy() {
	    super.onDestroy();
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
	    setTitleText("送餐信息");
	}
	/***
	 * 初始化View
	 */
	private void initViews(View view){
		mEtAddr = view.findViewById(R.id.nearby_first_order_verify_set_info_user_addr);
		mEtName = view.findViewById(R.id.nearby_first_order_verify_set_info_user_name);
		
		mTvAffirm = view.findViewById(R.id.nearby_first_order_verify_set_info_affirm);
		mTvAffirm.setOnClickListener(this);
    }
	
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.1/api/profile/address/new");
		/***
		 *    principal
   			  mobile
              name
              location
		 */
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		// The phone number comes from the User passed in, not from a field on this screen. The
		// principal above is the id held by the application's user info.
		url.setmGetParamPrefix("mobile").setmGetParamValues(mUser.getmPhone());
		url.setmGetParamPrefix("name").setmGetParamValues(mEtName.getText().toString().trim());
		url.setmGetParamPrefix("location").setmGetParamValues(mEtAddr.getText().toString().trim());
		
		param.setmHttpURL(url);
		// This request is marked as POST, unlike the verify screen's requests, which set no
		// method.
		param.setPostRequestMethod();
		param.setmParserClassName(VerifySetAddrParser.class.getName());
		RequestManager.getRequestData(getActivity() , createMyReqSuccessListener(),createMyReqErrorListener(), param);
	}

	
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Pending done messages are cleared first, so only one is queued per reply.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);// 加载成功
				
				// Only an Integer result code is acted on. Any other parsed object just ends the
				// loading state.
				if(object instanceof Integer){
					Integer resultCode = (Integer) object;
					// Code 0 means the address was added. The activity is then closed, and the
					// user returns to whatever screen opened it.
					if(resultCode == 0){
						SmartToast.makeText(getActivity(), "增加成功", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}else{
						SmartToast.makeText(getActivity(), "增加地址失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		};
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
		
		
		// Both fields must hold at least one character. The length is taken from the untrimmed
		// text, while requestData sends the trimmed text.
		if (mEtAddr.length() > 0 && mEtName.length() > 0) {
			startReqTask(NearbyFirstOrderVerifySetInfoFragment.this);
		} else {
			SmartToast.makeText(getActivity(), R.string.error_for_input_null, Toast.LENGTH_SHORT).show();
			return;
		}
		
	}

}
