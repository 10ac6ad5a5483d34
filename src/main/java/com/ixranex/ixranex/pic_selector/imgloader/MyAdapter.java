/*
 * Backs the image grid for one folder in the picture picker. Each cell shows dirPath/fileName
 * through the shared ImageLoader, and a tap toggles that full path in a static selection list
 * capped at nine. Because the list is static, a path selected in one folder's adapter stays
 * selected when another adapter shows it.
 */
package com.ixranex.ixranex.pic_selector.imgloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.pic_selector.utils.ImageLoader;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择图片界面中一个文件夹的图片网格，点击图片选中或取消
 */
public class MyAdapter extends CommonAdapter<String> {

	/** 最多可选的图片数 */
	private static final int MAX_SELECTED = 9;

	/** 已选图片的完整路径，在各文件夹之间共用 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	private Context mContext;
	/** 文件夹路径 */
	private String mDirPath;

	/**
	 * @param datas 文件夹中的图片文件名
	 */
	public MyAdapter(Context context, List<String> datas, int itemLayoutId, String dirPath) {
		super(context, datas, itemLayoutId);
		mContext = context;
		mDirPath = dirPath;
	}

	public static List<String> getSelectedImage() {
		return mSelectedImage;
	}

	@Override
	public void convert(ViewHolder holder, String item, int position) {
		// Selection is keyed by the full path, so the same file name in two folders counts as two
		// different images.
		final String path = mDirPath + "/" + item;
		final ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
		final ImageButton select = (ImageButton) holder.getView(R.id.id_item_select);
		// Recycled cells keep the previous item's overlay, so the selected state is reapplied on
		// every bind.
		showSelected(imageView, select, mSelectedImage.contains(path));
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deselecting is checked first, so at the limit of nine a tap on a selected image
				// still removes it, leaving eight.
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					showSelected(imageView, select, false);
				} else if (mSelectedImage.size() >= MAX_SELECTED) {
					Toast.makeText(mContext, "最多只能上传9张图片", Toast.LENGTH_SHORT).show();
				} else {
					mSelectedImage.add(path);
					showSelected(imageView, select, true);
				}
			}
		});
	}

	/**
	 * 选中的图片变暗并显示选中图标
	 */
	private void showSelected(ImageView imageView, ImageButton select, boolean selected) {
		if (selected) {
			select.setImageResource(R.drawable.pictures_selected);
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			select.setImageResource(R.drawable.picture_unselected);
			imageView.setColorFilter(null);
		}
	}

}
