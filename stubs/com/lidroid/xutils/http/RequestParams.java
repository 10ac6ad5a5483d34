/*
 * Stand-in for xUtils 2's RequestParams (the xUtils library is not served): headers and body of a
 * request for HttpUtils. A body entity, if set, is the body; otherwise the body parameters go as
 * multipart/form-data when one of them is a file, else form-urlencoded, UTF-8.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> mHeaders = new ArrayList<String[]>();
	/** name and value (String or File), in the order added */
	private final List<Object[]> mBodyParams = new ArrayList<Object[]>();
	private MultipartEntity mBodyEntity;

	public void addHeader(String name, String value) {
		mHeaders.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		mBodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		mBodyParams.add(new Object[] { name, file });
	}

	/**
	 * Takes only a MultipartEntity here; xUtils 2's setBodyEntity takes any Apache HttpEntity.
	 */
	public void setBodyEntity(MultipartEntity bodyEntity) {
		mBodyEntity = bodyEntity;
	}

	/** The headers to send, each {name, value} (read by HttpUtils). */
	public List<String[]> getHeaders() {
		return mHeaders;
	}

	/** The body's Content-Type, or null when there is no body (read by HttpUtils). */
	public String getContentType() {
		if (mBodyEntity != null) {
			return mBodyEntity.getContentType();
		}
		if (mBodyParams.isEmpty()) {
			return null;
		}
		if (hasFile()) {
			mBodyEntity = toMultipart();
			return mBodyEntity.getContentType();
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Writes the body whose type getContentType gave (used by HttpUtils). */
	public void writeBody(OutputStream out) throws IOException {
		if (mBodyEntity != null) {
			mBodyEntity.writeTo(out);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object[] param : mBodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode((String) param[1], "UTF-8"));
		}
		out.write(sb.toString().getBytes("UTF-8"));
	}

	private boolean hasFile() {
		for (Object[] param : mBodyParams) {
			if (param[1] instanceof File) {
				return true;
			}
		}
		return false;
	}

	private MultipartEntity toMultipart() {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		for (Object[] param : mBodyParams) {
			if (param[1] instanceof File) {
				entity.addPart((String) param[0], (File) param[1]);
			} else {
				try {
					entity.addPart((String) param[0], new StringBody((String) param[1]));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return entity;
	}
}
