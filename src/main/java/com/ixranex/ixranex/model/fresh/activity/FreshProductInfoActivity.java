/*
 * Hosts a FreshProductInfoFragment and keeps a reference to it, so the back key is handed to the
 * fragment instead of running the default activity back handling.
 */
package com.ixranex.ixranex.model.fresh.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.fresh.fragment.FreshProductInfoFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class FreshProductInfoActivity extends BaseActivity {

	/**
	 * Set in onCreate; onBackPressed relies on it being non-null.
	 */
	private FreshProductInfoFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new FreshProductInfoFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The back key goes the header's way: the fragment drops the product from the cart, then finishes.
		mFragment.onBackPressed();
	}
}
