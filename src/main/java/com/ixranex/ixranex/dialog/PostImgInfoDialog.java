/*
 * Shows a post's images full screen in a pager, with a "current/total" label and left and right
 * arrows. The adapter creates one ImageView per address, loads it with ImageLoader and closes the
 * dialog when the image is tapped. The label is set once after the start page is chosen, and again
 * from onPageSelected on every page change. Arrows and swipes therefore keep it in step.
 */
package com.ixranex.ixranex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.R;

import java.util.ArrayList;

/**
 * 帖子图片的大图浏览：左右翻看，显示当前是第几张，点击图片关闭
 */
public class PostImgInfoDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private ArrayList<String> mUrls;
	private ViewPager mPager;
	private TextView mTvCount;

	/**
	 * @param urls 帖子的全部图片地址
	 * @param position 先显示的图片
	 */
	public PostImgInfoDialog(Activity context, ArrayList<String> urls, int position) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mActivity = context;
		// A null list becomes an empty one, so neither the adapter count nor the label ever reads
		// null.
		mUrls = urls != null ? urls : new ArrayList<String>();
		setContentView(R.layout.dialog_post_img_info);
		mPager = findViewById(R.id.img_info_dialog_pager);
		mTvCount = findViewById(R.id.img_info_dialog_tv_count);
		findViewById(R.id.img_info_dialog_iv_left).setOnClickListener(this);
		findViewById(R.id.img_info_dialog_iv_right).setOnClickListener(this);
		// The adapter must be set before setCurrentItem below, or the pager has no pages to move
		// to.
		mPager.setAdapter(new ImgPagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A position of 0 or an out-of-range position is ignored and leaves the pager on the first
		// image.
		if (position > 0 && position < mUrls.size()) {
			mPager.setCurrentItem(position);
		}
		// Called directly so that the label is filled even when no page change happens, as with a
		// start position of 0.
		showCount(mPager.getCurrentItem());
	}

	private void showCount(int position) {
		// Example: with 5 images and index 2 it shows 3/5; an empty list shows 0/0 rather than
		// 1/0.
		mTvCount.setText((mUrls.isEmpty() ? 0 : position + 1) + "/" + mUrls.size());
	}

	@Override
	public void onClick(View v) {
		int current = mPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.img_info_dialog_iv_left:
			if (current > 0) {
				mPager.setCurrentItem(current - 1);
			}
			break;
		case R.id.img_info_dialog_iv_right:
			// With an empty list, size - 1 is -1, so the right arrow does nothing.
			if (current < mUrls.size() - 1) {
				mPager.setCurrentItem(current + 1);
			}
			break;
		default:
			break;
		}
	}

	private class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Each image fills the page and fits inside it.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(mUrls.get(position), iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
