/*
 * Hosts CaptureEvaFragment in a FrameLayout built in code, with no XML layout. The frame receives
 * R.id.container before the transaction runs, because add() locates its parent by that id.
 */
package com.ixranex.ixranex.qr.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.qr.fragment.CaptureEvaFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 服务评价，CaptureEvaFragment读本页Intent中的IntentBundleKey.ORDER_SN
 */
public class CaptureEvaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout mContent = new FrameLayout(this);
		mContent.setId(R.id.container);
		setContentView(mContent);
		getSupportFragmentManager().beginTransaction().add(R.id.container, new CaptureEvaFragment()).commit();
	}
}
