/*
 * Stand-in for xUtils 2's HttpUtils (the xUtils library is not served): send(...) sends the request
 * for real over HttpURLConnection on a background thread and calls the callback on the main thread
 * (onStart, onLoading once the body is out, then onSuccess with the body text for a status below
 * 300, else onFailure).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** connect and read timeout, ms */
	private static final int TIMEOUT = 15 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing here, where xUtils 2's send returns an HttpHandler that can cancel the
	 * request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(method, url, params, callBack);
			}
		}, "HttpUtils").start();
	}

	@SuppressWarnings("unchecked")
	private <T> void request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			String contentType = null;
			if (params != null) {
				for (String[] header : params.getHeaders()) {
					conn.addRequestProperty(header[0], header[1]);
				}
				contentType = params.getContentType();
			}
			if (contentType != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				params.writeBody(body);
				final long total = body.size();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.size());
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				out.close();
				// A single onLoading call, with the whole body as both total and current, and only
				// when a body is sent; xUtils 2 reports progress repeatedly while it transfers.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, total, true);
					}
				});
			}
			final int status = conn.getResponseCode();
			if (status < 300) {
				final String text = read(conn.getInputStream(), conn.getContentType());
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) text));
					}
				});
			} else {
				final String reason = conn.getResponseMessage();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException("HTTP " + status), reason);
					}
				});
			}
		} catch (final Exception e) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The body as text in the answer's charset, UTF-8 when it names none. */
	private static String read(InputStream in, String contentType) throws IOException {
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "");
				}
			}
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
