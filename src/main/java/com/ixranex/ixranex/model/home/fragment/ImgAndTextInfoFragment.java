/*
 * Shows one image-and-text detail or one notice as HTML in a WebView, picked by the ID and FLAG
 * extras on the host activity's intent. onCreate reads those extras, and onViewCreated sets the
 * title, configures the WebView and calls startReqTask. requestData then either shows a
 * placeholder at once or sends a Volley request whose endpoint and parser depend on the flag. The
 * success and error listeners both end the loading state through mLoadHandler and write either the
 * returned HTML or a fallback message into the same WebView.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.home.bean.ImgAndText;
import com.ixranex.ixranex.model.home.parser.ImgAndTextParser;
import com.ixranex.ixranex.model.home.parser.NoticeParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class ImgAndTextInfoFragment extends CommonFragment {
	private WebView mWebView;
	private TextView mTextView;
	/**
	 * FLAG_IT selects the commodity-detail endpoint, ImgAndTextParser and the img_text_info title;
	 * every other value, FLAG_NOTICE or the -1 default alike, takes the notice path.
	 */
	public static final int FLAG_NOTICE = 17;
	public static final int FLAG_IT = 18;
	/**
	 * Stays -1 when the intent has no ID extra; any value of zero or less makes requestData skip
	 * the network entirely.
	 */
	private int mId = -1;
	private int mFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = getActivity().getIntent().getIntExtra(IntentBundleKey.ID, -1);
		mFlag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, -1);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_img_text_info, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run before the request starts, since requestData and both listeners write
		// into mWebView.
		initHeader();
		initViews(view);
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		if (mFlag == FLAG_IT) {
			setTitleText(R.string.img_text_info);
		} else {
			setTitleText("公告详情");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(View view) {
		mWebView = view.findViewById(R.id.img_text_info_webview);
		// Text zoom is pinned at 100 and zooming is off, so server HTML renders at one fixed size,
		// laid out in a single column.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setTextZoom(100);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mTextView = view.findViewById(R.id.img_text_info_tv);
	}

	@Override
	public void requestData() {
		// With no usable id, for example -1 from a missing extra, a placeholder is shown and
		// loading is still marked done so the loading state does not hang.
		if (mId <= 0) {
			// fromHtml(...).toString() yields plain text, which is then loaded as text/html.
			String html = Html.fromHtml("暂无信息~").toString();
			mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			// Removing queued copies first keeps at most one MSG_LOADING_DONE pending.
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			if (mFlag == FLAG_IT) {
				url.setmBaseUrl("http://203.0.113.10/api/special/commodity/detail");
			} else {
				url.setmBaseUrl("http://203.0.113.10/api/system/notice");
			}
			// The id is sent as the value of the id parameter, so an mId of 42 goes out as the
			// string "42".
			url.setmGetParamPrefix("id").setmGetParamValues(mId+"");
			param.setmHttpURL(url);
			// The parser is chosen by the same flag as the endpoint; the success listener renders
			// only results that are ImgAndText.
			if (mFlag == FLAG_IT) {
				param.setmParserClassName(ImgAndTextParser.class.getName());
			} else {
				param.setmParserClassName(NoticeParser.class.getName());
			}
			RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Volley may deliver after the user has left; without the activity, or while
				// detached, the response is dropped.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Loading is marked done before the payload is checked, so even a result that is
				// not an ImgAndText ends the loading state; such a result leaves the WebView
				// unchanged.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				if (object instanceof ImgAndText) {
					ImgAndText iat = (ImgAndText) object;
					if (iat != null) {
						// An empty or null body, or an exception while loading it, replaces the
						// page with the same fallback text the error listener uses.
						if (!TextUtils.isEmpty(iat.getmData())) {
							String s = iat.getmData();
							try {
								mWebView.loadDataWithBaseURL("about:blank", s, "text/html", "UTF-8", "null");
							} catch (Exception e) {
								e.printStackTrace();
								String html = Html.fromHtml("未能获取到正确数据").toString();
								mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						} else {
							String html = Html.fromHtml("未能获取到正确数据").toString();
							mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Failure posts MSG_LOADING_FAIL instead of MSG_LOADING_DONE, and the user also
				// gets a toast alongside the fallback page.
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				String html = Html.fromHtml("未能获取到正确数据").toString();
				mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

}
