/*
 * Stand-in for xUtils 2's multipart StringBody (the xUtils library is not served): a text field
 * of a multipart body, sent as UTF-8.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody {

	private final byte[] mContent;

	public StringBody(String text) throws UnsupportedEncodingException {
		mContent = text.getBytes("UTF-8");
	}

	/** Writes the field's bytes (used by MultipartEntity). */
	public void writeTo(OutputStream out) throws IOException {
		out.write(mContent);
	}
}
