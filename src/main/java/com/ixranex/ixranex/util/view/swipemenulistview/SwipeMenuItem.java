package com.ixranex.ixranex.util.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮
 */
public class SwipeMenuItem {

	private String mTitle;
	private int mTitleSize = 16;
	private int mTitleColor = Color.WHITE;
	private Drawable mBackground;
	private int mWidth;

	/** 按钮的样式都由下面的set方法给出，不用context */
	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	/** 文字大小（sp） */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public int getWidth() {
		return mWidth;
	}

	/** 宽度（像素） */
	public void setWidth(int width) {
		mWidth = width;
	}
}
