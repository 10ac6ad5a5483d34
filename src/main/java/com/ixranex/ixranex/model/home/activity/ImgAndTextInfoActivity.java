/*
 * Shows an ImgAndTextInfoFragment as the entire screen by adding it to the content root; the
 * activity carries no layout or logic of its own.
 */
package com.ixranex.ixranex.model.home.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.home.fragment.ImgAndTextInfoFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ImgAndTextInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImgAndTextInfoFragment()).commit();
	}
}
