/*
 * Shows a first-launch guide as a swipeable pager of full-screen images, with an enter button on
 * the last page that leads to the main screen. GuideAdapter inflates item_guide for each page and
 * picks its image by position from GUIDE_PAGES, so the array length alone sets the page count.
 * Pressing enter calls toMain. toMain records that the guide was seen, starts MainActivity and
 * finishes this screen, so back does not return to the guide.
 */
package com.ixranex.ixranex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixranex.ixranex.util.SharePreferenceUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 第一次启动的引导页，看完进入主页
 */
public class GuideActivity extends BaseActivity {

	/**
	 * The order here is page order, and the last entry is the page that gets the enter button.
	 */
	private static final int[] GUIDE_PAGES = { R.drawable.guide_page1,
			R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_guide_layout);
		ViewPager mViewPager = findViewById(R.id.viewflow);
		mViewPager.setAdapter(new GuideAdapter());
	}

	/**
	 * 记下引导页已看过，进入主页
	 */
	private void toMain() {
		// Saved before the switch so that the next launch can skip the guide.
		SharePreferenceUtils.getInstance(this).saveIsFirst(false);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View mPage = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, container, false);
			((ImageView) mPage.findViewById(R.id.image)).setImageResource(GUIDE_PAGES[position]);
			View mBtnEnter = mPage.findViewById(R.id.btn_ok);
			// 最后一页显示进入按钮
			if (position == GUIDE_PAGES.length - 1) {
				// Only the last page gets a listener; other pages keep whatever visibility
				// item_guide gives the button.
				mBtnEnter.setVisibility(View.VISIBLE);
				mBtnEnter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toMain();
					}
				});
			}
			// The page view is added to the container and also returned as its own key.
			// isViewFromObject compares that key by identity, and destroyItem removes the same
			// view.
			container.addView(mPage);
			return mPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
