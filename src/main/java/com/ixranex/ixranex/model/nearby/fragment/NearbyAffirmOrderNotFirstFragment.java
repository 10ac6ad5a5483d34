/*
 * Shows the cart as a read-only order summary, lets the user pick a payment button, and submits
 * the order to the server. When the view is created, the list and totals are filled from the
 * ShopCar singleton and a request for the user's address is sent. Its success listener rewrites
 * the name and address lines and keeps the Address whose id later goes into the order. Tapping a
 * payment button records payWay, then postOrder calls getJson to build mJson from payWay,
 * mAddress, the remark box, the shared System settings and the cart. postOrder sends that JSON,
 * and the reply is reported in a toast.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.OrderInfo;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.model.home.parser.DefaultAddressParser;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * (确认订单) 页面fragment
 * 非第一次下单时使用
 *
 */
public class NearbyAffirmOrderNotFirstFragment extends CommonFragment implements View.OnClickListener{

    private TextView mTvPayAlipay;
    private TextView mTvPayHuo;
    private TextView mTvPayOnline;

    private TextView  mTvNoData;

    private TextView mTvUserName;
    private TextView mTvUserAddr;

    private TextView mTvDeliverFee ;
    private TextView mTvOffset ;
    private TextView mTvProductCount;
    private TextView mTvTotalMoney ;

    private EditText mEtTips;

    private CommonAdapter<Product> mAdapter;
    private MyListView     mListView ;


    /**
     * Payment codes written as payType in the order JSON; each payment button assigns one of these
     * before the order is built.
     */
    private static final int PAY_WAY_ZHI_FU_BAO = 1 ;
    private static final int PAY_WAY_ONLINE = 2 ;
    private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3 ;
    private static final int PAY_WAY_NORMAL = 0x100 ;
    /**
     * Starts as PAY_WAY_NORMAL, but every click path in onClick assigns a payment code before
     * postOrder runs, so the shown code never sends this initial value.
     */
    private int payWay = PAY_WAY_NORMAL;

    /**
     * Backing list of the adapter; the same instance is cleared and refilled so the adapter
     * created in initViews stays bound to it.
     */
    private ArrayList<Product> mDatas = new ArrayList<Product>();
    /**
     * Shared app settings read once in onCreate; they supply the delivery fee shown on screen and
     * the community and city ids in the order JSON.
     */
    private com.ixranex.ixranex.bean.System mSystem;
    /** 默认送餐地址 */
    private Address mAddress = new Address();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because initViews reads the delivery fee from mSystem.
        mSystem = com.ixranex.ixranex.bean.System.getAppSystem();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts one fixed entry so the saved bundle always holds at least one value, before the
        // superclass writes its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_affirm_order_not_first, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews must bind the TextViews before requestDefaultAddr, because its
        // listeners write into mTvUserName, mTvUserAddr and mTvNoData.
        initHeader();
        initViews(view);
        requestDefaultAddr();
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.nearby_affirm_order_not_first);
    }

    private void initViews(View view) {
        ArrayList<Product> list = (ArrayList<Product>) ShopCar.getShopCar().getShopDishList();
        // 视图重建时重新取购物车中的商品，不重复添加
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }

        // Count and money are summed over every row's amount and price; for example rows of 2 ×
        // 12.5 and 1 × 8 give a count of 3 and a total of 33.0, shown as "共3份" and "￥" plus
        // Utility.dot2 of 33.0.
        int count = 0;
        double totalMoney = 0;

        if (mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                count += mDatas.get(i).getmAmount();
                totalMoney += mDatas.get(i).getmAmount() * mDatas.get(i).getmPrice();
            }
        }

        mTvNoData = view.findViewById(R.id.nearby_affirm_order_not_first_tv_no_data);

        mTvPayAlipay = view.findViewById(R.id.nearby_affirm_order_not_first_tv_pay_alipay);
        mTvPayHuo = view.findViewById(R.id.nearby_affirm_order_not_first_tv_pay_huo);
        mTvPayOnline = view.findViewById(R.id.nearby_affirm_order_not_first_tv_pay_online);

        mTvPayAlipay.setOnClickListener(this);
        mTvPayHuo.setOnClickListener(this);
        mTvPayOnline.setOnClickListener(this);

        mListView = view.findViewById(R.id.nearby_affirm_order_not_first_list);

        // Each row shows name, unit price, unit, quantity and the row total amount × price; rows
        // here have no quantity controls.
        mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_nearby_affirm_order) {

            @Override
            public void convert(ViewHolder holder, Product item, int position) {
                holder.setText(R.id.nearby_affirm_order_item_name, item.getmName());
                holder.setText(R.id.nearby_affirm_order_item_price, "￥" + Utility.dot2(item.getmPrice()));
                holder.setText(R.id.nearby_affirm_order_item_unit, "/" + item.getmUnit());
                holder.setText(R.id.nearby_affirm_order_item_count, "x" + item.getmAmount());
                holder.setText(R.id.nearby_affirm_order_item_total_money, "￥" + Utility.dot2(item.getmAmount() * item.getmPrice()));
            }

        };

        mListView.setAdapter(mAdapter);

        mTvUserName = view.findViewById(R.id.nearby_affirm_order_not_first_tv_user_name);
        // These texts stay on screen unless the address request returns an Address with an id
        // above zero.
        mTvUserName.setText("张三\t\t\t13000000000");

        mTvUserAddr = view.findViewById(R.id.nearby_affirm_order_not_first_tv_user_addr);
        mTvUserAddr.setText("送餐地址：示例大厦B座");

        mTvDeliverFee = view.findViewById(R.id.nearby_affirm_order_not_first_tv_deliver_fee);
        mTvDeliverFee.setText("￥" + Utility.dot2(mSystem.getmNearbyDeliver()));

        mTvOffset = view.findViewById(R.id.nearby_affirm_order_not_first_tv_offset);
        mTvOffset.setOnClickListener(this);

        mTvProductCount = view.findViewById(R.id.nearby_affirm_order_not_first_tv_count);
        mTvProductCount.setText("共" + count + "份");

        mTvTotalMoney = view.findViewById(R.id.nearby_affirm_order_not_first_tv_total_money);
        mTvTotalMoney.setText("￥" + Utility.dot2(totalMoney));

        // Read only when the order JSON is built, trimmed, as the remark value.
        mEtTips = view.findViewById(R.id.nearby_affirm_order_not_first_tv_tips);
    }

    @Override
    public void requestData() {
    }

    private void requestDefaultAddr() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // Asks for up to 100 addresses of the current user starting at index 0;
        // DefaultAddressParser turns the reply into the object handed to the success listener.
        url.setmBaseUrl("http://203.0.113.1/api/profile/address");
        url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
        url.setmGetParamPrefix("start").setmGetParamValues("0");
        url.setmGetParamPrefix("size").setmGetParamValues("100");
        param.setmHttpURL(url);
        param.setmParserClassName(DefaultAddressParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids touching views or a missing context.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // Removing any queued copy first leaves at most one loading-done message pending
                // on mLoadHandler.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                // Only an Address with a positive id replaces mAddress; any other result keeps the
                // earlier Address, whose id is still sent as addressId.
                if (object instanceof Address && ((Address) object).getId() > 0) {
                    mAddress = (Address) object;
                    mTvUserName.setText(mAddress.getName() + "\t\t\t" + mAddress.getMobile());
                    mTvUserAddr.setText("送餐地址：" + mAddress.getLocation());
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
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                // On failure the no-data text is shown, and the name and address lines keep their
                // earlier text.
                mTvNoData.setVisibility(View.VISIBLE);

                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            // Each case sets payWay before postOrder because getJson reads payWay to fill payType;
            // swapping the two steps would send the previous choice.
            case R.id.nearby_affirm_order_not_first_tv_pay_alipay :
                payWay = PAY_WAY_ZHI_FU_BAO ;
                if (scanOrder()) {
                    postOrder();
                }

                break ;

            case R.id.nearby_affirm_order_not_first_tv_pay_online :
                payWay = PAY_WAY_ONLINE ;
                if (scanOrder()) {
                    postOrder();
                }
                break ;

            case R.id.nearby_affirm_order_not_first_tv_pay_huo :
                payWay = PAY_WAY_HUO_DAO_FU_KUAN ;
                if (scanOrder()) {
                    postOrder();
                }
                break ;
        }
    }

    /**
     * Holds the JSON built by the latest getJson call; postOrder sends this field right after
     * getJson has filled it.
     */
    private String mJson;

    /**
     * 提交前检查订单，目前总是通过
     */
    private boolean scanOrder() {
        return true;

    }

    /**
     * 请求提交订单数据
     */
    private void postOrder() {
        // getJson both builds and stores mJson; it returns null when building threw, which shows
        // the create-order error and sends nothing.
        if (TextUtils.isEmpty(getJson())) {
            SmartToast.makeText(getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
            return;
        }

        // 弹出提示Toast告知用户订单正在提交中
        SmartToast.makeText(getActivity(), R.string.posting_order, Toast.LENGTH_SHORT).show();

        HttpURL url = new HttpURL();
        // The order JSON travels as the orderJson parameter alongside the user id as principal,
        // and the reply is parsed by NearbyPostOrderParser.
        url.setmBaseUrl("http://203.0.113.10/api/order/buyed");
        url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
        url.setmGetParamPrefix("orderJson").setmGetParamValues(mJson);

        RequestParam param = new RequestParam();
        param.setmHttpURL(url);
        param.setPostRequestMethod();
        param.setmParserClassName(NearbyPostOrderParser.class.getName());

        RequestManager.getRequestData(getActivity(), createPostOrderReqSuccessListener(), createPostOrderReqErrorListener(), param);
    }

    private Response.Listener<Object> createPostOrderReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Same guard as the address listener: no toast once the fragment has no activity.
                if (getActivity() == null || isDetached()) {
                    return;
                }

                // 反馈信息可能为null
                if (null == object)
                    return;

                // Replies of any type other than OrderInfo are ignored without feedback.
                if (object instanceof OrderInfo) {
                    OrderInfo oi = (OrderInfo) object;

                    if (oi != null) {
                        // An id equal to 11 shows the fixed "提交成功" text; any other id shows the
                        // message carried in the reply.
                        if (11 == oi.getmId())
                            SmartToast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        else
                            SmartToast.makeText(getActivity(), oi.getmMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener createPostOrderReqErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private CharSequence getJson() {
        // Reset first so a failure anywhere below returns null rather than an earlier order's
        // JSON.
        mJson = null;

        // 产生JSON数据
        try {
            // JSONStringer needs keys and values in strict alternation between object() and
            // endObject(); a missing value or unbalanced call throws JSONException, which the
            // catch turns into a null result.
            JSONStringer jsonStringer = new JSONStringer();
            // 开始JSON写入
            jsonStringer.object();


            // 总开关
            jsonStringer.key("system");
            jsonStringer.value(1L);

            // 总金额
            jsonStringer.key("totalFee");
            // Taken from ShopCar.getTotalPrice, not the sum computed in initViews; the same value
            // is repeated in the store entry below.
            jsonStringer.value(getTotalFee());

            // 支付方式
            jsonStringer.key("payType");
            jsonStringer.value(payWay);

            // 送餐地址id
            jsonStringer.key("addressId");
            // If no usable address arrived, this is the id of the Address created with the field.
            jsonStringer.value(mAddress.getId());


            // 顾客id
            jsonStringer.key("customerId");
            jsonStringer.value(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());

            // 是否为第一次下单（非第一次传false）
            jsonStringer.key("firstOrder");
            jsonStringer.value(false);

            // 小区id
            jsonStringer.key("communityId");
            jsonStringer.value(mSystem.getmCommunityId());

            // 城市id
            jsonStringer.key("cityId");
            jsonStringer.value(mSystem.getmCityId());

            // 留言
            jsonStringer.key("remark");
            jsonStringer.value(mEtTips.getText().toString().trim());

            // 购买信息
            jsonStringer.key("buyInfos");

            // 店家/会所 (外卖只有一个店家，所以店家/会所只需添加一个即可)
            JSONArray storeArray = new JSONArray();
            JSONObject storeJsonObject = new JSONObject();

            // 店家的总金额
            storeJsonObject.put("totalFee", getTotalFee());

            // 店家/店家类型 (如果是店家，值为false;如果是饭店值为true,默认为店家，所以默认为false)
            storeJsonObject.put("sendOwn", false);

            // 商品数组 (外卖只有一个店家，所以商品数组只需添加一个店家的所有商品即可)
            JSONArray productArray = new JSONArray();

            for ( int i = 0 ; i < mDatas.size() ; i++ ) {
                Product product = mDatas.get(i) ;
                // Null entries in the cart list are skipped, so they never appear in commodities.
                if ( product != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", product.getmId());
                    jsonObject.put("name", product.getmName());
                    jsonObject.put("quantity", product.getmAmount());
                    jsonObject.put("price", product.getmPrice());

                    productArray.put(jsonObject);

                }
            }

            storeJsonObject.put("commodities", productArray);

            storeArray.put(storeJsonObject);

            // The whole array is the value paired with the buyInfos key above; leaving it out
            // would make endObject throw.
            jsonStringer.value(storeArray);

            // 结束JSON写入
            jsonStringer.endObject();

            // Only reached when every write succeeded, so mJson is either complete JSON text or
            // null.
            mJson = jsonStringer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mJson;
    }

    // 购物车中商品的总价
    private double getTotalFee() {
        // Read from ShopCar at call time, so it reflects the cart at the moment the order is
        // built.
        return ShopCar.getShopCar().getTotalPrice();
    }
}
