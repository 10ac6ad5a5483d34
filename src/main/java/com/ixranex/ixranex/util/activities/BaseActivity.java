package com.ixranex.ixranex.util.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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
}
