/*
 * Two static queries about primary external storage: free bytes from StatFs, and whether its state
 * is mounted.
 */
package com.ixranex.ixranex.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 在sd卡存储时判断剩余空间和判断sd卡是否加载完毕
 */
public class StorageUtil {

	/**
	 * 获取sd卡剩余空间的大小
	 * 
	 * @return 剩余字节数
	 */
	public static long getSdCardAvailableSize() {
		long size = 0;
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();

		// Any exception yields 0, so a result of 0 can mean either a full card or one that
		// couldn't be queried.
		try {

			// 获取单个数据块的大小(Byte)
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();

			// 空闲的数据块的数量
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so 4096-byte blocks × 1,000,000 free gives 4,096,000,000
			// without overflowing int.
			size = availableBlocks * blockSize;

		} catch (Exception e) {
			size = 0;
		}

		return size;
	}

	/**
	 * 根据sd卡加载是否出错，来判断sd是否可用
	 * 
	 * @return 是否加载成功 true:加载成功
	 */
	public static boolean checkSDCardStatus() {

		// Read-only media give false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

}
