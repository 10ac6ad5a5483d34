/*
 * Hub screen for the neighbourhood circle. Each click handler opens one personal page: letters, my
 * topics, replies to me, my replies, or followed items. Every handler first calls isLogin. A
 * logged-in user goes straight to the target activity; otherwise the target class is handed to
 * RegistOrLoginActivity.launchRegistOrLoginActivity. mActivity, set in onCreate, is the context
 * used for all of these launches.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 邻里圈
 * 
 */
public class NeighborhoodCircleActivity extends BaseActivity {
	/** 当前页面activity */
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lingliquan);
		ViewUtils.inject(this);

		initData();
	}

	/** 初始化 */
	private void initData() {
		// Assigned during onCreate, so it is set before any click handler can run and use it as
		// the launch context.
		mActivity = this;

	}

	@OnClick(R.id.title_left_btn)
	public void back(View v) {
		finish();
	}

	/** 进入我的私信页面 */
	@OnClick(R.id.mine_sixin)
	public void mine_sixin(View v) {
		// Same pattern in every handler. For example, a tap with no stored user info does not open
		// PrivateLetterActivity directly but passes its class to the login screen.
		if (isLogin()) {
			Intent sxi = new Intent(mActivity, PrivateLetterActivity.class);
			startActivity(sxi);
		} else {
			// The target class goes to the login flow, so that flow can receive the destination
			// the user picked.
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity,
					PrivateLetterActivity.class);
		}
	}

	/** 进入我发布的主题 */
	@OnClick(R.id.lay_wode_fatie)
	public void lay_wode_fatie(View v) {
		if (isLogin()) {
			Intent smp = new Intent(mActivity, MyorHerPostActivity.class);
			startActivity(smp);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity,
					MyorHerPostActivity.class);
		}
	}

	/** 进入回复我的 */
	@OnClick(R.id.lay_huifu_wode)
	public void lay_huifu_wode(View v) {
		if (isLogin()) {
			Intent mmr = new Intent(mActivity, ReplytoMeActivity.class);
			startActivity(mmr);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity,
					ReplytoMeActivity.class);
		}
	}

	/** 进入我的回帖 */
	@OnClick(R.id.lay_wode_huitie)
	public void lay_wode_huitie(View v) {
		if (isLogin()) {
			Intent sxi = new Intent(mActivity, MyReplyActivity.class);
			startActivity(sxi);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity,
					MyReplyActivity.class);
		}
	}

	/**
	 * 点击关注
	 * 
	 * @param v
	 */
	@OnClick(R.id.myAttention)
	public void myAttention(View v) {
		Intent intent;
		if (isLogin()) {
			intent = new Intent(mActivity, MyAttentionActivity.class);
			startActivity(intent);
		} else {
			RegistOrLoginActivity.launchRegistOrLoginActivity(mActivity,
					MyAttentionActivity.class);
		}
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return
	 */
	private boolean isLogin() {
		// Being logged in here means only that the application returns non-null user info for this
		// context.
		return IxranexApplication.getInstance().getUserInfo(this) != null;
	}

}
