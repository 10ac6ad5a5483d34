/*
 * Hosts a login fragment and a registration fragment in one content area, switched by two tab-like
 * buttons whose backgrounds and text colors mark the active one. launchRegistOrLoginActivity
 * stores the target class in a static field before starting the activity. The login fragment takes
 * that class when it is first created, so the launch call must come before onCreate reads it.
 */
package com.ixranex.ixranex.model.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.fragment.LoginFragment;
import com.ixranex.ixranex.model.user.fragment.RegistFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class RegistOrLoginActivity extends BaseActivity {

	@ViewInject(R.id.login)
	Button login;
	@ViewInject(R.id.regist)
	Button regist;

    private LoginFragment loginFragment;

    /**
     * Shared between the static launcher and the instance. It is set on launch and cleared once
     * handed to a login fragment.
     */
    private static Class targetActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_login);
		ViewUtils.inject(this);
		changeFragment(0);
	}

	@OnClick(R.id.login)
	public void loginBtn(View v) {
		changeFragment(0);
		login.setBackgroundResource(R.drawable.shape_white_left_radius);
		regist.setBackgroundResource(R.drawable.shape_trans_right_radius);

		login.setTextColor(getResources().getColor(R.color.bg_header));
		regist.setTextColor(Color.WHITE);

	}

	@OnClick(R.id.regist)
	public void registBtn(View v) {

		login.setBackgroundResource(R.drawable.shape_trans_left_radius);
		regist.setBackgroundResource(R.drawable.shape_white_right_radius);

		login.setTextColor(getResources().getColor(R.color.white_bg_home));
		regist.setTextColor(getResources().getColor(R.color.bg_header));

		changeFragment(1);

	}

	private void changeFragment(int i) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The login fragment is kept and reused on later switches, while a new RegistFragment is
		// made each time 1 is chosen. Any other value commits an empty transaction.
		if (i == 0) {
            if(loginFragment == null){
                loginFragment = new LoginFragment();
                loginFragment.setTargetActivity(targetActivity);
                // Cleared so the class goes only to the first login fragment. A login fragment
                // created later without a new launch gets null.
                targetActivity = null;
            }
			ft.replace(R.id.content, loginFragment);
		} else if (i == 1) {
			ft.replace(R.id.content, new RegistFragment());
		}
		ft.commit();
	}

	@OnClick(R.id.change_title_img)
	public void back(View v) {
		finish();
	}

    public static void launchRegistOrLoginActivity(Activity fromActivity, Class toActivity){

        targetActivity = toActivity;

        Intent i = new Intent(fromActivity, RegistOrLoginActivity.class);
        fromActivity.startActivity(i);

    }

}
