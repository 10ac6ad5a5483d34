/*
 * Builds one request address from a base URL and ordered name/value pairs. Callers set a name,
 * then its value; each value call stores the pair and clears the name. getParamString joins and
 * encodes the pairs, getUrlWithParams appends them for GET, and RequestManager puts the same
 * string into the POST body.
 */
package com.ixranex.ixranex.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 请求地址：完整的基础地址加上按设置顺序排列的参数对。
 * 用法：setmGetParamPrefix(名).setmGetParamValues(值)，值为null时按空串发送。
 */
public class HttpURL {

	private String mBaseUrl;
	private String mGetParamPrefix;//当前参数名，等待setmGetParamValues
	private ArrayList<String[]> mParams = new ArrayList<String[]>();//参数对，保持设置顺序

	public String getmBaseUrl() {
		return mBaseUrl;
	}

	public void setmBaseUrl(String mBaseUrl) {
		this.mBaseUrl = mBaseUrl;
	}

	public HttpURL setmGetParamPrefix(String prefix) {
		mGetParamPrefix = prefix;
		return this;
	}

	public HttpURL setmGetParamValues(String value) {
		// The pair is stored even when no name was set; the null name then encodes to "", giving
		// "=value".
		mParams.add(new String[] { mGetParamPrefix, value });
		// Clearing the name means each name applies to exactly one value.
		mGetParamPrefix = null;
		return this;
	}

	/**
	 * 参数串 name1=value1&name2=value2，UTF-8 URL编码
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : mParams) {
			// "&" goes only between pairs; for ("a","1") and ("b",null) the result is "a=1&b=".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(pair[0])).append('=').append(encode(pair[1]));
		}
		return sb.toString();
	}

	/**
	 * 基础地址加上参数串（GET用）
	 */
	public String getUrlWithParams() {
		String params = getParamString();
		// With no pairs the base is returned unchanged, with no trailing "?".
		if (params.length() == 0) {
			return mBaseUrl;
		}
		return mBaseUrl + (mBaseUrl.indexOf('?') < 0 ? "?" : "&") + params;
	}

	static String encode(String s) {
		if (s == null) {
			// Null becomes "", so null names or values are sent as empty strings.
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available, so the raw fallback is not expected to run.
			return s;
		}
	}
}
