/*
 * Shows SaleHomeFragment full-screen on a BaseActivity; the other activity shows the same fragment
 * on a BaseHomeActivity.
 */
package com.ixranex.ixranex.model.sale.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.sale.fragment.SaleHomeFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class SaleHomeActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleHomeFragment()).commit();
	}
}
