/*
 * Screen where a user rates a service for one order with stars and a written comment, then submits
 * it. The order serial is read from the hosting activity's intent when the fragment is created. A
 * click on commit checks that comment text and an order serial exist before starting the request
 * task. requestData sends the user id, order serial, rating and trimmed text as a POST, with the
 * reply parsed by NearbyPostOrderParser. On success the activity closes; on failure a toast
 * explains why and the user stays on the page.
 */
package com.ixranex.ixranex.qr.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.OrderInfo;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class CaptureEvaFragment extends CommonFragment implements View.OnClickListener{
	private RatingBar mBar;
	private TextView mTvCommit;
	private EditText  mEditText;
	private String   mOrderSn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the value is ready before any click; a missing extra leaves it null,
		// which onClick treats the same as an empty string.
		mOrderSn = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDER_SN);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_capture_eva, container,false);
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
	
	private void initHeader()
	{
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("服务评价");
		
	}
	
	
	private void initViews(View view)
	{
		mTvCommit = view.findViewById(R.id.capture_eva_commit);
		mTvCommit.setOnClickListener(this);
		mBar = view.findViewById(R.id.capture_eva_bar);
		mEditText = view.findViewById(R.id.capture_eva_et);
		
	}

	@Override
	public void requestData() {
		SmartToast.makeText(getActivity(), "正在提交,请稍后...", Toast.LENGTH_SHORT).show();
		HttpURL hurl = new HttpURL();
		hurl.setmBaseUrl("http://203.0.113.50/api/lineserver/comment");
		// Each prefix call is chained to its value, pairing one parameter name with one value:
		// principal is the user id, cashno the order serial, star the rating and content the
		// comment.
		hurl.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		hurl.setmGetParamPrefix("cashno").setmGetParamValues(mOrderSn);
		// getRating returns a float, so four stars are sent as the text "4.0".
		hurl.setmGetParamPrefix("star").setmGetParamValues(mBar.getRating()+"");
		hurl.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
		RequestParam param = new RequestParam();  
    	param.setmHttpURL(hurl);
    	param.setPostRequestMethod();
    	// The parser is named by class, so whatever NearbyPostOrderParser builds is what the
    	// success listener receives.
    	param.setmParserClassName(NearbyPostOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(), createPostOrderReqSuccessListener(), createPostOrderReqErrorListener(), param);
	}

	private Response.Listener<Object> createPostOrderReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				// The reply can arrive after the user has left; without this check getActivity()
				// would be null for the toast or finish below.
				if(getActivity() == null || isDetached())
					return;
				// Dropping any queued MSG_LOADING_DONE before sending one keeps at most one
				// pending, so the loading-done step runs once per reply.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
		        mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				// Only an OrderInfo whose id is 11 counts as success; any other reply, null
				// included, shows the generic request error, while an OrderInfo with another id
				// shows its own message.
				if (!(response instanceof OrderInfo) || ((OrderInfo) response).getmId() != 11) {
					// 评价未成功：提示原因，留在本页
					SmartToast.makeText(getActivity(), response instanceof OrderInfo ? ((OrderInfo) response).getmMessage() : getString(R.string.error_for_request), Toast.LENGTH_SHORT).show();
					return;
				}
				SmartToast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT).show();
				// Closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		};
	}
	
	private Response.ErrorListener createPostOrderReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same guard as the success path, since the error can also arrive after the screen
				// is gone.
				if(getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
		        mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				// The activity stays open here, so the user can press commit again.
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		// Checks run in order: empty comment text first, then a missing or empty order serial;
		// only when both pass is a request started.
		if(mEditText.length() == 0)
		{
			SmartToast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mOrderSn))
		{
			SmartToast.makeText(getActivity(), "获取订单信息出错", Toast.LENGTH_SHORT).show();
		}else
		{
			// startReqTask is given this fragment, and the submission itself is built in
			// requestData.
			startReqTask(this);
		}
	}

}
