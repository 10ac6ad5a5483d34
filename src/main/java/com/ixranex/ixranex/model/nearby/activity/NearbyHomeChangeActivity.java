/*
 * Shows NearbyHomeChangeFragment full-screen on a BaseHomeActivity; NearbyHomeChangeActivity2
 * shows the same fragment on a BaseActivity.
 */
package com.ixranex.ixranex.model.nearby.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.nearby.fragment.NearbyHomeChangeFragment;
import com.ixranex.ixranex.util.activities.BaseHomeActivity;

public class NearbyHomeChangeActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearbyHomeChangeFragment()).commit();
	}
}
