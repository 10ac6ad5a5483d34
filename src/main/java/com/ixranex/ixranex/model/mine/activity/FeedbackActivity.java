/*
 * Lets the signed-in user send free-text feedback. A click on commit reads the edit field, rejects
 * empty text, and queues a Volley form POST carrying the stored user id and the text. The reply is
 * parsed into a RegistResponse: on success the screen closes, and on a failure result or network
 * error it stays open with a toast. The view fields are filled by xUtils injection in onCreate and
 * must be in place before any click handler runs.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.parser.RegistResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.et_feedback)
	EditText feedbackEt;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Injection looks views up by id in the layout just set, so it must follow setContentView;
		// otherwise title would still be null when the next lines use it.
		ViewUtils.inject(this);
		// Kept so the anonymous request's getParams can look up the current user when Volley
		// builds the body.
		mContext = this;
		title.setText(getString(R.string.feedback_title));
	}
	
	@OnClick(R.id.back)
	public void back(View v){
		finish(); 
	}
	
	@OnClick(R.id.commit)
	public void commit(View v){
		
		// Final so the anonymous request can capture it, which freezes the text at click time;
		// edits made after submitting do not change what is sent.
		final String content = feedbackEt.getText().toString();
		// isEmpty catches only null or zero length, so whitespace-only text passes and is sent.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestManager.init(this);
		StringRequest request = new StringRequest(Method.POST, "http://203.0.113.10/api/system/feedback", 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						RegistResponse res = GsonUtils.parser(response, RegistResponse.class);
						if(res.isSuccess()){
							Toast.makeText(FeedbackActivity.this, "提交成功,感谢您的反馈!", Toast.LENGTH_LONG).show();
							// The screen closes only on a success result, so after a failure the
							// typed text is still there for a retry.
							finish();
						}else{
							Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
						}
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
					}
				}){
					// Volley calls this when it encodes the form body, so the user id is read at
					// send time rather than at click time.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						HashMap<String,String > map=new HashMap<String,String>();
						map.put("principal",IxranexApplication.getInstance().getUserInfo(mContext).getId());
						map.put("content", content);
						return map;
					}
			
		};
		RequestManager.addRequest(request, this);
		
	}
}
