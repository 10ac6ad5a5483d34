/*
 * Stand-in for afinal's FinalBitmap (the afinal library is not served): display(...) hands the
 * image to universal-image-loader, with the configured loading image shown while it loads and the
 * load-fail image shown when it fails or the url is empty. Memory and disk caches are on.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context mContext;
	private int mLoadingResId;
	private Drawable mLoadingDrawable;
	private int mLoadFailResId;
	private Drawable mLoadFailDrawable;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Every call gives a new FinalBitmap with its own loading and fail images, while afinal's
	 * create hands back one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		FinalBitmap finalBitmap = new FinalBitmap(context);
		// The loader works on its own, also where the application has not set it up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(finalBitmap.mContext));
		}
		return finalBitmap;
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingResId = resId;
		mLoadingDrawable = null;
		return this;
	}

	/** null: nothing is shown while loading */
	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		mLoadingResId = 0;
		mLoadingDrawable = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mLoadFailResId = resId;
		mLoadFailDrawable = null;
		return this;
	}

	/** null: nothing is shown when loading fails */
	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		mLoadFailResId = 0;
		mLoadFailDrawable = bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
		return this;
	}

	public void display(ImageView imageView, String uri) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (mLoadingResId != 0) {
			builder.showImageOnLoading(mLoadingResId);
		} else {
			builder.showImageOnLoading(mLoadingDrawable);
		}
		if (mLoadFailResId != 0) {
			builder.showImageOnFail(mLoadFailResId).showImageForEmptyUri(mLoadFailResId);
		} else {
			builder.showImageOnFail(mLoadFailDrawable).showImageForEmptyUri(mLoadFailDrawable);
		}
		ImageLoader.getInstance().displayImage(uri, imageView, builder.build());
	}
}
