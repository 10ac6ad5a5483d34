/*
 * Shows the full text of one government-affairs item, a notice, a news article or a service guide,
 * inside a WebView. onCreate reads the selected item and the list flag from the intent; the header
 * title comes from the item, and requestData fetches the item's content by id from the endpoint
 * that matches the flag. The success listener loads the returned HTML into the WebView, with a
 * short fallback message if loading throws. Without an item no request is sent at all.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.ZhengWu;
import com.ixranex.ixranex.model.community.parser.ZhengWuInfoParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 政务详情页面
 */
public class ZhengWuInfoFragment extends CommonFragment {

    /**
     * Set up in initViews for read-only HTML: JavaScript off, text zoom at 100 percent and a
     * single-column layout.
     */
    private WebView mWebView;
    /**
     * Item passed by the list screen as a Serializable extra; it is null when the extra is absent,
     * a case both initHeader and requestData handle.
     */
    private ZhengWu mZhengWu;

    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mZhengWu = (ZhengWu) getActivity().getIntent().getSerializableExtra(IntentBundleKey.SERIALIZABLE);
        // The flag is the list's: TONG_ZHI selects a notice, XIN_WEN selects a news item, and any
        // other value selects a guide. The default is TONG_ZHI.
        flag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, ZhengWuListFragment.TONG_ZHI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_zheng_wu_info, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initViews(view);
        startReqTask(this);
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        if(mZhengWu != null){
            // The list item's own title is used, so the header is complete before the content
            // request finishes.
            setTitleText(mZhengWu.getmTitle());
        }else{
            setTitleText("详情");
        }
    }

    private void initViews(View view){
        mWebView = view.findViewById(R.id.zheng_wu_info_webview);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setTextZoom(100);
        // SINGLE_COLUMN moves content into one column no wider than the view, and wide viewport is
        // off, so pages are not laid out wider than the screen.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void requestData()
    {
        // With no item there is nothing to ask for; neither listener then fires, so no loading
        // message is sent from here.
        if(mZhengWu != null){
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // The item id is appended to the path; notices and news also send the community id as a
        // query value, while guides are fetched by id alone.
        if(flag == ZhengWuListFragment.TONG_ZHI){
            //最新公告详情
            url.setmBaseUrl("http://203.0.113.10/api/community/notice/"+mZhengWu.getmId());
            url.setmGetParamPrefix("communityId").setmGetParamValues(com.ixranex.ixranex.bean.System.getAppSystem().getmCommunityId()+"");
        }else if(flag == ZhengWuListFragment.XIN_WEN){
            //新闻详情
            url.setmBaseUrl("http://203.0.113.10/api/community/news/"+mZhengWu.getmId());
            url.setmGetParamPrefix("communityId").setmGetParamValues(com.ixranex.ixranex.bean.System.getAppSystem().getmCommunityId()+"");
        }else{
            //办事指南详情
            url.setmBaseUrl("http://203.0.113.10/api/system/guide/"+mZhengWu.getmId());
        }

        param.setmHttpURL(url);
        param.setmParserClassName(ZhengWuInfoParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
        }
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object)
            {
                // The done message is sent before the attach check, so loading ends even when the
                // response is then dropped.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

                if(getActivity() == null || isDetached()){
                    return;
                }
                if(object instanceof ZhengWu){
                    ZhengWu zw = (ZhengWu)object;
                    String s = zw.getmContent();
                    try{
                        // The content is loaded as HTML with about:blank as its base URL, so
                        // relative links in it resolve to nothing.
                        mWebView.loadDataWithBaseURL("about:blank", s, "text/html", "UTF-8", "null");
                    }catch(Exception e){
                        e.printStackTrace();
                        //当发生异常时设置默认提示
                        String content = Html.fromHtml("未能获取到正确数据").toString();
                        mWebView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
                    }

                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if(getActivity() == null || isDetached()){
                    return;
                }
                // Logs, reports failure through mLoadHandler and shows a short toast, all only
                // while the fragment is still attached.
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

}
