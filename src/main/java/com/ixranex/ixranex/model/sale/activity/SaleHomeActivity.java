/*
 * Shows SaleHomeFragment full-screen on a BaseHomeActivity; SaleHomeActivity2 shows the same
 * fragment on a BaseActivity.
 */
package com.ixranex.ixranex.model.sale.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.sale.fragment.SaleHomeFragment;
import com.ixranex.ixranex.util.activities.BaseHomeActivity;

public class SaleHomeActivity extends BaseHomeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleHomeFragment()).commit();
	}
}
