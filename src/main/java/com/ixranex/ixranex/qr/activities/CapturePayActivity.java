/*
 * Builds its only view in code: a FrameLayout given R.id.container is set as the content view,
 * then filled with a new CapturePayFragment through a committed transaction that finds the frame
 * by that id.
 */
package com.ixranex.ixranex.qr.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.qr.fragment.CapturePayFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 扫码支付，CapturePayFragment读本页Intent中的IntentBundleKey.CAPTURE_STRING
 */
public class CapturePayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout mContent = new FrameLayout(this);
		mContent.setId(R.id.container);
		setContentView(mContent);
		getSupportFragmentManager().beginTransaction().add(R.id.container, new CapturePayFragment()).commit();
	}
}
