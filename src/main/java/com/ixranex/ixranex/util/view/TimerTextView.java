/*
 * Countdown label that runs on its own view message queue. beginRun posts the view one second
 * later, and each run subtracts a second through countDown, redraws and reposts until the time is
 * used up. setTimes stores the fields as given, without normalizing them.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字，每秒减一秒，显示"X天XX:XX:XX"，到0停止
 */
public class TimerTextView extends TextView implements Runnable {

	// 剩余时间：秒、天、时、分
	private long mSecond, mDay, mHour, mMinute;

	private boolean mRunning = false;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置剩余时间
	 *
	 * @param times {秒, 天, 时, 分}
	 */
	public void setTimes(long[] times) {
		// Needs at least four elements in the order second, day, hour, minute, which is not the
		// order shown on screen.
		mSecond = times[0];
		mDay = times[1];
		mHour = times[2];
		mMinute = times[3];
		showTime();
	}

	/** 开始倒计时 */
	public void beginRun() {
		// Removing pending posts first means a second call does not start a second countdown.
		removeCallbacks(this);
		mRunning = true;
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		if (!mRunning) {
			return;
		}
		if (countDown()) {
			showTime();
			postDelayed(this, 1000);
		} else {
			mRunning = false;
			showTime();
		}
	}

	/** 减一秒，已到0返回false */
	private boolean countDown() {
		// Borrows from the next larger unit: 1 day 0:00:00 becomes 0 days 23:59:59.
		if (mSecond > 0) {
			mSecond--;
		} else if (mMinute > 0) {
			mMinute--;
			mSecond = 59;
		} else if (mHour > 0) {
			mHour--;
			mMinute = 59;
			mSecond = 59;
		} else if (mDay > 0) {
			mDay--;
			mHour = 23;
			mMinute = 59;
			mSecond = 59;
		} else {
			return false;
		}
		return true;
	}

	private void showTime() {
		setText(String.format("%d天%02d:%02d:%02d", mDay, mHour, mMinute, mSecond));
	}
}
