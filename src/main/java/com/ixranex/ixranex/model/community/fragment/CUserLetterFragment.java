/*
 * Sends a private message to one user. onCreate reads the recipient id from the hosting activity's
 * intent, using -1 when it is absent. The header's commit button checks that id and the typed
 * text, then hands this fragment to startReqTask. The requestData override POSTs the current
 * user's id, the recipient id and the trimmed text, and LetterParser turns the reply into a
 * Letter. Result code 0 closes the activity; any other code shows the server's message, and a
 * network error logs, signals a load failure and shows a toast.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.bean.Letter;
import com.ixranex.ixranex.model.community.parser.LetterParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/** 私信
 */
public class CUserLetterFragment extends CommonFragment {

	private EditText mEditText;
	/**
	 * Recipient id from the intent extra; -1 means the extra was missing, and commit refuses to
	 * send in that case.
	 */
	private int targetId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reading the extra here, before any view exists, means commit can rely on targetId
		// without touching the intent again.
		targetId = getActivity().getIntent().getIntExtra(IntentBundleKey.ID, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cuser_letter, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//init header
		initHeader();
		//init views
		initViews(view);
	}
	
	private void initHeader(){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("私信");
		// The header's right-hand text is the only send control; it goes through commit's checks
		// rather than straight to requestData.
		setRightText(R.string.commit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}
	
	protected void commit() {
		// The recipient is checked before the text, and neither failure starts a request; only the
		// user sees a toast.
		if(targetId == -1){
			SmartToast.makeText(getActivity(), "获取目标ID出错,请尝试重新进入本页", Toast.LENGTH_SHORT).show();
		}else{
			// length() counts untrimmed characters, so text of two spaces has length 2 and passes
			// this check, although requestData sends it trimmed.
			if(mEditText == null || mEditText.length() ==0){
				SmartToast.makeText(getActivity(), "请输入私信内容", Toast.LENGTH_SHORT).show();
				return;
			}
			//request data
			startReqTask(this);
		}
	}

	private void initViews(View view){
		mEditText = view.findViewById(R.id.cuser_letter_et);
	}
	
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.50/api/bbs/letter/new");
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		// The int id becomes a decimal string; for example 42 is sent as "42".
		url.setmGetParamPrefix("masterId").setmGetParamValues(new StringBuilder().append(targetId).toString());
		url.setmGetParamPrefix("content").setmGetParamValues(mEditText.getText().toString().trim());
		param.setmHttpURL(url);
		// The values are set through the get-param setters, but this marks the request as a POST.
		param.setPostRequestMethod();
		// The parser is named by class, and the success listener acts only when the parsed object
		// is a Letter.
		param.setmParserClassName(LetterParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Callbacks can arrive after the fragment has left its activity, so nothing is
				// touched then.
				if(getActivity() != null && !isDetached()){
					// Removing before sending leaves exactly one done message queued, even if one
					// was already pending.
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					
					if(object instanceof Letter){
						Letter l = (Letter)object;
						if(l != null){
							// Code 0 is success and finishes the host activity; any other code
							// keeps the screen open with the typed text and shows the server's
							// message.
							if(l.getCode() == 0){
								SmartToast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
								getActivity().finish();
							}else{
								SmartToast.makeText(getActivity(), l.getmMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener(){
		return new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same guard as the success path, so the log, the failure message and the toast
				// are all skipped once the fragment is gone.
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
}
