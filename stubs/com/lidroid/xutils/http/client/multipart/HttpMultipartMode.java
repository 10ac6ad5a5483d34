/*
 * Stand-in for xUtils 2's HttpMultipartMode (the xUtils library is not served). The mode only
 * names the header style; this stand-in writes the browser-compatible form (Content-Disposition,
 * plus Content-Type for files) in either case.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	/**
	 * Only BROWSER_COMPATIBLE is defined here; xUtils also has STRICT.
	 */
	BROWSER_COMPATIBLE
}
