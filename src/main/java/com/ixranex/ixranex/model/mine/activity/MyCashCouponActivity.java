/*
 * Lists the user's cash coupons from /profile/cash with pull-to-refresh and paging, and lets a row
 * either be returned to the caller or toggled as the selected coupon. The intent's FLAG extra,
 * read once in onCreate, picks the click behaviour: with FLAG_FROM_TALLY the tapped coupon's value
 * and id go back as the activity result, otherwise the tap only moves the adapter's highlight.
 * getCashCoupon is the single loader used by onCreate, onRefresh, onLoadMore and the
 * receive-coupon dialog. isRefresh and currentPage, set by those callers, decide whether the
 * response replaces or extends cashCoupons.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.MyCashCouponAdapter;
import com.ixranex.ixranex.model.mine.bean.CashCoupon;
import com.ixranex.ixranex.model.mine.parser.CashCouponResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券界面
 */
public class MyCashCouponActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.right_tv)
    TextView rightTv;

    @ViewInject(R.id.add_cash_coupon)
    TextView addCashCoupon;

    @ViewInject(R.id.my_cash_coupon_lv)
    XListView myCashCouponLv;

    private MyCashCouponAdapter adapter;

    private static final int PAGE_SIZE = 10;

    private int currentPage = 0;

    private ArrayList<CashCoupon> cashCoupons = new ArrayList<CashCoupon>();

    private boolean isRefresh;

    // 当前选中的项
    private int currentSelectedIndex = -1;

    // 来自记账页面
    public static final int FLAG_FROM_TALLY = 0x22 ;

    // 来自哪个逻辑
    private int mFlag = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash_coupon);

        // A missing extra yields -1, which never equals FLAG_FROM_TALLY, so such launches get the
        // selection behaviour.
        mFlag = getIntent().getIntExtra(IntentBundleKey.FLAG,-1) ;
        ViewUtils.inject(this);
        initData();
        getCashCoupon(true);
    }

    /**
     * isShowDialog shows the blocking loading dialog only for the first load; refresh, load-more
     * and the dialog callback pass false and rely on the list's own indicators. Both callbacks
     * dismiss the dialog regardless.
     */
    private void getCashCoupon(boolean isShowDialog){
        RequestManager.init(this);
        HashMap<String ,String> params = new HashMap<String, String>();
        params.put("principal",IxranexApplication.getInstance().getUserInfo(this).getId());
        params.put("start",String.valueOf(currentPage * PAGE_SIZE));
        params.put("size",String.valueOf(PAGE_SIZE));
        if (isShowDialog){
            LoadingDialogUtils.showDialog(this);
        }
        StringRequest cashCouponRequest = new StringRequest(RequestManager.getUrl("/profile/cash",params),new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogUtils.dismissDialog();
                myCashCouponLv.stopRefresh();
                myCashCouponLv.stopLoadMore();
                // Stays empty when the response fails or carries no data, so a refresh still
                // clears the list and the size check below turns load-more off.
                ArrayList<CashCoupon> myCashCoupons = new ArrayList<CashCoupon>();
                CashCouponResponse response = GsonUtils.parser(result,CashCouponResponse.class);
                if (!response.isSuccess()|| response.data == null||response.data.size()<=0){
                    Toast.makeText(MyCashCouponActivity.this,getString(R.string.xlistview_no_more_data),Toast.LENGTH_LONG).show();
                }else {
                    myCashCoupons = response.data;
                }
                if (isRefresh){
                    isRefresh = false;
                    cashCoupons.clear();
                    cashCoupons.addAll(myCashCoupons);

                    adapter.notifyDataSetChanged();
                }else {
                    cashCoupons.addAll(myCashCoupons);
                    adapter.notifyDataSetChanged();
                }
                // Fewer than PAGE_SIZE coupons, say 4, means there is no further page, so
                // pull-to-load stays disabled until a full page arrives again.
                if (myCashCoupons.size()<PAGE_SIZE){
                    myCashCouponLv.setPullLoadEnable(false);
                }else {
                    myCashCouponLv.setPullLoadEnable(true);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismissDialog();
                myCashCouponLv.stopRefresh();
                myCashCouponLv.stopLoadMore();
                // 页码回到已显示的现金券
                isRefresh = false;
                // Rolls currentPage back to the last page already shown: with 10 coupons it
                // becomes 0, so the next onLoadMore retries page 1. Clearing isRefresh above keeps
                // a later load-more from wiping the list.
                currentPage = cashCoupons.size() / PAGE_SIZE - 1;
            }
        });
        RequestManager.addRequest(cashCouponRequest,this);
    }

    private void initData(){
        myCashCouponLv.setXListViewListener(this);
        myCashCouponLv.setHeaderDividersEnabled(false);
        myCashCouponLv.setFooterDividersEnabled(false);
        myCashCouponLv.setPullLoadEnable(true);
        myCashCouponLv.setPullRefreshEnable(true);

        title.setText(getString(R.string.cash_coupon_title));
        adapter = new MyCashCouponAdapter(this,cashCoupons);
        myCashCouponLv.setAdapter(adapter);
        myCashCouponLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are one ahead of cashCoupons indexes here, so row position 1
                // reads cashCoupons[0].
                if(mFlag == FLAG_FROM_TALLY) {
                    Intent intent = new Intent() ;
                    intent.putExtra(IntentBundleKey.OFFSET_VALUE , cashCoupons.get(position - 1).getValue())  ;
                    intent.putExtra(IntentBundleKey.OFFSET_ID , cashCoupons.get(position - 1).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Tapping the selected row again clears the selection to -1; tapping another
                    // row moves it, so position 3 selects index 2.
                    if(currentSelectedIndex==position-1){
                    currentSelectedIndex = -1 ;
                    }else{
                    currentSelectedIndex = position-1 ;
                    }
                    adapter.setSelectedPosition(currentSelectedIndex);
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.right_tv)
    public void rule(View view){
    }

    @OnClick(R.id.add_cash_coupon)
    public void addCashCoupon(View view){
        ReceiveCouponDialog dialog = new ReceiveCouponDialog(this);
        dialog.show();
        // The listener reloads page 0 in refresh mode without the loading dialog, so a coupon
        // received through the dialog appears in a freshly loaded list.
        dialog.setListener(new ReceiveCouponDialog.OnRefreshCouponListListener() {
            @Override
            public void onRefreshCouponList() {
                isRefresh = true;
                currentPage = 0;
                getCashCoupon(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        getCashCoupon(false);
    }

    @Override
    public void onLoadMore() {
        // isRefresh is not set here; both callbacks clear it after each request, so it is normally
        // already false and the page is appended.
        currentPage++;
        getCashCoupon(false);
    }
}
