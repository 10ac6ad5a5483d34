/*
 * Inflates a list row once and caches its child views, so adapters can reuse recycled rows without
 * repeating findViewById. get either builds a new holder, which tags the inflated row with itself,
 * or reads the holder back from a recycled row's tag. The setters then fetch children through
 * getView and return the holder so calls can be chained.
 */
package com.ixranex.ixranex.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter的列表项，缓存列表项里找过的控件
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * A non-null convertView must have been made by this class, because its tag is cast straight
	 * back to ViewHolder. In that case layoutId is ignored, so a recycled row keeps the layout it
	 * was first inflated with.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** 按id取列表项里的控件 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// A null result from findViewById is stored as null, so that id is searched again on every
		// later call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	/** 显示网络图片（商品图标的默认图） */
	public ViewHolder setImageResource(String url, int viewId) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
				ImageLoaderUtil.mHallIconLoaderOptions);
		return this;
	}

	/** 显示用户头像（头像的默认图） */
	public ViewHolder setUserImageResource(String url, int viewId) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
				ImageLoaderUtil.mUserIconLoaderOptions);
		return this;
	}

	public ViewHolder setRating(int viewId, float rating) {
		((RatingBar) getView(viewId)).setRating(rating);
		return this;
	}
}
