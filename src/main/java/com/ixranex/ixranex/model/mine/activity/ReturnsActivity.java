/*
 * Lets the user write a reply to a private letter, whose id arrives in the letterId intent extra.
 * The reply is posted with the afinal FinalHttp client. Only onSuccess is overridden, so only a
 * successful post shows the toast and closes the screen through AppManager.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.AppManager;
import com.ixranex.ixranex.util.activities.BaseActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 回复私信
 */
public class ReturnsActivity extends BaseActivity{
	@ViewInject(R.id.tv_sixin_neirong)
	EditText tv_sixin_neirong;
	
	/**
	 * Defaults to 0 when the extra is missing, and is then sent as the string "0".
	 */
	int letterId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huifu_sixin);
		ViewUtils.inject(this);
		letterId = getIntent().getIntExtra("letterId", 0);
	}
	
	@OnClick(R.id.ss_img_back)
	public void back(View view){
		AppManager.getAppManager().finishActivity(this);
	}
	
	@OnClick(R.id.btn_tijiao)
	public void btn_tijiao(View view){
		// The text is trimmed, so spaces alone count as empty and only prompt the user.
		String contentStr = tv_sixin_neirong.getText().toString().trim();
		if(TextUtils.isEmpty(contentStr)){
			Toast.makeText(this, "请填写你的私信内容", Toast.LENGTH_SHORT).show();
			
		}else{
			AjaxParams params = new AjaxParams();
			params.put("principal", IxranexApplication.getInstance().getUserInfo(this).getId());
			params.put("content", contentStr);
			params.put("letterId", letterId+"");
			
			// A new client is made for each submit, and principal, content and letterId are sent
			// as form fields.
			FinalHttp fh = new FinalHttp();
			String url = "http://203.0.113.10/api/profile/bbs/letter/reply/new";
			fh.post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println(t.toString());
					Toast.makeText(ReturnsActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					AppManager.getAppManager().finishActivity(ReturnsActivity.this);
				}
			});
		}
	}

}
