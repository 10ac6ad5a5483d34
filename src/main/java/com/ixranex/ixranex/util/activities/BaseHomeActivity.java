/*
 * Turns the back button into a double-press exit: a press only shows a toast unless one was shown
 * within the last 2000 ms, in which case every tracked activity is finished and the default back
 * handling runs.
 */
package com.ixranex.ixranex.util.activities;

import android.widget.Toast;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.AppManager;

public class BaseHomeActivity extends BaseActivity {

	private long mExitTime;

	@Override
	public void onBackPressed() {
		boolean isReturn = showConfirmToast();
		
		if (!isReturn) {
			AppManager.getAppManager().finishAllActivity();
			super.onBackPressed();
		}
	}
	
	public boolean showConfirmToast(){
		long secondTime = System.currentTimeMillis();
		boolean isReturn = false;
		if ((secondTime - mExitTime) > 2000) {
			Toast.makeText(BaseHomeActivity.this, R.string.double_back_exit_ap,
					Toast.LENGTH_SHORT).show();
			mExitTime = secondTime;
			isReturn = true;
		}
		
		return isReturn;
	}
}
