/*
 * Collects sender and recipient details for an express send-or-return order and posts them to the
 * server. When the view is created, the fragment fills a Spinner with the opened cities fetched
 * from the server, and selecting an item stores it in mCity, whose name the order request later
 * sends. Pressing the commit view runs commit, which requires the fields to be filled, a city to
 * be chosen and both phone numbers to pass Utility.isPhone before it calls startReqTask.
 * requestData checks the community settings and the login, builds a POST from the same fields and,
 * on a zero result code, closes CommunityExpressActivity.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.CommunityExpressActivity;
import com.ixranex.ixranex.model.community.parser.ExpressParser;
import com.ixranex.ixranex.model.home.bean.City;
import com.ixranex.ixranex.model.home.bean.req.ReqCity;
import com.ixranex.ixranex.model.home.parser.CityListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.AppManager;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * 
 * 下单
 *
 */
public class CommunityExpressFragment extends CommonFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	private TextView mTvNoData;
	/**
	 * Community settings from the app-wide System object; requestData refuses to send when this is
	 * null.
	 */
	private com.ixranex.ixranex.bean.System mSystem;
	private TextView mTvIntro;//寄退换货服务介绍
	private EditText mEtSendName;//寄件人姓名
	private EditText mEtSendPhone;//寄件人电话
	private EditText mEtSendAddr;//寄件人地址
	private EditText mEtGetName;//收件人姓名
	private EditText mEtGetPhone;//收件人电话
	private EditText mEtGetAddr;//收件人地址
	private EditText mEtGetCity;//收件人城市
	private EditText mEtTips;//备注
	/**
	 * Backing list handed to mAdapter; city results are written into this same list, followed by
	 * notifyDataSetChanged, rather than replacing it with a new list.
	 */
	private ArrayList<City> mDatas = new ArrayList<City>();
	private CommonAdapter<City> mAdapter;
	/**
	 * Currently selected city, set by onItemSelected and cleared by onNothingSelected; commit
	 * blocks submission while it is null.
	 */
	private City mCity;
	private Spinner mSpinner;
	private TextView mTvCommit;

	public CommunityExpressFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_express, container, false);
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
		// The city list is requested as soon as the views exist, so the spinner stays empty, and
		// mCity unset, until that response arrives.
		requestCity();
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.express);
	}

	private void initViews(View view) {
		mTvIntro = view.findViewById(R.id.express_tv_intro);
		mTvIntro.setText("寄退换货服务介绍");
		mEtSendName = view.findViewById(R.id.express_et_send_name);
		mEtSendAddr = view.findViewById(R.id.express_et_send_addr);
		mEtSendPhone = view.findViewById(R.id.express_et_send_phone);
		mEtGetAddr = view.findViewById(R.id.express_et_get_addr);
		mEtGetCity = view.findViewById(R.id.express_et_get_city);
		mEtGetName = view.findViewById(R.id.express_et_get_name);
		mEtGetPhone = view.findViewById(R.id.express_et_get_phone);
		//spinner
		mSpinner = view.findViewById(R.id.express_sp_get_city);
		// Each spinner row shows only the city name; the City objects stay in mDatas for
		// onItemSelected to look up by position.
		mAdapter = new CommonAdapter<City>(getActivity(), mDatas, R.layout.item_city_spinner) {
			@Override
			public void convert(ViewHolder holder, City item, int position) {
				holder.setText(R.id.spinner_city_item_name, item.getmName());
			}
		};
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(CommunityExpressFragment.this);
		mEtTips = view.findViewById(R.id.express_et_tips);
		
		mTvCommit = view.findViewById(R.id.express_tv_commit);
		mTvCommit.setOnClickListener(this);
	}

	@Override
	public void requestData() {
		// Both early exits still post MSG_LOADING_DONE, so the loading handler receives its done
		// message even though no request is made.
		if (mSystem==null) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			return;
		}else if(!Utility.isLogin(getActivity())){
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			// A user who is not logged in is sent to the login or register screen, and the order
			// fields are not submitted.
			UISkip.toLoginOrRegistActivity(getActivity());
			return;
		}else{
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.10/api/community/sendget");
			url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
			url.setmGetParamPrefix("communityId").setmGetParamValues(mSystem.getmCommunityId()+"");
			url.setmGetParamPrefix("getLocation").setmGetParamValues(mEtGetAddr.getText().toString().trim());
			// mCity is dereferenced without a check here; this relies on commit having rejected a
			// null mCity before the request task started.
			url.setmGetParamPrefix("getCity").setmGetParamValues(mCity.getmName());
			url.setmGetParamPrefix("getName").setmGetParamValues(mEtGetName.getText().toString().trim());
			url.setmGetParamPrefix("getMobile").setmGetParamValues(mEtGetPhone.getText().toString().trim());
			url.setmGetParamPrefix("sendLocation").setmGetParamValues(mEtSendAddr.getText().toString().trim());
			url.setmGetParamPrefix("sendName").setmGetParamValues(mEtSendName.getText().toString().trim());
			url.setmGetParamPrefix("sendMobile").setmGetParamValues(mEtSendPhone.getText().toString().trim());
			url.setmGetParamPrefix("remark").setmGetParamValues(mEtTips.getText().toString().trim());
			
			param.setmHttpURL(url);
			// All order fields travel as parameters of the HttpURL, sent with POST; the listener
			// below treats ExpressParser's result as an Integer code.
			param.setPostRequestMethod();
			param.setmParserClassName(ExpressParser.class.getName());
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				// Only an Integer result is acted on, and any other parsed type ends with no
				// toast. A code of 0 counts as success and closes CommunityExpressActivity, while
				// 1 or -1 shows the failure text and leaves the form open for another attempt.
				if (object instanceof Integer) {
					try {
						int code = (Integer) object;
						if (code==0) {
							SmartToast.makeText(getActivity(), R.string.commit_success, Toast.LENGTH_SHORT).show();
							// Closes the activity by its class through AppManager, so the screen
							// is left without passing any result back.
							AppManager.getAppManager().finishActivity(CommunityExpressActivity.class);
						}else{
							SmartToast.makeText(getActivity(), R.string.commit_fail, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						SmartToast.makeText(getActivity(), "转码异常", Toast.LENGTH_SHORT).show();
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.express_tv_commit:
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commit() {
		String sendName = mEtSendName.getText().toString().trim();
		String sendPhone = mEtSendPhone.getText().toString().trim();
		String sendAddr = mEtSendAddr.getText().toString().trim();
		String getName = mEtGetName.getText().toString().trim();
		String getAddr = mEtGetAddr.getText().toString().trim();
		String getPhone = mEtGetPhone.getText().toString().trim();
		String getCityName = mEtGetCity.getText().toString().trim();
		String tips = mEtTips.getText().toString().trim();
		// Example: with every text field filled but no spinner selection, mCity is null, so the
		// empty-input toast appears and no request starts.
		if (TextUtils.isEmpty(sendName)||TextUtils.isEmpty(sendAddr)||TextUtils.isEmpty(sendPhone)||
				mCity==null||TextUtils.isEmpty(getPhone)||TextUtils.isEmpty(getAddr)||TextUtils.isEmpty(getName)) {
			SmartToast.makeText(getActivity(), R.string.error_for_input_null, Toast.LENGTH_SHORT).show();
		}else{
			// Both numbers must pass the phone check; a single bad number blocks the order and
			// shows one shared toast.
			if (Utility.isPhone(sendPhone)&&Utility.isPhone(getPhone)) {
				startReqTask(this);
			}else{
				SmartToast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 请求城市列表
	 */
	private void requestCity() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/system/citys");
		// Only cities flagged as opened are requested; this query carries no principal, so it is
		// sent before any login check.
		url.setmGetParamPrefix("opened").setmGetParamValues("1");
		
		param.setmHttpURL(url);
		param.setmParserClassName(CityListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createCityReqSuccessListener(), createCityReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createCityReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				if(object instanceof ReqCity){
					ReqCity rc = (ReqCity) object;
					if (rc!=null) {
						ArrayList<City> list = rc.getmArrayList();
						// A null or empty list leaves the previous spinner contents in place
						// instead of clearing them.
						if (list!=null&&list.size()>0) {
							mDatas.clear();
							mDatas.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createCityReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Unlike the order error listener, this one does not post MSG_LOADING_FAIL, so a
				// failed city load only logs and shows a toast.
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mDatas directly, because that is the list the adapter was built
		// with.
		mCity = mDatas.get(position);
		AppLog.Logd("Nemo", "mCity.getmName()::::"+mCity.getmName());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clearing the selection makes commit reject the order until a city is chosen again.
		mCity = null;
	}

}
