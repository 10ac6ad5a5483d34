/*
 * Shows one category of nearby products for the current city as a sortable list that loads ten
 * rows per page, with pull-to-refresh and pull-to-load-more. onViewCreated builds the views and
 * selects the default sort, which starts the first request. If the city id is not yet known, a
 * poll on rHandler retries every second until it is. requestData builds a GET request from the
 * city id, sort type, paging offset and page size, and the success listener merges the returned
 * rows into mDatas. It then posts message 0x126, whose handler refreshes the adapter, stops the
 * list's spinners and shows or hides the no-data text. The fields start, isRefresh, reqFinish and
 * mSortType carry the paging and sort state between these calls, so each entry point (sort tap,
 * refresh, load more, resume after a city change) sets them before asking for data.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.bean.req.ReqProduct;
import com.ixranex.ixranex.interfaces.ShopCarProductChangedClickListener;
import com.ixranex.ixranex.model.nearby.parser.NearbyProductListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * 甜点界面
 */
public class NearbyDessertFragment extends CommonFragment implements
        XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 城市是否改变过，改变后在onResume时重新请求数据
     */
    public static boolean isCityChanged                                     = false;
    //ui
    private TextView      mTvNoData;

    /**
     * The three sort codes are sent as the "order" request value as they stand, and requestData
     * refuses any other value of mSortType.
     */
    private final static int SORT_DEFAULT                                           = 0;                               //默认
    private final static int SORT_EVA                                               = 1;                               //按评价
    private final static int SORT_SOLD                                              = 2;                               //按销量
    /**
     * Each sort option is a text plus an underline view, and setFocus highlights one pair at a
     * time. The text gets the green color and its underline becomes visible, while resetState
     * returns all three pairs to black and invisible.
     */
    private                    TextView                    mTvSortDefault;                                             //默认
    private                    TextView                    mTvSortEva;                                                 //评价
    private                    TextView                    mTvSortSold;                                                //销量
    private                    View                        mViewDefault;                                               //默认
    private                    View                        mViewEva;                                                   //评价
    private                    View                        mViewSold;                                                  //销量
    /**
     * This fragment is the list's refresh and load-more listener and also its item-click listener,
     * so the pull gestures end in onRefresh and onLoadMore below.
     */
    private                    XListView                   mListView;
                                                                                                                       //请求排序类型
    private                    int                         mSortType             = -1;
                                                                                                                       //获取当前城市是用
    private                    System                      mSystem;
                                                                                                                       //列表数据
    private                    ArrayList<Product>          mDatas                = new ArrayList<Product>();
                                                                                                                       //adapter
    private                    CommonAdapter<Product>      mAdapter;
                                                                                                                       //分页
    private                    int                         start                 = 0;
    private                    int                         requestTimes          = 0;
    /**
     * reqFinish becomes true once a page comes back empty or with fewer than 10 rows. While it is
     * true, onLoadMore only shows the "no more data" toast and stops the spinner instead of
     * requesting again.
     */
    private                    boolean                     reqFinish             = false;
    /**
     * isRefresh decides whether the next successful response replaces mDatas or appends to it. It
     * is cleared after that response is handled.
     */
    private                    boolean                     isRefresh             = false;
    /**
     * isFirst is read only in the empty-response branch, and it is cleared the first time that
     * branch runs. Apart from clearing it, both outcomes of that branch do the same steps.
     */
    private                    boolean                     isFirst               = true;
                                                                                                                       //handler消息
    private                    Handler                     handler               = new Handler() {
                                                                                        public void handleMessage(Message msg) {
                                                                                            switch (msg.what) {
                                                                                            // Message 0x126 is the signal that mDatas may have
                                                                                            // changed. Every sender removes any pending copy
                                                                                            // before sending, so at most one is queued and the
                                                                                            // list is redrawn once per burst.
                                                                                            case 0x126:
                                                                                                // mAdapter stays null until initViews runs, so a
                                                                                                // message that arrives before the views exist skips
                                                                                                // the redraw.
                                                                                                if (mAdapter != null) {
                                                                                                    mAdapter.notifyDataSetChanged();
                                                                                                }
                                                                                                // Stopping both spinners here ends a refresh or a
                                                                                                // load-more that is still showing, even when the
                                                                                                // data did not change.
                                                                                                onLoad();
                                                                                                // The no-data text appears only when the list is
                                                                                                // empty after the update. Tapping it retries through
                                                                                                // onClick, so it doubles as a retry button.
                                                                                                if (mDatas == null || mDatas.size() == 0) {
                                                                                                    mTvNoData.setVisibility(View.VISIBLE);
                                                                                                } else {
                                                                                                    mTvNoData.setVisibility(View.GONE);
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                        };
                                                                                    };
                                                                                    @Override
                                                                                    public void onCreate(Bundle savedInstanceState) {
                                                                                        super.onCreate(savedInstanceState);
                                                                                        // The System object is fetched once and kept.
                                                                                        // requestData and onViewCreated read the city id
                                                                                        // from it, while the poll runnable fetches
                                                                                        // System.getAppSystem() again on each tick.
                                                                                        startLoading(this);
                                                                                        mSystem = System.getAppSystem();
                                                                                    }

                                                                                    @Override
                                                                                    public void onSaveInstanceState(Bundle outState) {
                                                                                        // A fixed string entry is put into the bundle before
                                                                                        // the superclass writes its own state, so the saved
                                                                                        // bundle always holds at least this one entry.
                                                                                        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
                                                                                        super.onSaveInstanceState(outState);
                                                                                    }

                                                                                    @Override
                                                                                    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                                                                                        // attachToRoot is false because the fragment manager
                                                                                        // adds the returned view to the container itself.
                                                                                        // Attaching it here as well would add it twice.
                                                                                        return inflater.inflate(R.layout.fragment_nearby_dessert, container, false);
                                                                                    }

                                                                                    @Override
                                                                                    public void onDestroy() {
                                                                                        super.onDestroy();
                                                                                        // Removing the pending poll stops it from firing
                                                                                        // after the fragment is destroyed and starting a
                                                                                        // request for a fragment that has no views left.
                                                                                        rHandler.removeCallbacks(runnable);
                                                                                    }

                                                                                    @Override
                                                                                    public void onResume() {
                                                                                        super.onResume();
                                                                                        // isCityChanged is static, so a change flagged
                                                                                        // anywhere is seen by every instance on its next
                                                                                        // onResume. Paging is reset and isRefresh is set so
                                                                                        // the response replaces the old city's rows. The
                                                                                        // flag is cleared right after the request task
                                                                                        // starts, so a later resume does not reload.
                                                                                        if (isCityChanged) { //当城市更改过时才重新请求网络
                                                                                            requestTimes = 0;
                                                                                            start = 0;
                                                                                            isRefresh = true;
                                                                                            reqFinish = false;
                                                                                            startReqTask(this);
                                                                                            isCityChanged = false;
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onViewCreated(View view, Bundle savedInstanceState) {
                                                                                        super.onViewCreated(view, savedInstanceState);
                                                                                        initViews(view);
                                                                                        // initViews has already asked for the first page; only
                                                                                        // when that was refused for want of a city id does
                                                                                        // the poll wait for the city and load then.
                                                                                        if (mSystem.getmCityId() <= 0) {
                                                                                            // The first retry waits 1000 ms. From then on the
                                                                                            // runnable reposts itself every second until a city
                                                                                            // id appears.
                                                                                            rHandler.postDelayed(runnable, 1000);
                                                                                        }
                                                                                    }

                                                                                    //初始控件
                                                                                    private void initViews(View view) {
                                                                                        // The no-data text is clickable because it also
                                                                                        // serves as the retry control handled in onClick.
                                                                                        mTvNoData = view.findViewById(R.id.dessert_tv_no_data);
                                                                                        mTvNoData.setOnClickListener(this);
                                                                                        mTvSortDefault = view.findViewById(R.id.dessert_tv_sort_default);
                                                                                        mTvSortEva = view.findViewById(R.id.dessert_tv_sort_eva);
                                                                                        mTvSortSold = view.findViewById(R.id.dessert_tv_sort_sold);
                                                                                        mTvSortDefault.setOnClickListener(this);
                                                                                        mTvSortEva.setOnClickListener(this);
                                                                                        mTvSortSold.setOnClickListener(this);
                                                                                        mViewDefault = view.findViewById(R.id.dessert_view_sort_default);
                                                                                        mViewEva = view.findViewById(R.id.dessert_view_sort_eva);
                                                                                        mViewSold = view.findViewById(R.id.dessert_view_sort_sold);
                                                                                        mListView = view.findViewById(R.id.dessert_xlist);
                                                                                        // The XListView calls onRefresh for a pull-down and
                                                                                        // onLoadMore for a pull-up, and both end by calling
                                                                                        // requestData.
                                                                                        mListView.setXListViewListener(this);
                                                                                        mListView.setOnItemClickListener(this);
                                                                                        mListView.setHeaderDividersEnabled(false);
                                                                                        mListView.setFooterDividersEnabled(false);
                                                                                        // Load-more starts enabled. The success listener
                                                                                        // turns it off when a page is short or empty and
                                                                                        // turns it back on when a full page of 10 arrives.
                                                                                        mListView.setPullLoadEnable(true);
                                                                                        mListView.setPullRefreshEnable(true);
                                                                                        // The adapter keeps the mDatas list object itself.
                                                                                        // Rows are therefore changed by clear and addAll on
                                                                                        // that same list, followed by notifyDataSetChanged.
                                                                                        // Assigning a new list to mDatas would leave the
                                                                                        // adapter showing the old one.
                                                                                        mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_product_list_product) {
                                                                                            @Override
                                                                                            public void convert(ViewHolder holder, Product item, int position) {
                                                                                                // Each item gets category id 121 when its row is
                                                                                                // bound. This happens before the add button's
                                                                                                // listener is built with that item, so the cart
                                                                                                // listener and onItemClick both work with the same
                                                                                                // fixed id.
                                                                                                item.setmCategoryId(121);
                                                                                                holder.setImageResource(item.getmImg(), R.id.nearby_product_list_item_img);
                                                                                                holder.setText(R.id.nearby_product_list_item_name, item.getmName());
                                                                                                // The price text is the currency string from
                                                                                                // resources followed by the price as returned by
                                                                                                // Utility.dot2.
                                                                                                holder.setText(R.id.nearby_product_list_item_price, getString(R.string.money) + Utility.dot2(item.getmPrice()));
                                                                                                // The sold count sits between the fixed "已售" prefix
                                                                                                // and the unit string from resources.
                                                                                                holder.setText(R.id.nearby_product_list_item_sold, "已售" + item.getmSold() + getString(R.string.unit));
                                                                                                // A new listener is made on every bind because rows
                                                                                                // are recycled, and the add button must act on the
                                                                                                // item now shown in that row, not on the one it
                                                                                                // showed before.
                                                                                                holder.getView(R.id.nearby_product_list_item_ib_add)
                                                                                                .setOnClickListener(new ShopCarProductChangedClickListener(item, getActivity()));
                                                                                                // The rating widget shows the item's score as
                                                                                                // returned by getmScore.
                                                                                                holder.setRating(R.id.nearby_product_list_item_rating, item.getmScore());
                                                                                            }
                                                                                        };
                                                                                        mListView.setAdapter(mAdapter);
                                                                                        // mSortType starts at -1, so this first setFocus
                                                                                        // call with SORT_DEFAULT (0) finds the types
                                                                                        // different. It highlights "default", resets the
                                                                                        // offset to 0 and starts the first request. Without
                                                                                        // this call no data would load until the user taps a
                                                                                        // sort.
                                                                                        setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
                                                                                    }

                                                                                    //重置状态
                                                                                    private void resetState() {
                                                                                        // All three options are reset to black with their
                                                                                        // underlines hidden. setFocus calls this first and
                                                                                        // then highlights just the chosen option, which
                                                                                        // keeps exactly one option highlighted.
                                                                                        mTvSortDefault.setTextColor(getResources().getColor(R.color.TextColorBLACK));
                                                                                        mTvSortEva.setTextColor(getResources().getColor(R.color.TextColorBLACK));
                                                                                        mTvSortSold.setTextColor(getResources().getColor(R.color.TextColorBLACK));
                                                                                        mViewDefault.setVisibility(View.INVISIBLE);
                                                                                        mViewEva.setVisibility(View.INVISIBLE);
                                                                                        mViewSold.setVisibility(View.INVISIBLE);
                                                                                    }

                                                                                    //获得焦点
                                                                                    private void setFocus(TextView mTv, View v, int type) {
                                                                                        // Tapping the sort that is already selected does
                                                                                        // nothing at all: no color change and no reload.
                                                                                        if (type != mSortType) {
                                                                                            resetState();
                                                                                            mTv.setTextColor(getResources().getColor(R.color.TextColor_GREEN));
                                                                                            v.setVisibility(View.VISIBLE);
                                                                                            mSortType = type;
                                                                                            // A new sort restarts paging at offset 0, and
                                                                                            // isRefresh makes the response replace the rows of
                                                                                            // the previous order instead of being added after
                                                                                            // them.
                                                                                            start = 0;
                                                                                            isRefresh = true;
                                                                                            startReqTask(this);
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void requestData() {
                                                                                        // This check passes only for 0, 1 or 2. Before the
                                                                                        // first setFocus, mSortType is -1, so any request
                                                                                        // made that early shows the error toast and sends
                                                                                        // nothing.
                                                                                        if (mSortType == SORT_DEFAULT || mSortType == SORT_EVA || mSortType == SORT_SOLD) {
                                                                                            //ok
                                                                                        } else {
                                                                                            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
                                                                                            return;
                                                                                        }
                                                                                        // Without a positive city id no request is sent,
                                                                                        // only a toast is shown. The one-second poll set up
                                                                                        // in onViewCreated is what loads the list once the
                                                                                        // city id becomes known.
                                                                                        if (mSystem.getmCityId() <= 0) {
                                                                                            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
                                                                                            return;
                                                                                        }
                                                                                        RequestParam param = new RequestParam();
                                                                                        HttpURL url = new HttpURL();
                                                                                        url.setmBaseUrl("http://203.0.113.50/api/surrounding/commodity/list");
                                                                                        url.setmGetParamPrefix("cityId").setmGetParamValues(mSystem.getmCityId() + "");
                                                                                        url.setmGetParamPrefix("order").setmGetParamValues(mSortType + "");
                                                                                        // The query carries the city id, the sort code as
                                                                                        // "order", a fixed category of "4", the paging
                                                                                        // offset and the page size.
                                                                                        url.setmGetParamPrefix("categoryId").setmGetParamValues("4");
                                                                                        // start is the offset of the next page and always
                                                                                        // equals mDatas.size() after a successful response.
                                                                                        // onRefresh, onResume and a sort change set it back
                                                                                        // to 0.
                                                                                        url.setmGetParamPrefix("start").setmGetParamValues(start + "");
                                                                                        // The page size of 10 must match the `list.size() !=
                                                                                        // 10` check in the success listener, which decides
                                                                                        // whether another page may exist. If one is changed
                                                                                        // without the other, paging either stops early or
                                                                                        // keeps asking for pages that do not exist.
                                                                                        url.setmGetParamPrefix("size").setmGetParamValues("10");
                                                                                        param.setmHttpURL(url);
                                                                                        // The parser class name is sent with the request,
                                                                                        // and the success listener acts only when the parsed
                                                                                        // result is a ReqProduct. Any other result just
                                                                                        // stops the spinners.
                                                                                        param.setmParserClassName(NearbyProductListParser.class.getName());
                                                                                        // Fresh success and error listeners are created for
                                                                                        // each request, and both check that the fragment is
                                                                                        // still attached before touching its state.
                                                                                        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
                                                                                    }
                                                                                    /**
                                                                                     * The poll runs once a second while the city id is
                                                                                     * 0. For example, if the id is 0 when the view is
                                                                                     * created, the first check runs after 1 s and the
                                                                                     * runnable reposts itself each second. On the first
                                                                                     * check that finds a non-zero id, it starts the
                                                                                     * request task once and does not repost.
                                                                                     */
                                                                                    Runnable                    runnable              = new Runnable() {
                                                                                                                                  @Override
                                                                                                                                  public void run() {
                                                                                                                                      if (System.getAppSystem().getmCityId() != 0) {
                                                                                                                                          startReqTask(NearbyDessertFragment.this);
                                                                                                                                      } else {
                                                                                                                                          rHandler.postDelayed(this, 1000);

                                                                                                                                      }
                                                                                                                                  }
                                                                                                                              };
                                                                                                                              /**
                                                                                                                               * rHandler has no handleMessage of its own and is
                                                                                                                               * used only to schedule the city poll, which
                                                                                                                               * onDestroy removes.
                                                                                                                               */
                                                                                                                              public Handler               rHandler              = new Handler() {
                                                                                                                              };

                                                                                    //创建成功监听
                                                                                    private Response.Listener<Object> createMyReqSuccessListener() {
                                                                                        return new Response.Listener<Object>() {
                                                                                            @Override
                                                                                            public void onResponse(Object response) {
                                                                                                // A response that arrives after the fragment has
                                                                                                // lost its activity or been detached is dropped, so
                                                                                                // no views or data are touched.
                                                                                                if (getActivity() == null || isDetached())
                                                                                                    return;
                                                                                                // The MSG_LOADING_DONE message is sent with any pending one
                                                                                                // removed first, so at most one is queued. This is
                                                                                                // done again inside the ReqProduct branch below.
                                                                                                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                                                                                                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                                                                                                // The spinners are stopped as soon as any response
                                                                                                // arrives, whatever its type or content.
                                                                                                onLoad();
                                                                                                // Only a ReqProduct result changes the list. Any
                                                                                                // other result ends after the spinners are stopped
                                                                                                // above.
                                                                                                if (response instanceof ReqProduct) {
                                                                                                    mLoadHandler.removeMessages(MSG_LOADING_DONE);
                                                                                                    mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                                                                                                    onLoad();
                                                                                                    ReqProduct rp = (ReqProduct) response;
                                                                                                    if (rp != null) {
                                                                                                        ArrayList<Product> list = rp.getmArrayList();
                                                                                                        // A null or empty page means there is nothing more
                                                                                                        // to load, so load-more is turned off. Old rows are
                                                                                                        // removed only when this was a refresh, which lets
                                                                                                        // the no-data text appear. In this case start is
                                                                                                        // left unchanged.
                                                                                                        if (list == null || list.size() == 0) {
                                                                                                            if (isFirst) {
                                                                                                                isFirst = false;
                                                                                                                reqFinish = true;
                                                                                                                mListView.setPullLoadEnable(false);
                                                                                                                // On a refresh that returns nothing, the old city's
                                                                                                                // or old sort's rows are cleared, so a stale list is
                                                                                                                // not left on screen.
                                                                                                                if (isRefresh) {
                                                                                                                    mDatas.clear();
                                                                                                                    isRefresh = false;
                                                                                                                }
                                                                                                                handler.removeMessages(0x126);
                                                                                                                handler.sendEmptyMessage(0x126);
                                                                                                            } else {
                                                                                                                reqFinish = true;
                                                                                                                mListView.setPullLoadEnable(false);
                                                                                                                if (isRefresh) {
                                                                                                                    mDatas.clear();
                                                                                                                    isRefresh = false;
                                                                                                                }
                                                                                                                handler.removeMessages(0x126);
                                                                                                                handler.sendEmptyMessage(0x126);
                                                                                                            }
                                                                                                        } else {
                                                                                                            // A non-empty page first turns load-more back on.
                                                                                                            // The size check below then decides whether it stays
                                                                                                            // on.
                                                                                                            reqFinish = false;
                                                                                                            mListView.setPullLoadEnable(true);
                                                                                                            // A page shorter than the page size is taken as the
                                                                                                            // last one. For example, 7 rows set reqFinish and
                                                                                                            // turn load-more off. Exactly 10 rows keep it on,
                                                                                                            // because more rows may follow.
                                                                                                            if (list.size() != 10) {
                                                                                                                reqFinish = true;
                                                                                                                mListView.setPullLoadEnable(false);
                                                                                                            } else {
                                                                                                                reqFinish = false;
                                                                                                                mListView.setPullLoadEnable(true);
                                                                                                            }
                                                                                                            // A refresh replaces the rows and a load-more
                                                                                                            // appends them. In both cases start becomes the new
                                                                                                            // row count. For example, a first page of 10 sets
                                                                                                            // start to 10, and a second page of 10 appended
                                                                                                            // after it sets start to 20 for the next request.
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
                                                                                                            // The redraw goes through the handler message, not a
                                                                                                            // direct call, so the adapter, the spinners and the
                                                                                                            // no-data text are all updated in one place.
                                                                                                            handler.removeMessages(0x126);
                                                                                                            handler.sendEmptyMessage(0x126);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        };
                                                                                    }

                                                                                    //创建失败监听
                                                                                    private Response.ErrorListener createMyReqErrorListener() {
                                                                                        return new Response.ErrorListener() {
                                                                                            @Override
                                                                                            public void onErrorResponse(VolleyError error) {
                                                                                                // As in the success listener, errors that arrive
                                                                                                // after the fragment has gone are ignored.
                                                                                                if (getActivity() == null || isDetached()) {
                                                                                                    return;
                                                                                                }
                                                                                                // The error's message is added to the log text. The
                                                                                                // list, start and isRefresh keep their values, so a
                                                                                                // retry asks for the same page again.
                                                                                                AppLog.Loge(" data failed to load" + error.getMessage());
                                                                                                // The MSG_LOADING_FAIL message is likewise deduplicated before
                                                                                                // it is sent.
                                                                                                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                                                                                                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                                                                                                // Sending 0x126 after a failure stops the spinners
                                                                                                // and shows the no-data text again if the list is
                                                                                                // still empty, which gives the user the retry
                                                                                                // control.
                                                                                                handler.removeMessages(0x126);
                                                                                                handler.sendEmptyMessage(0x126);
                                                                                                // The toast tells the user the request failed, while
                                                                                                // any rows loaded earlier stay on screen.
                                                                                                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        };
                                                                                    }

                                                                                    @Override
                                                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                                        // The click position counts one row before the first
                                                                                        // product, so the index into mDatas is position - 1.
                                                                                        // For example, tapping the first product gives
                                                                                        // position 1 and index 0. The item's id text is
                                                                                        // parsed with Integer.valueOf, which throws
                                                                                        // NumberFormatException if the text is not an
                                                                                        // integer.
                                                                                        UISkip.toFreshProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position - 1).getmId()), 121);
                                                                                    }

                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        switch (v.getId()) {
                                                                                        case R.id.dessert_tv_no_data:
                                                                                            // A retry keeps the current sort, offset and
                                                                                            // isRefresh value, and it hides the no-data text at
                                                                                            // once so the user cannot tap it twice while the
                                                                                            // request runs.
                                                                                            startReqTask(this);
                                                                                            mTvNoData.setVisibility(View.GONE);
                                                                                            break;
                                                                                        case R.id.dessert_tv_sort_default:
                                                                                            // Each sort tap goes through setFocus, which reloads
                                                                                            // only if the tapped sort differs from the current
                                                                                            // one.
                                                                                            setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
                                                                                            break;
                                                                                        case R.id.dessert_tv_sort_eva:
                                                                                            setFocus(mTvSortEva, mViewEva, SORT_EVA);
                                                                                            break;
                                                                                        case R.id.dessert_tv_sort_sold:
                                                                                            setFocus(mTvSortSold, mViewSold, SORT_SOLD);
                                                                                            break;
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onRefresh() {
                                                                                        // A pull-down refresh resets the paging state and
                                                                                        // calls requestData directly instead of going
                                                                                        // through startReqTask. As a result, an invalid sort
                                                                                        // type or a missing city id shows the error toast.
                                                                                        requestTimes = 0;
                                                                                        start = 0;
                                                                                        isRefresh = true;
                                                                                        reqFinish = false;
                                                                                        requestData();
                                                                                    }

                                                                                    @Override
                                                                                    public void onLoadMore() {
                                                                                        // Once the last page has been reached, a pull-up
                                                                                        // only shows the toast and stops the spinner, and no
                                                                                        // request is sent.
                                                                                        if (reqFinish) {
                                                                                            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
                                                                                            onLoad();
                                                                                        } else {
                                                                                            // Clearing isRefresh here makes the response append
                                                                                            // to the list rather than replace it.
                                                                                            isRefresh = false;
                                                                                            requestData();
                                                                                        }
                                                                                    }

                                                                                    /**
                                                                                     * Both list spinners are stopped here. This is
                                                                                     * called from the 0x126 handler, from the success
                                                                                     * listener, and from the "no more data" path of
                                                                                     * onLoadMore, so no pull gesture is left spinning.
                                                                                     */
                                                                                    protected void onLoad() {
                                                                                        mListView.stopRefresh();
                                                                                        mListView.stopLoadMore();
                                                                                    }
                                                                                }
