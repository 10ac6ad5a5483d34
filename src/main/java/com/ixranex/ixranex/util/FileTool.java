/*
 * Single helper for creating files in CACHE_PATH.
 */
package com.ixranex.ixranex.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileTool {

	/** 图片缓存目录，与修改资料的头像目录相同 */
	public static final String CACHE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ixranex/";

	/**
	 * 在缓存目录下新建文件 name + suffix，目录不存在时先建目录
	 */
	public static File createTempFile(String name, String suffix) {
		File dir = new File(CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + suffix);
		try {
			// createNewFile leaves an existing file untouched, and an IOException is only logged,
			// so the returned File may already hold data or may not exist.
			file.createNewFile();
		} catch (IOException e) {
			AppLog.Loge("createTempFile:" + e.getMessage());
		}
		return file;
	}
}
