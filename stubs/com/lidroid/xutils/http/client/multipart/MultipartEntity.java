/*
 * Stand-in for xUtils 2's MultipartEntity (the xUtils library is not served): a multipart/form-data
 * body of text fields and files. HttpUtils writes it with writeTo and sends getContentType.
 */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipartEntity {

	private static final byte[] CRLF = { '\r', '\n' };

	private final String mBoundary;
	private final List<Object[]> mParts = new ArrayList<Object[]>();

	/**
	 * mode is ignored: every part gets browser-compatible headers, while the library's entity
	 * writes them according to its mode.
	 */
	public MultipartEntity(HttpMultipartMode mode) {
		StringBuilder sb = new StringBuilder("----Boundary");
		Random random = new Random();
		for (int i = 0; i < 24; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		mBoundary = sb.toString();
	}

	public void addPart(String name, StringBody body) {
		mParts.add(new Object[] { name, body });
	}

	/** A file field (RequestParams.addBodyParameter(String, File) ends up here). */
	public void addPart(String name, File file) {
		// xUtils' addPart takes a ContentBody such as FileBody, not a File.
		mParts.add(new Object[] { name, file });
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (Object[] part : mParts) {
			String name = (String) part[0];
			write(out, "--" + mBoundary);
			out.write(CRLF);
			if (part[1] instanceof File) {
				File file = (File) part[1];
				write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"");
				out.write(CRLF);
				write(out, "Content-Type: application/octet-stream");
				out.write(CRLF);
				out.write(CRLF);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				write(out, "Content-Disposition: form-data; name=\"" + name + "\"");
				out.write(CRLF);
				out.write(CRLF);
				((StringBody) part[1]).writeTo(out);
			}
			out.write(CRLF);
		}
		write(out, "--" + mBoundary + "--");
		out.write(CRLF);
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
