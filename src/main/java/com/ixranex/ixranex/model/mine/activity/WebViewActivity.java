/*
 * Shows a web page in its own layout, with a title bar whose back button closes the screen. Only
 * type "1" loads a page, built from URLString's base and about-us parts; any other or missing type
 * leaves the WebView empty.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.net.URLString;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 网页：Intent中"title"为标题，"type"为页面（"1" 关于我们）
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		TextView mTvTitle = findViewById(R.id.title);
		// A missing title extra yields null, which leaves the title blank.
		mTvTitle.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = findViewById(R.id.webview);
		// 页内链接在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		if ("1".equals(getIntent().getStringExtra("type"))) {
			mWebView.loadUrl(URLString.IxranexBaseUrl + URLString.ABOUT_US);
		}
	}
}
