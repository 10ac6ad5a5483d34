/*
 * Base class for the app's activities that keeps AppManager's stack in step with the lifecycle and
 * offers a shared back-button header.
 */
package com.ixranex.ixranex.util.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.AppManager;

/**
 * Activity基类：创建时加入AppManager，销毁时移出
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 标题栏（布局里include的fragment_header）：返回按钮关闭本页，标题为titleId
	 */
	protected void setBackHeader(int titleId) {
		// Needs the header views in the content view, so call it after setContentView; otherwise
		// findViewById returns null and this throws.
		ImageView back = findViewById(R.id.header_left_icon);
		back.setImageResource(R.drawable.header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(titleId);
	}
}
