/*
 * Shows SaleProductInfoFragment as the whole screen by adding it to the system content container;
 * the activity has no layout of its own.
 */
package com.ixranex.ixranex.model.sale.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.sale.fragment.SaleProductInfoFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class SaleProductInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SaleProductInfoFragment()).commit();
	}
}
