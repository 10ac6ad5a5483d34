/*
 * Stand-in for xUtils 2's ResponseInfo (the xUtils library is not served): the answer handed to
 * RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * Only result is kept here; xUtils' ResponseInfo also carries the status code and headers.
 */
public final class ResponseInfo<T> {

	/** the answer's body */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
