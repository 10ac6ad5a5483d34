/*
 * Settings screen whose rows open feedback, an about page or the system share sheet, or log the
 * user out. The xUtils @OnClick handlers are bound by ViewUtils.inject in onCreate.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.relay_share)
	RelativeLayout relay_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.ss_img_back)
	public void back(View view) {
		finish();
	}
	
	@OnClick(R.id.relay_gengduo)
	public void feedback(View view){
		Intent intent = new Intent(this,FeedbackActivity.class);
		startActivity(intent);
	}
	

	@OnClick(R.id.relay_guanyu)
	public void relay_guanyu(View view){
		Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("title", "关于我们");
		// type is put as a String extra with the value "1", not as an int.
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	
	@OnClick(R.id.relay_share)
	public void share(View view) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "美食、购物、服务一步到家，超便捷、实用的社区平台。点击链接下载。");
		shareIntent.setType("text/plain");
		// The chooser always shows the app picker with the given title, even when a default share
		// target is set.
		startActivity(Intent.createChooser(shareIntent,"分享到"));
	}

	@OnClick(R.id.btn_dengchu)
	public void btn_dengchu(View view) {
		// Logs out through the application singleton and then closes only this screen.
		IxranexApplication.getInstance().loginOut(this);
		finish();
	}
	
}
