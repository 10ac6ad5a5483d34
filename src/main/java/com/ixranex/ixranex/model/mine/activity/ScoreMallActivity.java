/*
 * Hosts a ScoreMallFragment as the whole screen. onCreate builds and adds it only on a first
 * start, when there is no saved Bundle.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.mine.fragment.ScoreMallFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ScoreMallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {// 重建时已恢复原有的fragment
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScoreMallFragment()).commit();
		}
	}
}
