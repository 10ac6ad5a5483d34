/*
 * Draws an ImageView clipped to the largest circle centred in the view, so any image appears
 * round.
 */
package com.ixranex.ixranex.model.mine.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：只画出控件中央的内切圆
 */
public class CircularImage extends ImageView {

	/**
	 * One path is reused on every draw, so no new Path is allocated each frame.
	 */
	private Path mClipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is 0 and a zero-radius clip would hide everything, so the image
		// is drawn unclipped.
		if (width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		// For a 200×100 view the circle is centred at (100, 50) with radius 50.
		mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Save and restore limit the clip to this draw, so later drawing on the same canvas is not
		// clipped.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

}
