/*
 * Puts a FreshHomeChangeFragment into the content root, like FreshHomeChangeActivity but built on
 * BaseActivity rather than BaseHomeActivity.
 */
package com.ixranex.ixranex.model.fresh.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.fresh.fragment.FreshHomeChangeFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class FreshHomeChangeActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FreshHomeChangeFragment()).commit();
	}
}
