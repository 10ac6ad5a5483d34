/*
 * Offers two ways to show remote images in an ImageView. Three public option sets configure
 * Universal Image Loader for user avatars and for list icons. All of them cache in memory and on
 * disk and decode as RGB_565, which takes two bytes per pixel instead of four. The rounded variant
 * differs only in drawing with a 10-pixel corner radius. The static methods instead use the afinal
 * FinalBitmap loader.
 */
package com.ixranex.ixranex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixranex.ixranex.R;

import net.tsz.afinal.FinalBitmap;

public class ImageLoaderUtil {

	//用户头像加载参数
	public static DisplayImageOptions mUserIconLoaderOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.user_header)
			.bitmapConfig(Bitmap.Config.RGB_565) 					// 设置图片的解码类型//
			.showImageOnFail(R.drawable.user_header)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.user_header)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	
	//商品和店记列表图标加载参数
	public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnLoading(R.drawable.ic_launcher)
			.bitmapConfig(Bitmap.Config.RGB_565) 					// 设置图片的解码类型//
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	
	//商品和店记列表图标加载参数,圆角
	public static DisplayImageOptions mHallIconLoaderOptionsRoundImg = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnLoading(R.drawable.ic_launcher)
			.bitmapConfig(Bitmap.Config.RGB_565) 					// 设置图片的解码类型//
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
	
	/**
	 * Shows url in imageView with image_moren as both the loading and the failure placeholder; the
	 * placeholders are set before display so they apply to this request.
	 */
	public static void DisplayImage(Context context, ImageView imageView, String url){
		FinalBitmap fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.image_moren);
		fb.configLoadfailImage(R.drawable.image_moren);
		fb.display(imageView, url);
	}
	
	public static void DisplayOrderImage(Context context, ImageView imageView, String url){
		FinalBitmap fb = FinalBitmap.create(context);
		// null cannot bind to the int resource form used above, so these calls take a
		// reference-typed overload and supply no placeholder image.
		fb.configLoadingImage(null);
		fb.configLoadfailImage(null);
		fb.display(imageView, url);
	}
	
}
