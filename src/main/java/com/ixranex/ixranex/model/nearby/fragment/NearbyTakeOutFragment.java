/*
 * Shows a sortable, paged list of products for the current city, fetched over HTTP with Volley in
 * pages of 10. A sort tap, a city change, a pull gesture or a tap on the empty-list text resets or
 * continues paging and starts a request. requestData builds the GET URL from the city id, the sort
 * order and the start offset. The success listener merges each page into mDatas, moves start to
 * the new row count and sets reqFinish, then posts message 294. The handler then refreshes the
 * adapter, stops the list's refresh and load-more indicators and shows or hides the no-data text.
 * If no city id exists when the view is created, a runnable retries once a second until one
 * appears.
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
 * 外卖模块
 */
public class NearbyTakeOutFragment extends CommonFragment implements XListView.IXListViewListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /*********************** 成员变量 ***********************/

    /** 排序类型: 默认 * */
    private static final int SORT_DEFAULT = 0;
    /** 排序类型: 综合评价 * */
    private static final int SORT_EVA = 1;
    /** 排序类型: 已售出 * */
    private static final int SORT_SOLD = 2;
    /** ListView * */
    private XListView mListView;
    /** 装饰View - 默认 * */
    private View mViewDefault;
    /** 装饰View - 综合评价 * */
    private View mViewEva;
    /** 装饰View - 已售出 * */
    private View mViewSold;
    /** 排序TextView - 默认 * */
    private TextView mTvSortDefault;
    /** 排序TextView - 综合评价 * */
    private TextView mTvSortEva;
    /** 排序TextView - 已售出 * */
    private TextView mTvSortSold;
    /** 自定义Adapter * */
    private CommonAdapter<Product> mAdapter;
    /** 当前选中的排序类型 * */
    private int mSortType = -1;
    /** List数据 * */
    private ArrayList<Product> mDatas = new ArrayList<Product>();
    /** 网络请求开始位置 * */
    private int start = 0;
    /** 请求次数 * */
    private int requestTimes = 0;
    /** 是否已加载全部数据 * */
    private boolean reqFinish = false;
    /** 是否是刷新 * */
    private boolean isRefresh = false;
    /** 是否是第一次请求 * */
    private boolean isFirst = true;
    /** 系统类对象 * */
    private com.ixranex.ixranex.bean.System mSystem;
    /** 城市是否已改变 * */
    public static boolean isCityChanged = false;
    /**
     * 没有数据时，显示的TextView
     */
    private TextView mTvNoData;

    /*********************** 异步请求返回 ***********************/

    private Handler handler = new Handler() {
        // Runs on the looper of the thread that built the fragment. Message 294 is the one signal
        // that a request has ended: it is sent after a filled page, an empty page and a failure
        // alike.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 294:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    onLoad();

                    // An empty list shows the tappable no-data text, for example after a refresh
                    // that cleared mDatas and then got no rows back.
                    if (mDatas == null || mDatas.size() == 0) {
                        mTvNoData.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoData.setVisibility(View.GONE);
                    }

                    break;
            }
        };
    };
    /** 等待城市ID就绪后再请求数据 * */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Polls once per second: while the app-wide city id is 0 the runnable re-posts itself
            // on rHandler, and the first nonzero id starts the request.
            if (com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != 0) {
                startReqTask(NearbyTakeOutFragment.this);
            } else {
                rHandler.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * Carries only the city polling runnable, so onDestroy can cancel that polling by removing the
     * runnable here.
     */
    public Handler rHandler = new Handler() {
    };

    /*********************** 生命周期方法 ***********************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startLoading(this);

        // requestData and onViewCreated read the city id through this reference.
        mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into outState before the superclass adds its own state, so the saved
        // bundle always holds at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_take_out, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second city polling so the runnable cannot fire after the fragment is
        // destroyed.
        rHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 城市改变后重新请求数据
        if (isCityChanged) {
            // Goes back to the first page and replaces the rows instead of appending them. The
            // flag is cleared here so that one city change causes one reload, not one on every
            // resume.
            requestTimes = 0;
            start = 0;
            isRefresh = true;
            reqFinish = false;
            isCityChanged = false;
            startReqTask(this);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // initViews has already asked for the first page; only when that was refused for want of a
        // city id does the runnable wait for the city and load then.
        if (mSystem.getmCityId() <= 0) {
            rHandler.postDelayed(runnable, 1000);
        }

    }

    /*********************** 配置方法 ***********************/

    /**
     * 初始化控件
     */
    private void initViews(View view) {

        // 无数据时
        mTvNoData = view.findViewById(R.id.take_out_tv_no_data);
        // Tapping the no-data text retries the request; see onClick.
        mTvNoData.setOnClickListener(this);

        // 排序 TextView
        mTvSortDefault = view.findViewById(R.id.take_out_tv_sort_default);
        mTvSortEva = view.findViewById(R.id.take_out_tv_sort_eva);
        mTvSortSold = view.findViewById(R.id.take_out_tv_sort_sold);
        mTvSortDefault.setOnClickListener(this);
        mTvSortEva.setOnClickListener(this);
        mTvSortSold.setOnClickListener(this);

        mViewDefault = view.findViewById(R.id.take_out_view_sort_default);
        mViewEva = view.findViewById(R.id.take_out_view_sort_eva);
        mViewSold = view.findViewById(R.id.take_out_view_sort_sold);

        // ListView
        mListView = view.findViewById(R.id.take_out_xlist);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // Both pull gestures start enabled. The success listener turns load-more off once an empty
        // or short page shows that every row has been loaded.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        // Adapter
        mAdapter = new CommonAdapter<Product>(getActivity(),mDatas,R.layout.item_product_list_product) {
            @Override
            public void convert(ViewHolder holder, Product item, int position) {

                item.setmCategoryId(123);
                holder.setImageResource(item.getmImg(),R.id.nearby_product_list_item_img);
                holder.setText(R.id.nearby_product_list_item_name, item.getmName());
                // The price text is the money string followed by Utility.dot2 of the raw price.
                holder.setText(R.id.nearby_product_list_item_price,getString(R.string.money) + Utility.dot2(item.getmPrice()));
                holder.setText(R.id.nearby_product_list_item_sold, "已售出" + item.getmSold() + getString(R.string.unit));

                // 设置RatingBar
                holder.setRating(R.id.nearby_product_list_item_rating, item.getmScore());

                // 设置添加到购物车里面的方法
                holder.getView(R.id.nearby_product_list_item_ib_add).setOnClickListener(
                    new ShopCarProductChangedClickListener(item,getActivity()));
            }
        };
        mListView.setAdapter(mAdapter);

        // 设置排序方式，默认排序
        setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);

    }

    /**
     * Clears the highlight from all three sort tabs, with black text and hidden indicator views,
     * so that setFocus can then mark exactly one.
     */
    private void resetState() {
        mTvSortDefault.setTextColor(getResources().getColor(R.color.TextColorBLACK));
        mTvSortEva.setTextColor(getResources().getColor(R.color.TextColorBLACK));
        mTvSortSold.setTextColor(getResources().getColor(R.color.TextColorBLACK));

        mViewDefault.setVisibility(View.INVISIBLE);
        mViewEva.setVisibility(View.INVISIBLE);
        mViewSold.setVisibility(View.INVISIBLE);
    }

    /*********************** 网络请求 ***********************/

    private void setFocus(TextView mTv, View v, int type) {
        // Tapping the tab that is already active does nothing. Because mSortType starts at -1, the
        // first call, from initViews with SORT_DEFAULT, always passes and issues the first
        // request.
        if (type != mSortType) {

            // 设置视图
            resetState();
            mTv.setTextColor(getResources().getColor(R.color.TextColor_GREEN));
            v.setVisibility(View.VISIBLE);

            // 重置mSortType
            mSortType = type;
            // 新的排序从第一页开始，并替换原有数据
            start = 0;
            isRefresh = true;

            // 重新请求列表
            startReqTask(NearbyTakeOutFragment.this);

        }


    }

    /**
     * Builds one page request: cityId, order (the sort constant 0, 1 or 2), a fixed categoryId of
     * 2, the start offset and a page size of 10. It hands this to RequestManager along with the
     * parser class. While the sort type is unset or the city id is not positive, it shows an error
     * toast and sends nothing.
     */
    @Override
    public void requestData() {


        // 判断排序类型
        if (mSortType != SORT_DEFAULT && mSortType != SORT_EVA && mSortType != SORT_SOLD) {
            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSystem.getmCityId() <= 0) {
            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化参数
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.50/api/surrounding/commodity/list");
        // 设置网络请求参数
        url.setmGetParamPrefix("cityId").setmGetParamValues(mSystem.getmCityId() + "");
        url.setmGetParamPrefix("order").setmGetParamValues(mSortType + "");
        url.setmGetParamPrefix("categoryId").setmGetParamValues("2");
        url.setmGetParamPrefix("start").setmGetParamValues(start + "");
        url.setmGetParamPrefix("size").setmGetParamValues("10");

        param.setmHttpURL(url);
        // The parser is named by class name. The success listener acts only when the result is a
        // ReqProduct and ignores every other result.
        param.setmParserClassName(NearbyProductListParser.class.getName());

        // 网络请求
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    /**
     * 请求成功的监听
     *
     * @return
     */
    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Fragment已脱离时不处理
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Removing before sending leaves at most one pending MSG_LOADING_DONE message on mLoadHandler.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                onLoad();

                // Any other result leaves mDatas, start and reqFinish untouched, and no message
                // 294 is sent.
                if (object instanceof ReqProduct) {

                    // 关闭加载进度条
                    mLoadHandler.removeMessages(MSG_LOADING_DONE);
                    mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                    onLoad();

                    ReqProduct rp = (ReqProduct) object;


                    // 防止空指针访问
                    if (rp == null) {
                        return;
                    }


                    ArrayList<Product> list = rp.getmArrayList();

                    // An empty page ends paging and disables load-more. On a refresh it also
                    // clears the old rows, so a new sort or city with no products shows the
                    // no-data text. Both branches do the same work apart from clearing isFirst.
                    if (list.size() == 0) {
                        if (isFirst) {
                            // 设置是否是第一次
                            isFirst = false;

                            reqFinish = true;
                            mListView.setPullLoadEnable(false);
                            // 如果是刷新就清除数据
                            if (isRefresh) {
                                mDatas.clear();
                                isRefresh = false;
                            }
                            handler.removeMessages(294);
                            handler.sendEmptyMessage(294);
                        } else {

                            // 保存网络请求的结果
                            reqFinish = true;
                            mListView.setPullLoadEnable(false);

                            // 如果是刷新就清除数据
                            if (isRefresh) {
                                mDatas.clear();
                                isRefresh = false;
                            }
                            handler.removeMessages(294);
                            handler.sendEmptyMessage(294);

                        }
                        return;
                    }
                    // 保存网络请求的结果
                    reqFinish = false;
                    mListView.setPullLoadEnable(true);

                    // 不足一页说明已加载全部数据
                    if (list.size()!=10) {
                        reqFinish = true;
                        mListView.setPullLoadEnable(false);
                    } else {
                        reqFinish = false;
                        mListView.setPullLoadEnable(true);
                    }
                    // Either way start becomes the number of rows now held, so the next load-more
                    // asks for the offset just past the last row shown. In the example above,
                    // start goes from 10 to 14.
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

                    handler.removeMessages(294);
                    handler.sendEmptyMessage(294);
                }
            }
        };
    }

    /**
     * 请求失败的监听
     *
     * @return
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fragment已脱离时不处理
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());

                // 关闭加载进度条
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);

                // On failure mDatas, start and isRefresh keep their values, so a later load-more
                // repeats the same offset. Message 294 still stops the pull indicators and shows
                // the no-data text if the list is empty.
                handler.removeMessages(294);
                handler.sendEmptyMessage(294);

                // The toast is shown only while the fragment is attached; the guard at the top
                // returns early otherwise.
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();

            }
        };

    }

    /*********************** 其它监听 ***********************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one before indexing mDatas, so list position 1 opens the
        // first product. Its id string is parsed with Integer.valueOf and passed along with the
        // fixed value 123.
        UISkip.toFreshProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position - 1).getmId()),
            123);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_out_tv_no_data:
                // Neither start nor isRefresh is changed here, so the retry keeps the paging state
                // that the last request left.
                startReqTask(NearbyTakeOutFragment.this);

                mTvNoData.setVisibility(View.GONE);
                break;
            case R.id.take_out_tv_sort_default:
                setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
                break;

            case R.id.take_out_tv_sort_eva:
                setFocus(mTvSortEva, mViewEva, SORT_EVA);
                break;

            case R.id.take_out_tv_sort_sold:
                setFocus(mTvSortSold, mViewSold, SORT_SOLD);
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestTimes = 0;
        // Back to the first page. isRefresh makes the response replace mDatas instead of appending
        // to it.
        start = 0;
        isRefresh = true;
        // reqFinish is cleared so that load-more works again after the refreshed first page,
        // unless that page turns out to be empty or short.
        reqFinish = false;

        // Calls requestData directly, so a refresh is refused with a toast while the city id or
        // sort type is not yet valid.
        requestData();

    }

    @Override
    public void onLoadMore() {
        // Once the last page has arrived, a pull-up only shows a no-more-data toast and stops the
        // footer indicator; no request is sent.
        if (reqFinish) {
            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
            onLoad();

        } else {

            // Appends to the list: the request uses start, which the previous success set to the
            // current row count.
            isRefresh = false;
            requestData();
        }

    }

    /**
     * 请求加载完成回调
     */
    protected void onLoad() {
        // Stops both list indicators whichever gesture started the request. The handler calls this
        // after every response, and onLoadMore calls it directly.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

}
