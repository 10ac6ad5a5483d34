/*
 * Hosts a ShopCarFragment and keeps a handle to it, so the back key is routed to the fragment
 * rather than closing the activity directly.
 */
package com.ixranex.ixranex.model.home.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.home.fragment.ShopCarFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ShopCarActivity extends BaseActivity {

	/**
	 * Assigned in onCreate, before the back key can be pressed.
	 */
	private ShopCarFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new ShopCarFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The back key goes the header's way: the fragment unchecks the items, then finishes.
		mFragment.onBackPressed();
	}
}
