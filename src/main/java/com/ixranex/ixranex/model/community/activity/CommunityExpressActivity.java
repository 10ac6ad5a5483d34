/*
 * Hosts CommunityExpressFragment as the whole screen by adding it to the window's content view in
 * onCreate; the fragment does the work.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.CommunityExpressFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class CommunityExpressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityExpressFragment()).commit();
	}
}
