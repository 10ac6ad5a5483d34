/*
 * Stand-in for afinal's FinalHttp (the afinal library is not served): post(...) sends the form for
 * real over HttpURLConnection on a background thread and calls the callback on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	/** connect and read timeout, ms */
	private static final int TIMEOUT = 10 * 1000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		// Each request gets a new thread, while afinal's FinalHttp runs requests on a shared
		// thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(url, params, callBack);
			}
		}, "FinalHttp").start();
	}

	@SuppressWarnings("unchecked")
	private <T> void request(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			final int status = conn.getResponseCode();
			if (status < 300) {
				final String text = read(conn.getInputStream(), conn.getContentType());
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess((T) text);
					}
				});
			} else {
				final String reason = conn.getResponseMessage();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException("HTTP " + status), status, reason);
					}
				});
			}
		} catch (final Exception e) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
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
