/*
 * Hosts a BiaoJuFragment and keeps it in a field so that results delivered to the activity can be
 * forwarded to it. onActivityResult calls super first, then passes the same request code, result
 * code and data on unchanged.
 */
package com.ixranex.ixranex.model.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixranex.ixranex.model.home.fragment.BiaoJuFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class BiaoJuActivity extends BaseActivity {

	private BiaoJuFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new BiaoJuFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment opens the community pickers through this activity, so their results
		// (0x111 / 0x112) arrive here and are handed on.
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
}
