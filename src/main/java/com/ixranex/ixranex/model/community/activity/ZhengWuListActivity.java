/*
 * Lists community notices, news or guides in a ZhengWuListFragment. toZList carries the caller's
 * flag in the intent under IntentBundleKey.FLAG, and onCreate just adds the fragment to the
 * content root.
 */
package com.ixranex.ixranex.model.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.ZhengWuListFragment;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ZhengWuListActivity extends BaseActivity {

	/**
	 * 社区通知（17）、社区新闻（18）或办事指南（19）列表
	 */
	public static void toZList(Context context, int flag) {
		Intent intent = new Intent(context, ZhengWuListActivity.class);
		// The flag is not checked here, so any int is passed through as it is.
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZhengWuListFragment()).commit();
	}
}
