/*
 * Image carousel built on ViewPager that shows images from a URL list. startRoll installs the
 * private RollAdapter on first use, jumps to mCurrentItem and posts mRollTask. That task moves
 * forward one page every ROLL_DELAY ms, wraps back to the first page, and reposts itself. mRolling
 * records whether rolling is wanted, so releasing a touch or reattaching to the window restarts
 * the timer, while a press, detaching or removeCallback stops it. The page listener keeps
 * mCurrentItem and the dots in step.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自动轮播的图片ViewPager：图片地址由setUriList给出，每4秒翻到下一张，
 * 手指按住时暂停；当前页对应的点用选中图片。
 */
public class RollViewPager extends ViewPager {

	private static final long ROLL_DELAY = 4000;

	/** 图片点击回调 */
	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private ArrayList<String> mUriList = new ArrayList<String>();
	private ArrayList<View> mDots;
	private int mFocusRes;
	private int mNormalRes;
	private OnPagerClickCallback mPagerCallback;
	/**
	 * Lets the caller declare that an adapter is already set, so startRoll does not create
	 * RollAdapter.
	 */
	private boolean mHasSetAdapter = false;
	private int mCurrentItem = 0;
	private boolean mRolling = false;

	private Handler mHandler = new Handler();

	private Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the task still keeps reposting itself.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps around: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
				mCurrentItem = (getCurrentItem() + 1) % getAdapter().getCount();
				setCurrentItem(mCurrentItem);
			}
			mHandler.postDelayed(mRollTask, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Setting another page-change listener later would replace this one and stop the dot
		// updates.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				showDot(position);
			}
		});
	}

	public void setPagerCallback(OnPagerClickCallback callback) {
		mPagerCallback = callback;
	}

	public void setUriList(ArrayList<String> uriList) {
		// Stored by reference; RollAdapter reads it for the count and for each page it creates.
		mUriList = uriList;
	}

	/** 设置指示点及其选中、未选中图片 */
	public void setDot(ArrayList<View> dots, int focusRes, int normalRes) {
		mDots = dots;
		mFocusRes = focusRes;
		mNormalRes = normalRes;
	}

	public void setHasSetAdapter(boolean hasSetAdapter) {
		mHasSetAdapter = hasSetAdapter;
	}

	/** 回到第一张 */
	public void resetCurrentItem() {
		// Only changes the stored index; the pager moves there on the next startRoll.
		mCurrentItem = 0;
	}

	/** 停止轮播 */
	public void removeCallback() {
		mRolling = false;
		mHandler.removeCallbacks(mRollTask);
	}

	/** 开始轮播（需要时先设置适配器） */
	public void startRoll() {
		if (!mHasSetAdapter) {
			mHasSetAdapter = true;
			setAdapter(new RollAdapter());
		}
		setCurrentItem(mCurrentItem, false);
		showDot(mCurrentItem);
		// Clearing the task first keeps repeated startRoll calls from stacking several timers.
		mHandler.removeCallbacks(mRollTask);
		mRolling = true;
		mHandler.postDelayed(mRollTask, ROLL_DELAY);
	}

	private void showDot(int position) {
		if (mDots == null) {
			return;
		}
		for (int i = 0; i < mDots.size(); i++) {
			// Dots are matched to pages by index, so the dots list must follow page order.
			mDots.get(i).setBackgroundResource(i == position ? mFocusRes : mNormalRes);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pauses while the finger is down; mRolling stays true, so release resumes rolling.
			mHandler.removeCallbacks(mRollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release restarts the full delay instead of resuming the time that was left.
			if (mRolling) {
				mHandler.removeCallbacks(mRollTask);
				mHandler.postDelayed(mRollTask, ROLL_DELAY);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the task from running while the view is off screen.
		mHandler.removeCallbacks(mRollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRolling) {
			mHandler.removeCallbacks(mRollTask);
			mHandler.postDelayed(mRollTask, ROLL_DELAY);
		}
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUriList == null ? 0 : mUriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(mUriList.get(position), imageView,
					ImageLoaderUtil.mHallIconLoaderOptions);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPagerCallback != null) {
						// The position reported is the index in the URL list.
						mPagerCallback.onPagerClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 图片地址换了以后全部重建
			return POSITION_NONE;
		}
	}
}
