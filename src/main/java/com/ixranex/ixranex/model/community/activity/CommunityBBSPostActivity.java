/*
 * Hosts CommunityBBSPostFragment full screen and keeps a reference to it so that the back key can
 * be forwarded to it.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.CommunityBBSPostFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class CommunityBBSPostActivity extends BaseActivity {

	private CommunityBBSPostFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new CommunityBBSPostFragment();
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
	}

	/**
	 * super.onBackPressed is not called, so the screen closes only when the fragment finishes it.
	 */
	@Override
	public void onBackPressed() {
		// The back key goes the header's way: the fragment clears the picked images, then finishes.
		mFragment.onBackPressed();
	}
}
