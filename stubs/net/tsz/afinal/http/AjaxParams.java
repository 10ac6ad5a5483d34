/*
 * Stand-in for afinal's AjaxParams (the afinal library is not served): the form fields FinalHttp
 * sends, form-urlencoded in UTF-8.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * A null key or value is kept here and makes getParamString fail; afinal's put drops it.
	 */
	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/** The fields as a form-urlencoded string (read by FinalHttp). */
	public String getParamString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
