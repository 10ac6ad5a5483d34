/*
 * Shows a paged, pull-to-refresh list of the community's latest BBS posts and lets the user open,
 * delete or retry loading them. initViews wires the XListView, its adapter and the empty-state
 * text, then the inherited startReqTask is called. requestData, the overridden hook, asks for ten
 * posts from offset start, and the success listener merges that page into mDatas and posts message
 * 294 so mHandler redraws the adapter. The fields start, isRefresh and reqFinish are shared by
 * onRefresh, onLoadMore and the response listener, and decide whether a page replaces or extends
 * the list and whether more pages may be requested. A long press opens a delete dialog whose
 * request removes that same post object from mDatas once the server answers with code 0.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.req.ReqBBSPost;
import com.ixranex.ixranex.model.community.bean.Delete;
import com.ixranex.ixranex.model.community.parser.BBSPostParser;
import com.ixranex.ixranex.model.community.parser.DeleteParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * 小区BBS最新话题界面的页面的fragment
 * 
 */
public class CommunityBBSCurrentFragment extends CommonFragment implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    /** 页面的数据 */
    private ArrayList<BBSPost> mDatas = new ArrayList<BBSPost>();

    /** 适配器 */
    private CommonAdapter<BBSPost> mAdapter;

    /** listview */
    private XListView mListView;

    /** 检索数据 */
    private int start = 0;

    /** 请求数量 */
    private int requestTimes = 0;
    /** 判断请求是否完成 */
    private boolean reqFinish = false;

    /** 判断请求是否是刷新 如果不是是加载更多 */
    private boolean isRefresh = false;

    /** 是否是第一次请求 */
    private boolean isFirst = true;

    /**
     * Empty-state and error text shown in place of the list; tapping it retries through onClick,
     * and requestData, both load listeners and mHandler all toggle its visibility.
     */
    private TextView mTvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_community_bbs_current,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before the first request, because requestData and its
        // listeners write to mTvNoData and mListView directly.
        initViews(view);
        startReqTask(this);
    }

    private void initViews(View view) {
        mTvNoData = view
                .findViewById(R.id.community_bbs_current_tv_no_data);
        mTvNoData.setOnClickListener(this);
        mListView = view
                .findViewById(R.id.community_bbs_current_xlist);
        // This fragment receives both the pull-to-refresh callback (onRefresh) and the
        // pull-to-load callback (onLoadMore).
        mListView.setXListViewListener(this);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(true);
        // Load-more starts enabled; the success listener turns it off once a page comes back with
        // fewer than ten posts.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // The adapter reads mDatas directly, so a change to that list shows only after
        // notifyDataSetChanged, which mHandler and the delete listener call.
        mAdapter = new CommonAdapter<BBSPost>(getActivity(), mDatas,
                R.layout.item_bbs_post) {
            @Override
            public void convert(ViewHolder holder, final BBSPost item, int position) {
                holder.setUserImageResource(item.getmPosterIcon(),
                        R.id.post_item_iv_poster_icon);
                holder.setText(R.id.post_item_tv_poster_name,
                        item.getmPosterName());
                holder.setText(R.id.post_item_tv_community_name,
                        item.getmCommunityName());
                holder.getView(R.id.post_item_iv_ll_poster_info)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UISkip.toCUserInfoActivity(getActivity(),
                                        item.getmPosterId());
                            }
                        });
                // Rows are reused, so the title is made visible or gone in both branches; empty or
                // null content hides it instead of leaving an earlier row's text.
                if (TextUtils.isEmpty(item.getmContent())) {
                    holder.getView(R.id.post_item_tv_title).setVisibility(
                            View.GONE);
                } else {
                    holder.setText(R.id.post_item_tv_title, item.getmContent());
                    holder.getView(R.id.post_item_tv_title).setVisibility(
                            View.VISIBLE);
                }
                holder.setText(R.id.post_item_tv_create_time,
                        item.getmCreateTime());
                holder.setText(R.id.post_item_tv_reply_num,
                        item.getmReplyNum() + "");
                holder.setText(R.id.post_item_tv_prase_num,
                        item.getmPraiseNum() + "");
                ImageView iv0 = (ImageView) holder
                        .getView(R.id.post_item_iv_img0);
                ImageView iv1 = (ImageView) holder
                        .getView(R.id.post_item_iv_img1);
                ImageView iv2 = (ImageView) holder
                        .getView(R.id.post_item_iv_img2);
                // All three thumbnails are hidden first so a reused row never keeps another post's
                // images; then only as many as the list holds are shown, e.g. two URLs show img0
                // and img1 and leave img2 gone.
                iv0.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                ArrayList<String> list = item.getmImageList();
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        holder.setImageResource(list.get(0),
                                R.id.post_item_iv_img0);
                        iv0.setVisibility(View.VISIBLE);
                    } else if (list.size() == 2) {
                        holder.setImageResource(list.get(0),
                                R.id.post_item_iv_img0);
                        holder.setImageResource(list.get(1),
                                R.id.post_item_iv_img1);
                        iv0.setVisibility(View.VISIBLE);
                        iv1.setVisibility(View.VISIBLE);
                    } else if (list.size() >= 3) {
                        holder.setImageResource(list.get(0),
                                R.id.post_item_iv_img0);
                        holder.setImageResource(list.get(1),
                                R.id.post_item_iv_img1);
                        holder.setImageResource(list.get(2),
                                R.id.post_item_iv_img2);
                        iv0.setVisibility(View.VISIBLE);
                        iv1.setVisibility(View.VISIBLE);
                        iv2.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void requestData() {

        // Without the app System object there is no community id to send, so no request is made;
        // the loading state is ended and the error_for_id text shown instead.
        com.ixranex.ixranex.bean.System system = com.ixranex.ixranex.bean.System
                .getAppSystem();
        if (system == null) {
            // Removing a pending MSG_LOADING_DONE before sending keeps at most one of them queued
            // on mLoadHandler.
            mLoadHandler.removeMessages(MSG_LOADING_DONE);
            mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.error_for_id);
            return;
        } else {
            mTvNoData.setVisibility(View.GONE);
        }

        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/list");
        // Query parameters are the current user's id as principal, the community id, a fixed type
        // of 2, the offset start and a page size of 10; that size must match the 10 the success
        // listener compares against to detect the last page.
        url.setmGetParamPrefix("principal").setmGetParamValues(
                IxranexApplication.getInstance().getUserInfo(getActivity())
                        .getId());
        url.setmGetParamPrefix("communityId").setmGetParamValues(
                system.getmCommunityId() + "");
        url.setmGetParamPrefix("type").setmGetParamValues("2");
        url.setmGetParamPrefix("start").setmGetParamValues(start + "");
        url.setmGetParamPrefix("size").setmGetParamValues("10");

        param.setmHttpURL(url);
        // BBSPostParser is named for parsing the reply; the success listener ignores any result
        // that is not a ReqBBSPost.
        param.setmParserClassName(BBSPostParser.class.getName());
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(final Object object) {
                // The reply can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler.removeMessages(MSG_LOADING_DONE);
                    mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                    // Both the refresh header and the load-more footer are stopped, whichever
                    // gesture started the request.
                    onLoad();
                    if (object instanceof ReqBBSPost) {
                        ReqBBSPost rb = (ReqBBSPost) object;
                        if (rb != null) {
                            ArrayList<BBSPost> list = rb.getmArrayList();

                            // An empty page ends paging: on a refresh it also empties mDatas and
                            // schedules a redraw, then load-more is disabled and the no-data text
                            // shown if no posts remain.
                            if (list == null || list.size() == 0) {
                                if (isRefresh) {
                                    mDatas.clear();
                                    isRefresh = false;
                                    mHandler.removeMessages(294);
                                    mHandler.sendEmptyMessage(294);
                                }
                                if (isFirst) {// 第一次自动刷新完数据为空
                                    isFirst = false;
                                    reqFinish = true;
                                    mListView.setPullLoadEnable(false);
                                    if (mDatas.size() == 0) {
                                        mTvNoData.setVisibility(View.VISIBLE);
                                        mTvNoData.setClickable(true);
                                        mTvNoData
                                                .setText(R.string.error_no_data);
                                    } else {
                                        mTvNoData.setVisibility(View.GONE);
                                    }
                                    return;

                                }
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                                if (mDatas.size() == 0) {
                                    mTvNoData.setVisibility(View.VISIBLE);
                                    mTvNoData.setClickable(true);
                                    mTvNoData.setText(R.string.error_no_data);
                                } else {
                                    mTvNoData.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // A short page means there are no more posts: a page of 10 keeps
                            // load-more on, while a page of 7 sets reqFinish and disables it, so
                            // onLoadMore then only shows the no-more toast.
                            if (list.size() != 10) {
                                reqFinish = true;
                                mListView.setPullLoadEnable(false);
                            } else {
                                reqFinish = false;
                                mListView.setPullLoadEnable(true);
                            }

                            // A refresh replaces the list and a load-more appends; either way
                            // start becomes the new list size, so after pages of 10 and 7 the next
                            // offset is 17.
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
                            // The redraw goes through mHandler as message 294; dropping a pending
                            // one first avoids queuing duplicate notifyDataSetChanged calls.
                            mHandler.removeMessages(294);
                            mHandler.sendEmptyMessage(294);
                        }
                        // 没有数据时提示
                        if (mDatas.size() == 0) {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mTvNoData.setClickable(true);
                            mTvNoData.setText(R.string.error_no_data);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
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
                // On failure the loading state is marked failed and mTvNoData is shown with
                // whatever text it last held, so tapping it retries; start, isRefresh and mDatas
                // are left as they were, so the next attempt asks for the same offset.
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                onLoad();
                mTvNoData.setVisibility(View.VISIBLE);
                SmartToast.makeText(getActivity(), R.string.error_for_request,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Handles only message 294: it refreshes the adapter from mDatas, then matches the empty-state
     * text to the list size. The no-argument Handler constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 294) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    if (mDatas.size() == 0) {
                        mTvNoData.setVisibility(View.VISIBLE);
                        mTvNoData.setClickable(true);
                        mTvNoData.setText(R.string.error_no_data);
                    } else {
                        mTvNoData.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position counts one row before the first post, so post i sits at position i + 1; tapping
        // position 3 opens mDatas.get(2).
        UISkip.toBBSPostInfoActivity(getActivity(),
                mDatas.get(position - 1).getmPostId());
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging at offset 0 and clears reqFinish so load-more can work again;
        // isRefresh tells the success listener to replace mDatas rather than append.
        requestTimes = 0;
        start = 0;
        isRefresh = true;
        reqFinish = false;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Once the last page is known no request is sent; onLoad only stops the footer's spinner.
        if (reqFinish) {
            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data,
                    Toast.LENGTH_SHORT).show();
            onLoad();
        } else {
            isRefresh = false;
            requestData();
        }
    }

    /**
     * Stops both indicators; called after every load response and when load-more is refused.
     */
    private void onLoad() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The dialog offers a single delete item; returning true consumes the long press so
        // onItemClick does not also fire for it.
        new AlertDialog.Builder(getActivity()).setItems(
                new String[] { getActivity().getString(R.string.delete) },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(position);
                    }
                }).show();
        return true;
    }

    protected void delete(int position) {
        // Uses the same position-minus-one mapping as onItemClick; the post object itself, not its
        // index, goes to the success listener, so a list that changed while the request was
        // pending still loses the right post.
        BBSPost bp = mDatas.get(position - 1);
        // 删除发起请求
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // The post id is part of the path and the user id is sent as principal; DeleteParser is
        // named for parsing the reply into a Delete.
        url.setmBaseUrl("http://203.0.113.10/api/bbs/topic/" + bp.getmPostId()
                + "/remove");
        url.setmGetParamPrefix("principal").setmGetParamValues(
                IxranexApplication.getInstance().getUserInfo(getActivity())
                        .getId());
        param.setmHttpURL(url);
        param.setmParserClassName(DeleteParser.class.getName());
        RequestManager.getRequestData(mActivity,
                createDeleteReqSuccessListener(bp),
                createDeleteReqErrorListener(), param);
    }

    private Response.Listener<Object> createDeleteReqSuccessListener(
            final BBSPost bp) {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(final Object object) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                if (object instanceof Delete) {
                    Delete d = (Delete) object;
                    // Code 0 is treated as success and removes bp from mDatas, checking contains
                    // first so an already removed post is skipped; any other code shows the
                    // server's message as a toast.
                    if (d != null && d.getmCode() == 0) {
                        SmartToast.makeText(getActivity(), "删除成功",
                                Toast.LENGTH_SHORT).show();
                        if (mDatas != null && mDatas.contains(bp)) {
                            mDatas.remove(bp);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (d != null) {
                        SmartToast.makeText(getActivity(),
                                d.getmMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

        };
    }

    private Response.ErrorListener createDeleteReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // A failed delete leaves mDatas untouched and only logs and shows the request
                // error toast.
                AppLog.Loge(" data failed to load" + error.getMessage());
                SmartToast.makeText(getActivity(), R.string.error_for_request,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the empty-state text hides it and starts a new load with the current start
        // offset and flags.
        case R.id.community_bbs_current_tv_no_data:
            mTvNoData.setVisibility(View.GONE);
            startReqTask(this);
            break;

        default:
            break;
        }
    }
}
