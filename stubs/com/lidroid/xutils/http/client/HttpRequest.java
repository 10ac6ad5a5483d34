/*
 * Stand-in for xUtils 2's HttpRequest (the xUtils library is not served): only its method enum,
 * which HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only POST is defined here; xUtils' HttpMethod also has GET, PUT, DELETE and more.
	 */
	public enum HttpMethod {
		POST
	}

	private HttpRequest() {
	}
}
