/*
 * Places children left to right and wraps to a new line when the next child would pass the right
 * padding edge. onMeasure and onLayout repeat the same wrapping walk over visible children, using
 * sizes that include margins, so the two must stay in step. Each line is as tall as its tallest
 * child. setAdapter fills the layout once from an adapter, and the layout-params overrides give
 * every child MarginLayoutParams.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 用适配器的全部项重建子控件 */
	public void setAdapter(BaseAdapter adapter) {
		// Rebuilds every view without recycling, and later changes to the adapter are not
		// observed.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width nothing wraps, and all children stay on one line.
		boolean limited = widthMode != MeasureSpec.UNSPECIFIED;
		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 check puts a child wider than the line on its own line instead of
			// leaving an empty line. Example: maxWidth 300 with children 120, 120 and 100 wide
			// gives 240 + 100 > 300, so the third child starts line two, and the result is width
			// 240 with the heights of both lines added.
			if (limited && lineWidth > 0 && lineWidth + cw > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the wanted size under AT_MOST and uses the given size under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Uses the same wrap rule as onMeasure, so children land exactly where they were
			// measured.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes the framework convert them, so the casts to
		// MarginLayoutParams in measure and layout cannot fail.
		return p instanceof MarginLayoutParams;
	}
}
