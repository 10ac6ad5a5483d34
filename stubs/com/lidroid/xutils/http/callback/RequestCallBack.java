/*
 * Stand-in for xUtils 2's RequestCallBack (the xUtils library is not served). HttpUtils calls all
 * of these on the main thread: onStart, onLoading while the body goes out, then onSuccess or
 * onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled here, which xUtils' RequestCallBack also offers.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
