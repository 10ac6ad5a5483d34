/*
 * Hosts CommunityHomeFragment as the whole screen by adding it to the content view in onCreate,
 * with BaseHomeActivity rather than BaseActivity as its base.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.community.fragment.CommunityHomeFragment;
import com.ixranex.ixranex.util.activities.BaseHomeActivity;

public class CommunityHomeActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityHomeFragment()).commit();
	}
}
