/*
 * Starts the system camera with a file Uri in EXTRA_OUTPUT, so the photo is written to path and
 * onActivityResult receives PHOTO_REQUEST_CAMERA.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照工具
 */
public class TakePictureUtils {

	/** 拍照请求码，调用者在onActivityResult里按它取照片 */
	public static final int PHOTO_REQUEST_CAMERA = 102;

	/**
	 * 打开相机，照片存到path
	 */
	public static void openCamera(Activity activity, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		// The camera app writes the file itself, so its folder is created here first.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}
}
