/*
 * Sends every request through one shared Volley queue. getRequestData creates the queue if needed,
 * wraps a RequestParam in a ParserRequest and tags it with the calling Context. On response,
 * ParserRequest decodes the bytes, creates the Parser named by class name through reflection, and
 * passes its result to the listener. getUrl builds query URLs from a path and a map.
 */
package com.ixranex.ixranex.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.ixranex.ixranex.net.pscontrol.Parser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求管理：全应用共用一个volley请求队列。
 */
public class RequestManager {

	private static final String DEFAULT_CHARSET = "UTF-8";

	private static RequestQueue mRequestQueue;

	/**
	 * Synchronized and checked for null, so concurrent or repeated calls create only one queue;
	 * using the application context keeps no Activity alive.
	 */
	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * init must have run first, or mRequestQueue is null. The tag lets the queue cancel a group of
	 * requests together with cancelAll.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	/**
	 * 基础地址 + path + 查询串（UTF-8 URL编码）
	 */
	public static String getUrl(String path, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(URLString.IxranexBaseUrl).append(path);
		if (params != null && !params.isEmpty()) {
			// The first parameter uses "?", or "&" if the path already has a query; afterwards it
			// is always "&". Order follows the map's iteration order. For example, path "/a" with
			// {k: "v w"} appends "/a?k=v+w".
			char sep = path.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sep).append(HttpURL.encode(entry.getKey())).append('=')
						.append(HttpURL.encode(entry.getValue()));
				sep = '&';
			}
		}
		return sb.toString();
	}

	/**
	 * 按RequestParam发出请求：应答按其字符集（未声明时UTF-8）解码，交给类名指定的Parser的fromJson(String)，
	 * 解析结果（可为null）交给listener；网络错误或Parser无法创建时交给errorListener。
	 */
	public static void getRequestData(Context context, Response.Listener<Object> listener,
			Response.ErrorListener errorListener, RequestParam param) {
		// The queue is created on first use, so callers need no separate setup step.
		init(context);
		ParserRequest request = new ParserRequest(param, listener, errorListener);
		addRequest(request, context);
	}

	private static class ParserRequest extends Request<Object> {

		private final Response.Listener<Object> mListener;
		private final String mParserClassName;
		private final String mBody;//POST的表单参数

		ParserRequest(RequestParam param, Response.Listener<Object> listener,
				Response.ErrorListener errorListener) {
			// The URL and method are fixed at construction, so changing the RequestParam
			// afterwards has no effect on this request.
			super(param.requestMethod(), param.buildRequestUrl(), errorListener);
			mListener = listener;
			mParserClassName = param.getmParserClassName();
			// Only POST gets a body; GET parameters are already in the URL from buildRequestUrl.
			mBody = param.requestMethod() == Method.POST ? param.getmHttpURL().getParamString() : null;
		}

		@Override
		public String getBodyContentType() {
			// This content type matches the name=value&... form that HttpURL produces.
			return "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (mBody == null) {
				// A null body makes Volley send the request without a body.
				return null;
			}
			try {
				return mBody.getBytes(DEFAULT_CHARSET);
			} catch (UnsupportedEncodingException e) {
				return mBody.getBytes();
			}
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			String json;
			try {
				// The charset comes from the Content-Type header, or UTF-8 if none is declared.
				json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			}
			Parser parser;
			try {
				// A new parser is made for each response; the class needs a public no-argument
				// constructor. A wrong name or a failed cast goes to the error listener.
				parser = (Parser) Class.forName(mParserClassName).newInstance();
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
			// A null parse result still counts as success, so listeners must handle null.
			return Response.success(parser.fromJson(json), HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(Object response) {
			// Volley calls this on the main thread by default; without a listener the result is
			// dropped.
			if (mListener != null) {
				mListener.onResponse(response);
			}
		}
	}
}
