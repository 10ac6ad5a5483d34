/*
 * Shows a paged, pull-to-refresh list of communities for the city id taken from the host
 * activity's intent, plus a name search, and returns whichever community the user taps to the
 * calling activity as a result. List and search requests both go through RequestManager with
 * CommunityListParser. Their success listeners fill mDatas or mSearchDatas and then post a message
 * to mHandler, which shows the matching list and refreshes its adapter. The paging fields start,
 * isRefresh and reqFinish are shared by onRefresh, onLoadMore and the list success listener.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.home.bean.req.ReqCommunity;
import com.ixranex.ixranex.model.home.parser.CommunityListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.KeyBoardUtils;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * 选择小区    
 */
public class SelectCommunityFragment extends CommonFragment implements XListView.IXListViewListener,
        android.widget.AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Backs the pull-to-refresh list; pages are appended here, and a refresh replaces the whole
     * content.
     */
    private ArrayList<Community> mDatas = new ArrayList<Community>();
    private CommonAdapter<Community> mAdapter = null;
    /**
     * Holds the most recent non-empty search result, replaced as a whole on each such response.
     */
    private ArrayList<Community> mSearchDatas = new ArrayList<Community>();
    private CommonAdapter<Community> mSearchAdapter = null;
    /**
     * Offset of the next page to request, kept equal to mDatas.size() after each page and reset to
     * 0 on refresh.
     */
    private int start = 0;
    private int requestTimes = 0;
    private XListView mListView;
    /**
     * Becomes true once a page comes back empty or with fewer than 10 items; onLoadMore then only
     * shows a toast instead of requesting.
     */
    private boolean reqFinish = false;
    /**
     * Tells the list success listener whether to replace mDatas (refresh) or append to it (load
     * more).
     */
    private boolean isRefresh = false;
    /**
     * Cleared only when an empty page arrives while it is still true; until then an empty page
     * disables load-more without a toast.
     */
    private boolean isFirst = true;
    
    private TextView mTvNoData;
    private int mCityId;
    private com.ixranex.ixranex.bean.System mSystem;

    private ListView mSearchListView;
    private ImageView mIvSearchBt;
    private EditText mEtSearch;
    private View mSearchTopDivider, mSearchBottomDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
        // Falls back to -1 when the intent carries no city id, and that -1 is then sent as the
        // cityId query value.
        mCityId = getActivity().getIntent().getIntExtra(IntentBundleKey.CITY_ID, -1);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_select_community, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and adapters are built before the first request starts, so a response never finds
        // them missing.
        initHeader();
        initViews(view);
        startReqTask(this);
    }

    /**    
     * 方法描述：初始化头部   <br/>
     */
    private void initHeader() {
        // 设置左按钮
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        // 设置标题
        setTitleText(R.string.select_community);
    }

    /**    
     * 方法描述：初始化控件   <br/>
     * @param view
     */
    private void initViews(View view) {
        mEtSearch = view.findViewById(R.id.select_community_et_search);
        mIvSearchBt = view.findViewById(R.id.select_community_iv_search_button);
        mIvSearchBt.setOnClickListener(this);
        
        mListView = view.findViewById(R.id.select_community_community_list);
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        // Binds each community's name and address into item_select_community; the search adapter
        // below uses the same layout, so both lists look alike.
        mAdapter = new CommonAdapter<Community>(getActivity(), mDatas,
                R.layout.item_select_community) {
            @Override
            public void convert(ViewHolder holder, Community item, int position) {
                holder.setText(R.id.select_community_item_name, item.getmName());
                holder.setText(R.id.select_community_item_addr, item.getmAddr());
            }
        };
        mListView.setAdapter(mAdapter);
        
        mSearchListView = view.findViewById(R.id.select_community_search_community_list);
        mSearchListView.setHeaderDividersEnabled(true);
        mSearchListView.setFooterDividersEnabled(true);
        mSearchListView.setOnItemClickListener(this);
        mSearchAdapter = new CommonAdapter<Community>(getActivity(), mSearchDatas,
                R.layout.item_select_community) {
            @Override
            public void convert(ViewHolder holder, Community item, int position) {
                holder.setText(R.id.select_community_item_name, item.getmName());
                holder.setText(R.id.select_community_item_addr, item.getmAddr());
            }
        };
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchTopDivider = view.findViewById(R.id.select_community_search_community_view1);
        mSearchBottomDivider = view.findViewById(R.id.select_community_search_community_view2);
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/system/communitys");
        // Each page is asked for with its city, offset and a fixed size of 10; the success
        // listener compares page length against the same 10 to decide whether more pages exist.
        url.setmGetParamPrefix("cityId").setmGetParamValues(mCityId+"");
        url.setmGetParamPrefix("start").setmGetParamValues(start+"");
        url.setmGetParamPrefix("size").setmGetParamValues("10");
        param.setmHttpURL(url);
        param.setmParserClassName(CommunityListParser.class.getName());
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }
    
    private void searchCommunity() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/system/communitys");
        // The search filters by the same city as the list: the one passed in the intent.
        url.setmGetParamPrefix("cityId").setmGetParamValues(mCityId + "");
        // The trimmed search text is the only filter besides the city; no start or size is sent,
        // so search results are not paged.
        url.setmGetParamPrefix("name").setmGetParamValues(mEtSearch.getText().toString().trim());
        param.setmHttpURL(url);
        param.setmParserClassName(CommunityListParser.class.getName());
        // The error listener is shared with the list request, so a failed search also stops the
        // list's refresh and load-more indicators.
        RequestManager.getRequestData(getActivity(), createSearchReqSuccessListener(), createMyReqErrorListener(),
                param);
    }
    
    // 294: show the community list, 295: show the search results
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The adapter checks stop either list from being shown before initViews has built the
            // views. Only one list, plus the two dividers for search, is visible at a time.
            if (msg.what == 294) {
                if(null != mAdapter){
                    mListView.setVisibility(View.VISIBLE);
                    mSearchListView.setVisibility(View.GONE);
                    mSearchTopDivider.setVisibility(View.GONE);
                    mSearchBottomDivider.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (msg.what == 295) {
                if(null != mSearchAdapter){
                    mListView.setVisibility(View.GONE);
                    mSearchListView.setVisibility(View.VISIBLE);
                    mSearchTopDivider.setVisibility(View.VISIBLE);
                    mSearchBottomDivider.setVisibility(View.VISIBLE);
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        };
    };
    
    private Response.Listener<Object> createSearchReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Loading is marked done before the result is inspected, so the indicator stops
                // even when an empty result is ignored.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                if (object instanceof ReqCommunity) {
                    ReqCommunity rc = (ReqCommunity) object;
                    if (null != rc) {
                        ArrayList<Community> list = rc.getmArrayList();
                        // On a null or empty result the function returns early, leaving the
                        // previous search results and the current list visibility as they were.
                        if(null==list || list.size()<=0){
                           return; 
                        }
                        mSearchDatas.clear();
                        mSearchDatas.addAll(list);
                        mHandler.removeMessages(295);
                        mHandler.sendEmptyMessage(295);
                    }
                }
            }
        };
    }
    
    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Volley may deliver after the fragment has left its activity; returning here
                // keeps getActivity() and the views from being used then.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                // Stops both the pull-down and load-more animations whatever the response holds.
                onLoad();

                if (object instanceof ReqCommunity) {
                    ReqCommunity rc = (ReqCommunity) object;
                    if (null != rc) {
                        ArrayList<Community> list = rc.getmArrayList();
                        // An empty page ends paging: load-more is switched off and reqFinish is
                        // set, with a "no more data" toast unless isFirst is still true.
                        if(null==list||list.size()==0){
                            if(isFirst){
                                isFirst = false;
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            }else{
                                SmartToast.makeText(getActivity(),
                                        R.string.xlistview_no_more_data,
                                        Toast.LENGTH_SHORT).show();
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            }
                            return;
                        }
                        // A full page of 10 leaves load-more on; anything shorter ends paging.
                        // Example: 10 items arrive, so start becomes 10; the next page holds 4, so
                        // mDatas has 14, start becomes 14 and reqFinish is set.
                        if (list.size() != 10) {
                            reqFinish = true;
                            mListView.setPullLoadEnable(false);
                        }else{
                            reqFinish = false;
                            mListView.setPullLoadEnable(true);
                        }

                        // On refresh the old rows are dropped before adding the new page; on
                        // load-more the page is appended. Either way start is recomputed from the
                        // list size.
                        if (isRefresh) {
                            mDatas.clear();
                            mDatas.addAll(list);
                            start = mDatas.size();
                            isRefresh = false;
                        } else {
                            mDatas.addAll(list);
                            isRefresh = false;
                            start = mDatas.size();
                        }
                        
                        // Removing any queued 294 before sending a new one keeps at most one
                        // pending list update.
                        mHandler.removeMessages(294);
                        mHandler.sendEmptyMessage(294);
                        
                    }
                }
            }
        };
    }

    /**
     * One error listener serves both the list and the search requests: it logs the error, reports
     * the load failure, stops the list indicators, and shows an error toast.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                onLoad();
                // Nothing in this code assigns mTvNoData, so it is shown only if something else
                // has set it.
                if (mTvNoData != null) {
                    mTvNoData.setVisibility(View.VISIBLE);
                }
                SmartToast.makeText(getActivity(), R.string.error_for_request,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.select_community_community_list:
                // Positions in this list run one ahead of mDatas, so position 1 maps to mDatas[0];
                // the search list below indexes mSearchDatas directly.
                intent.putExtra(IntentBundleKey.SERIALIZABLE, mDatas.get(position-1));
                // The tapped community goes back to the caller as a serializable extra under
                // result code 534, and the activity is closed.
                mActivity.setResult(534, intent);
                mActivity.finish();
                break;
            case R.id.select_community_search_community_list:
                intent.putExtra(IntentBundleKey.SERIALIZABLE, mSearchDatas.get(position));
                mActivity.setResult(534, intent);
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Paging state is reset and isRefresh is set, so the next successful response replaces
        // mDatas rather than appending to it.
        requestTimes = 0;
        start = 0;
        isRefresh = true;
        reqFinish = false;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Once paging has ended, the indicators still have to be stopped through onLoad, or the
        // footer would keep spinning.
        if (reqFinish) {
            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
                    Toast.LENGTH_SHORT).show();
            onLoad();
        } else {
            isRefresh = false;
            // The offset is taken from the rows already held, so load-more continues right after
            // the last row shown.
            start = mDatas.size();
            requestData();
        }
    }
    
    /**
     * <停止刷新>
     */
    private void onLoad() {
        // Returns the list's header and footer to their idle state after any list response, error,
        // or refused load-more.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_community_iv_search_button:
                search();
                break;

            default:
                break;
        }
    }
    
    private void search(){
        // The keyboard is closed and the loading indicator started before the search request goes
        // out; its success listener marks loading done.
        KeyBoardUtils.closeKeyboard(mEtSearch, getActivity());
        startLoading(this);
        searchCommunity();
    }

}
