package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;

import com.ixranex.ixranex.model.mine.fragment.ScoreChangedFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ScoreChangedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScoreChangedFragment()).commit();
	}
}
