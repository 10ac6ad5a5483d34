/*
 * Implementers supply the request URL and an integer request-method code.
 */
package com.ixranex.ixranex.net;

public interface IRequestParam {
	String buildRequestUrl();

	int requestMethod();
}
