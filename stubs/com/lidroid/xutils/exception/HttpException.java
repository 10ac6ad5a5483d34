/*
 * Stand-in for xUtils 2's HttpException (the xUtils library is not served): the failure handed to
 * RequestCallBack.onFailure, either an HTTP status of 300 or more or the I/O error that stopped
 * the request.
 */
package com.lidroid.xutils.exception;

/**
 * There is no status-code constructor or getExceptionCode here, unlike xUtils 2's HttpException.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
