/*
 * Lets the user pick images from the device and returns their paths. On start it reads every JPEG
 * and PNG path from the media store, groups file names by parent folder in mImgDirs, and shows the
 * folder with the most images in the grid. Tapping the folder label opens a list of all folders;
 * choosing one refills the grid. The OK button copies MyAdapter's static selection into a
 * ReqLinkedList and returns it as a Serializable extra with RESULT_OK.
 */
package com.ixranex.ixranex.pic_selector.imgloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.pic_selector.bean.ReqLinkedList;
import com.ixranex.ixranex.util.IntentBundleKey;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择图片：列出手机中的图片（按文件夹），选好后返回所选图片的路径
 */
public class ImgLoaderActivity extends Activity {

	private GridView mGridView;
	private TextView mTvChooseDir;
	private TextView mTvTotalCount;
	/** 有图片的文件夹及其中的图片名 */
	private LinkedHashMap<String, List<String>> mImgDirs = new LinkedHashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgloader);
		mGridView = findViewById(R.id.id_gridView);
		mTvChooseDir = findViewById(R.id.id_choose_dir);
		mTvTotalCount = findViewById(R.id.id_total_count);
		mTvChooseDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirs();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回已选图片
				ReqLinkedList rll = new ReqLinkedList();
				// The selection is copied, so later changes to MyAdapter's set do not change the
				// returned list.
				rll.setmLinkedList(new LinkedList<String>(MyAdapter.mSelectedImage));
				Intent data = new Intent();
				data.putExtra(IntentBundleKey.SERIALIZABLE, rll);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getImages();
	}

	/**
	 * 扫描手机中的jpg、png图片，按所在文件夹归类，显示图片最多的文件夹
	 */
	private void getImages() {
		// Only the path column is read; sorting by modification time puts the oldest images first
		// in each folder.
		Cursor mCursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);
		if (mCursor != null) {
			int mDataIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mDataIndex);
				// Rows without a path or without a parent folder are skipped rather than grouped.
				if (path == null) {
					continue;
				}
				File mFile = new File(path);
				File mParent = mFile.getParentFile();
				if (mParent == null) {
					continue;
				}
				List<String> mNames = mImgDirs.get(mParent.getAbsolutePath());
				if (mNames == null) {
					mNames = new ArrayList<String>();
					mImgDirs.put(mParent.getAbsolutePath(), mNames);
				}
				mNames.add(mFile.getName());
			}
			mCursor.close();
		}
		String mMaxDir = null;
		for (String dir : mImgDirs.keySet()) {
			// Only a strictly larger count replaces the current choice, so ties keep the earlier
			// folder; with A=3, B=5, C=5, B is shown.
			if (mMaxDir == null || mImgDirs.get(dir).size() > mImgDirs.get(mMaxDir).size()) {
				mMaxDir = dir;
			}
		}
		if (mMaxDir == null) {
			// With no images, only the count is set and the grid keeps no adapter.
			mTvTotalCount.setText("0张");
		} else {
			showDir(mMaxDir);
		}
	}

	/**
	 * 显示一个文件夹中的图片
	 */
	private void showDir(String dir) {
		List<String> mNames = mImgDirs.get(dir);
		// The adapter gets the bare file names plus the folder path, as stored in mImgDirs.
		mGridView.setAdapter(new MyAdapter(this, mNames, R.layout.grid_item, dir));
		mTvChooseDir.setText(new File(dir).getName());
		mTvTotalCount.setText(mNames.size() + "张");
	}

	/**
	 * 选择文件夹
	 */
	private void showDirs() {
		// With no folders the tap does nothing.
		if (mImgDirs.isEmpty()) {
			return;
		}
		// The keys are copied into an array so the dialog's index maps back to a folder path.
		final String[] mDirs = mImgDirs.keySet().toArray(new String[0]);
		String[] mItems = new String[mDirs.length];
		for (int i = 0; i < mDirs.length; i++) {
			// Each entry shows the folder name and its image count, for example "Camera（12张）".
			mItems[i] = new File(mDirs[i]).getName() + "（" + mImgDirs.get(mDirs[i]).size() + "张）";
		}
		new AlertDialog.Builder(this).setItems(mItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDir(mDirs[which]);
					}
				}).show();
	}
}
