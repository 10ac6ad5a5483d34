/*
 * Hosts a CommunityWorkFragment as the whole screen by adding it into android.R.id.content, so the
 * activity sets no layout of its own.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.CommunityWorkFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class CommunityWorkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityWorkFragment()).commit();
	}
}
