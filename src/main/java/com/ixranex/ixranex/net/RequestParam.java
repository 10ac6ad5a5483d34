/*
 * Describes one request: an HttpURL, the method (GET unless set to POST), and the class name of
 * the Parser for the response. RequestManager reads all three when building a ParserRequest.
 */
package com.ixranex.ixranex.net;

import com.android.volley.Request;

/**
 * 一次请求的参数：地址（HttpURL）、请求方式（默认GET）和解析该应答的Parser类名。
 * GET的参数在地址的查询串里；POST的参数作为表单放在请求体里（见RequestManager）。
 */
public class RequestParam implements IRequestParam {

	private HttpURL mHttpURL;
	private String mParserClassName;
	/**
	 * GET is the default, so only POST needs an explicit call.
	 */
	private int mRequestMethod = Request.Method.GET;

	public HttpURL getmHttpURL() {
		return mHttpURL;
	}

	public void setmHttpURL(HttpURL mHttpURL) {
		this.mHttpURL = mHttpURL;
	}

	public String getmParserClassName() {
		return mParserClassName;
	}

	public void setmParserClassName(String mParserClassName) {
		this.mParserClassName = mParserClassName;
	}

	public void setPostRequestMethod() {
		mRequestMethod = Request.Method.POST;
	}

	/**
	 * mHttpURL must be set before this is called.
	 */
	@Override
	public String buildRequestUrl() {
		if (mRequestMethod == Request.Method.POST) {
			// For POST only the base is used, because the same parameters go into the form body
			// and sending them in the URL too would duplicate them.
			return mHttpURL.getmBaseUrl();
		}
		return mHttpURL.getUrlWithParams();
	}

	@Override
	public int requestMethod() {
		return mRequestMethod;
	}
}
