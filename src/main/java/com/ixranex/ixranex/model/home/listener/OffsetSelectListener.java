/*
 * Click handler that opens the cash coupon screen in tally mode. It starts that screen through the
 * held fragment, so the chosen coupon comes back to that fragment's onActivityResult under its
 * offset request code.
 */
package com.ixranex.ixranex.model.home.listener;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixranex.ixranex.model.home.fragment.TallyOrderFragment;
import com.ixranex.ixranex.model.mine.activity.MyCashCouponActivity;
import com.ixranex.ixranex.util.IntentBundleKey;

public class OffsetSelectListener implements View.OnClickListener {
	private Fragment mFragment;
	public OffsetSelectListener(Fragment fragment) {
		mFragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.getActivity(),
				MyCashCouponActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, MyCashCouponActivity.FLAG_FROM_TALLY);
		mFragment.startActivityForResult(intent, TallyOrderFragment.REQUEST_CODE_OFFSET);
	}

}
