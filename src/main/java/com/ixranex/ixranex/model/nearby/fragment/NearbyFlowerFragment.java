/*
 * Shows a paged, sortable list of nearby products for the current city and keeps it in step with
 * pull-to-refresh, load-more and sort-tab taps. Each load path first sets or keeps the paging
 * fields and then reaches requestData, which sends a GET with cityId, order, categoryId, start and
 * size. The success listener either replaces or appends mDatas depending on isRefresh, then moves
 * start to the new list length. Both listeners post message 294 to handler, which redraws the
 * adapter, stops the list's indicators and shows the no-data view when mDatas is empty. If the
 * city id is not ready when the view is created, a one-second poll on rHandler retries the load
 * until it is.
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
 * 附近鲜花
 * 
 */
public class NearbyFlowerFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener
{
    /**
     * The sort codes are sent unchanged as the order query parameter, and requestData rejects any
     * other mSortType with a toast.
     */
    private static final int SORT_DEFAULT = 0;
    private static final int SORT_EVA = 1;
    private static final int SORT_SOLD = 2;
    private TextView mTvSortDefault;
    private TextView mTvSortEva;
    private TextView mTvSortSold;
    private View mViewDefault;
    private View mViewEva;
    private View mViewSold;
    private XListView mListView;
    private TextView mTvNoData;

    /**
     * Starts at -1, which matches no sort code, so the first setFocus call from initViews always
     * passes its change check and triggers the initial load.
     */
    private int mSortType = -1;

    /**
     * Backing list shared with mAdapter by reference; responses change it in place, and handler
     * message 294 then calls notifyDataSetChanged.
     */
    private ArrayList<Product> mDatas = new ArrayList<Product>();
    private CommonAdapter<Product> mAdapter;
    // 用户全局信息类
    private com.ixranex.ixranex.bean.System mSystem;

    // 服务请求相关
    private int start = 0;
    private int requestTimes = 0;

    /**
     * Set to true once a response returns fewer than 10 items or none, after which onLoadMore only
     * shows a no-more-data toast and sends no request; refresh and a city change set it back to
     * false.
     */
    private boolean reqFinish = false;// 请求结束的标识
    /**
     * When true, the next success response clears mDatas before adding to it; every success path
     * that sees it true sets it back to false.
     */
    private boolean isRefresh = false;// 是否执行刷新动作
    /**
     * Only becomes false on the first empty response; until then an empty response takes the
     * isFirst branch, which makes the same list updates as the final else branch.
     */
    private boolean isFirst = true;// 是否第一次请求

    // 城市变化标识，用于重新请求
    public static boolean isCityChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startLoading(this);
        mSystem = com.ixranex.ixranex.bean.System.getAppSystem();

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Puts a fixed entry into the saved state before the superclass saves it, so the bundle is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_nearby_flower, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any pending city-id poll so the runnable stops rescheduling itself once the
        // fragment is destroyed.
        rHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 重新获取数据
        if (isCityChanged)
        {
            // A city change restarts paging at offset 0 in replace mode, so the old city's items
            // are dropped when the response arrives; the static flag is cleared so this reload
            // runs only once.
            requestTimes = 0;
            start = 0;
            isRefresh = true;
            reqFinish = false;
            isCityChanged = false;
            startReqTask(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // 城市编号未就绪时首次加载未发出，延迟到定位完成后加载
        if (mSystem.getmCityId() <= 0)
        {
            // The start test here is <= 0, while the poll stops on any non-zero id, so a negative
            // id ends polling and requestData then shows its error toast.
            rHandler.postDelayed(runnable, 1000);
        }
    }

    private void initViews(View view)
    {
        mTvNoData = view.findViewById(R.id.flower_tv_no_data);
        mTvNoData.setOnClickListener(this);

        // 排序开关
        mTvSortDefault = view.findViewById(R.id.flower_tv_sort_default);
        mTvSortEva = view.findViewById(R.id.flower_tv_sort_eva);
        mTvSortSold = view.findViewById(R.id.flower_tv_sort_sold);
        mTvSortDefault.setOnClickListener(this);
        mTvSortEva.setOnClickListener(this);
        mTvSortSold.setOnClickListener(this);

        mViewDefault = view.findViewById(R.id.flower_view_sort_default);
        mViewEva = view.findViewById(R.id.flower_view_sort_eva);
        mViewSold = view.findViewById(R.id.flower_view_sort_sold);

        mListView = view.findViewById(R.id.flower_xlist);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        // 去头去尾部分割线
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // Each row binds the image, name, price formatted by Utility.dot2, sold count, rating, and
        // an add-to-cart button whose listener captures that row's Product.
        mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_product_list_product) {
            @Override
            public void convert(ViewHolder helper, Product item, int position)
            {
                //根据模块名设置标记
                item.setmCategoryId(122);

                // Each bound item is tagged with 122 before binding, the same value onItemClick
                // passes to the detail screen and the home fragment uses for the second tab's cart
                // count.
                helper.setImageResource(item.getmImg(), R.id.nearby_product_list_item_img);
                helper.setText(R.id.nearby_product_list_item_name, item.getmName());
                helper.setText(R.id.nearby_product_list_item_price, getString(R.string.money) + Utility.dot2(item.getmPrice()));
                helper.setText(R.id.nearby_product_list_item_sold, "已售出" + item.getmSold() + getString(R.string.unit));
                helper.getView(R.id.nearby_product_list_item_ib_add).setOnClickListener(
                        new ShopCarProductChangedClickListener(item, getActivity()));
                helper.setRating(R.id.nearby_product_list_item_rating, item.getmScore());
            }
        };

        mListView.setAdapter(mAdapter);

        // 初始化第一次
        setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
    }

    /** 重置 */
    private void resetState()
    {
        // Sets all three sort tabs to black text with hidden underlines, so that setFocus can then
        // highlight only the chosen one.
        mTvSortDefault.setTextColor(getResources().getColor(R.color.TextColorBLACK));
        mTvSortEva.setTextColor(getResources().getColor(R.color.TextColorBLACK));
        mTvSortSold.setTextColor(getResources().getColor(R.color.TextColorBLACK));
        mViewDefault.setVisibility(View.INVISIBLE);
        mViewEva.setVisibility(View.INVISIBLE);
        mViewSold.setVisibility(View.INVISIBLE);
    }

    /** 焦点 */
    private void setFocus(TextView mTv, View v, int type)
    {
        // Tapping the tab that is already active does nothing, so no duplicate request is sent.
        if (type != mSortType)
        {
            resetState();
            mTv.setTextColor(getResources().getColor(R.color.TextColor_GREEN));
            v.setVisibility(View.VISIBLE);
            mSortType = type;
            // 新的排序从第一页开始，并替换原有数据
            start = 0;
            // Without isRefresh, the response for the new sort would be appended after the old
            // sort's items.
            isRefresh = true;
            // 加载数据
            startReqTask(this);
        }
    }

    @Override
    public void requestData()
    {
        // Only the three sort codes pass; any other value, such as the initial -1, ends in a toast
        // and no request.
        if (mSortType != SORT_DEFAULT && mSortType != SORT_EVA && mSortType != SORT_SOLD)
        {
            SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 判断当前城市编号
            if (mSystem.getmCityId() <= 0)
            {
                // No request is sent while the city id is unset, so a later poll, city change or
                // tap on the no-data view has to retry.
                SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
            }
            else
            {
                RequestParam param = new RequestParam();
                HttpURL url = new HttpURL();

                // The query carries the city, the sort code as order, a fixed category 3, the
                // current offset and a page size of 10; the size must stay equal to the 10 checked
                // in the success listener or the end-of-list test breaks.
                url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/list");
                url.setmGetParamPrefix("cityId").setmGetParamValues(mSystem.getmCityId() + "");
                url.setmGetParamPrefix("order").setmGetParamValues(mSortType + "");
                url.setmGetParamPrefix("categoryId").setmGetParamValues("3");
                url.setmGetParamPrefix("start").setmGetParamValues(start + "");
                url.setmGetParamPrefix("size").setmGetParamValues("10");
                param.setmHttpURL(url);
                param.setmParserClassName(NearbyProductListParser.class.getName());
                RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
            }
        }
    }

    private Response.Listener<Object> createMyReqSuccessListener()
    {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object)
            {
                // Drops responses that arrive after the fragment has left its activity, because
                // the code below touches views and getActivity().
                if (getActivity() == null || isDetached())
                    return;
                // Removing any pending copy before sending leaves at most one loading-done message
                // in the queue; the same pattern is used for message 294.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

                onLoad();
                // Only a ReqProduct result updates the list; any other object stops after the
                // loading message and onLoad.
                if (object instanceof ReqProduct)
                {
                    mLoadHandler.removeMessages(MSG_LOADING_DONE);
                    mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                    onLoad();

                    ReqProduct rp = (ReqProduct) object;
                    if (rp != null)
                    {
                        ArrayList<Product> list = rp.getmArrayList();
                        if (list != null && list.size() != 0)
                        {
                            // 说明返回的有数据
                            reqFinish = false;
                            mListView.setPullLoadEnable(true);
                            // For example, a first page of 10 items means more may exist, and
                            // start becomes 10; a next page of 4 sets reqFinish, disables
                            // load-more and makes start 14.
                            if (list.size() != 10)
                            {
                                reqFinish = true;
                                // 说明没有更多数据
                                mListView.setPullLoadEnable(false);
                            }
                            else
                            {
                                // 说明有更多数据
                                reqFinish = false;
                                mListView.setPullLoadEnable(true);
                            }

                            // Replace mode keeps only the new first page and append mode extends
                            // the list; both set start to the list size so the next load-more asks
                            // for the following offset.
                            if (isRefresh)
                            {
                                mDatas.clear();
                                mDatas.addAll(list);
                                // 重置起始位置
                                start = mDatas.size();
                                isRefresh = false;
                            }
                            else
                            {
                                // 不执行刷新，即第一次加载或添加数据
                                mDatas.addAll(list);
                                isRefresh = false;
                                // 修改起始位置
                                start = mDatas.size();
                            }
                            // 更新渲染
                            handler.removeMessages(294);
                            // Redrawing goes through handler message 294, so the adapter, the
                            // indicators and the no-data view all update together.
                            handler.sendEmptyMessage(294);
                        }
                        else if (isFirst)
                        {
                            // 如果是第一次无数据应该显示无数据提示图
                            isFirst = false;
                            reqFinish = true;
                            mListView.setPullLoadEnable(false);
                            // An empty refresh, such as a city with no products, clears the old
                            // items so that the no-data view appears.
                            if (isRefresh)
                            {
                                mDatas.clear();
                                isRefresh = false;
                            }
                            // 更新渲染
                            handler.removeMessages(294);
                            handler.sendEmptyMessage(294);
                        }
                        else
                        {
                            // 说明没有更多数据
                            reqFinish = true;
                            mListView.setPullLoadEnable(false);
                            if (isRefresh)
                            {
                                mDatas.clear();
                                isRefresh = false;
                            }
                            // 更新渲染
                            handler.removeMessages(294);
                            handler.sendEmptyMessage(294);
                        }
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener()
    {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (getActivity() == null || isDetached())
                    return;

                AppLog.Loge(" data failed to load" + error.getMessage());
                // On failure the list keeps its data and offsets, but message 294 still runs so
                // the indicators stop and the no-data view shows if nothing has been loaded.
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                // 更新渲染
                handler.removeMessages(294);
                handler.sendEmptyMessage(294);
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

    // 响应刷新
    @Override
    public void onRefresh()
    {
        // Refresh restarts at offset 0. isRefresh makes the response replace mDatas rather than
        // append to it.
        requestTimes = 0;
        start = 0;
        isRefresh = true;
        reqFinish = false;
        requestData();
    }

    // 响应加载更多
    @Override
    public void onLoadMore()
    {
        // Once the last page is known, pulling up only stops the load-more indicator and shows a
        // toast; no request is sent.
        if (reqFinish)
        {
            SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
            onLoad();
        }
        else
        {
            // Append mode: start still holds the list size from the last response, so the request
            // continues from that offset.
            isRefresh = false;
            requestData();
        }
    }

    protected void onLoad()
    {
        // Stops both list indicators; it is called by the success paths, by handler message 294
        // and when load-more is refused.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * The XListView header takes row 0, so position 1 maps to mDatas index 0; the product id
     * string is parsed to an Integer before the detail screen is opened with 122.
     */
    @Override
    public void onItemClick(AdapterView<?> parent,// listView
            View view, // 被点的那一行
            int position,// 是第几行
            long id)
    {
        // 进入产品详情，列表含头部，位置减一
        UISkip.toFreshProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position - 1).getmId()), 122);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.flower_tv_no_data:
            // Retries with the current sort and paging state and hides the view until handler
            // message 294 checks mDatas again.
            startReqTask(NearbyFlowerFragment.this);
            mTvNoData.setVisibility(View.GONE);
            break;
        case R.id.flower_tv_sort_default:
            setFocus(mTvSortDefault, mViewDefault, SORT_DEFAULT);
            break;
        case R.id.flower_tv_sort_eva:
            setFocus(mTvSortEva, mViewEva, SORT_EVA);
            break;
        case R.id.flower_tv_sort_sold:
            setFocus(mTvSortSold, mViewSold, SORT_SOLD);
            break;
        }
    }

    /**
     * 定时器，确定定位模块执行后执行业务
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run()
        {
            // 如果当前城市编号不为0，说明定位模块执行了，可以放心执行业务逻辑
            if (com.ixranex.ixranex.bean.System.getAppSystem().getmCityId() != 0)
            {
                // Reads the city id afresh from System.getAppSystem() on every tick rather than
                // from the cached mSystem; a non-zero id starts the load and ends the poll,
                // otherwise the runnable posts itself again after 1000 ms.
                startReqTask(NearbyFlowerFragment.this);
            }
            else
            {
                // 定位模块没有执行，继续延伸
                rHandler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Plain handler used only to schedule and cancel the city-id poll; it handles no messages.
     */
    public Handler rHandler = new Handler() {

    };
    /**
     * Handles message 294 from both response listeners on the looper of the thread that created
     * this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
            case 294:
            	if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
            	onLoad();
                // 无数据提示图隐现控制
                if (mDatas == null || mDatas.size() == 0)
                {
                    mTvNoData.setVisibility(View.VISIBLE);
                }
                else
                {
                    mTvNoData.setVisibility(View.GONE);
                }
                break;
            }
        }
    };
}
