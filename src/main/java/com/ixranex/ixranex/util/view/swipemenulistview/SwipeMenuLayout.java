package com.ixranex.ixranex.util.view.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行：左边是列表项本身，右边藏着菜单，左滑露出菜单
 */
class SwipeMenuLayout extends ViewGroup {

	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private int mMenuWidth;
	private int mPosition;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenu = menu;
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setBackgroundDrawable(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, mPosition, mMenu, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mContentView);
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	/** 菜单露出的宽度 */
	void setOffset(int offset) {
		scrollTo(Math.max(0, Math.min(offset, mMenuWidth)), 0);
	}

	int getOffset() {
		return getScrollX();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = mContentView.getLayoutParams();
		int childHeightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(widthMeasureSpec, childHeightSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}
}
