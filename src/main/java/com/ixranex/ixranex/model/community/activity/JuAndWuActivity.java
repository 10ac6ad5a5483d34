/*
 * Opens a JuAndWuFragment full-screen. The static launcher toJuAndWu puts the caller's flag into
 * the intent under IntentBundleKey.FLAG, and the hosted fragment can read it from the activity's
 * intent.
 */
package com.ixranex.ixranex.model.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.JuAndWuFragment;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class JuAndWuActivity extends BaseActivity {

	/**
	 * 居委会（17）或物业（18）信息
	 */
	public static void toJuAndWu(Context context, int flag) {
		Intent intent = new Intent(context, JuAndWuActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment gets no arguments of its own, so the flag reaches it only through the
		// activity's intent.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JuAndWuFragment()).commit();
	}
}
