/*
 * Shows the shopping cart for one cart category, chosen by the FLAG int extra of the host
 * activity's intent. On every resume, getData reloads the stored products for that category into
 * mDatas, builds a new ShopCarAdapter over that list, and then refreshes the empty-state text, the
 * totals and the select-all icon. List clicks, the select-all icon and adapter callbacks all
 * change check state and end in getTally, which recomputes the count and the total from checked
 * items. Check changes are saved by deleting and then re-saving each Product through Utility. The
 * delete and checkout buttons act only on checked items, and going back clears every check before
 * finishing.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.home.adapter.ShopCarAdapter;
import com.ixranex.ixranex.model.home.listener.OnCheckStateChangeListener;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;

import java.util.ArrayList;

/**
 * 购物车
 */
public class ShopCarFragment extends CommonFragment implements OnCheckStateChangeListener, ProductAmountChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Category codes compared against mType to pick the empty-state text, the checkout branch and
     * the type passed to the checkout screen.
     */
    public static final int SALE = 101;
    // 活动分类界面跳转
    public static final int FRESH_GROUP = 111;
    public static final int FRESH_PRESELL = 112;
    public static final int NEARBY_DESSERT = 121;
    public static final int NEARBY_FLOWER = 122;
    public static final int NEARBY_TAKE_OUT = 123;
    /**
     * Static lists, one per category, held by the class and shared by every instance of this
     * fragment rather than kept per instance.
     */
    public static ArrayList<Product> mNearbyDessertDatas = new ArrayList<Product>();
    public static ArrayList<Product> mNearbyFlowerDatas = new ArrayList<Product>();
    public static ArrayList<Product> mNearbyTakeOutDatas = new ArrayList<Product>();
    public static ArrayList<Product> mFreshGroupDatas = new ArrayList<Product>();
    public static ArrayList<Product> mFreshPresellDatas = new ArrayList<Product>();
    /**
     * Rows behind the list. The same list object is handed to each new adapter, so changes made
     * here show after notifyDataSetChanged. It is cleared and refilled, never reassigned.
     */
    private ArrayList<Product> mDatas = new ArrayList<Product>();
    private ShopCarAdapter mAdapter;
    // 按钮
    private TextView mTvNoData;
    private TextView mTvTotalMoney;
    private TextView mTvDelete;
    private TextView mTvTally;
    private ListView mListView;
    private ImageView mIvAll;

    private View mView;
    /**
     * Category read from the intent, defaulting to 0 when the extra is absent. 0 matches no
     * category code, so for a logged-in user chargeState and toTally then do nothing.
     */
    private int mType;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment. A
     * message with what 294 only refreshes the adapter, if one exists yet.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 294:
                    // 通知数据变化
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }

        ;
    };

    @Override
    public void requestData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the host activity's intent, so the category is fixed for the fragment's
        // lifetime and is not restored from savedInstanceState.
        mType = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key-value pair in before calling super, so the saved bundle always holds at
        // least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_car, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the views used by getData are already bound. The list is
        // reread from storage each time the fragment comes back to the foreground.
        getData();
    }

    /**
     * Sets the empty-state label. A user who is not logged in gets the login message whatever the
     * data. Otherwise each category shows its own "nothing added" text when mDatas is empty and
     * hides the label when it is not. Any other mType leaves the label as it was.
     */
    private void chargeState() {
        if (!Utility.isLogin(getActivity())) {
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText("您还没有登录");
            // 没有登录
        } else if (mType == FRESH_GROUP) {
            // 生鲜购团购
            if (mDatas.size() == 0) {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText("未添加生鲜购团购的商品");
            } else {
                mTvNoData.setVisibility(View.GONE);
            }
        } else if (mType == FRESH_PRESELL) {
            // 生鲜购预售
            if (mDatas.size() == 0) {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText("未添加生鲜购预售的商品");
            } else {
                mTvNoData.setVisibility(View.GONE);
            }
        } else if (mType == NEARBY_DESSERT) {
            if (mDatas.size() == 0) {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText("未添加周边送的甜品商品");
            } else {
                mTvNoData.setVisibility(View.GONE);
            }
        } else if (mType == NEARBY_FLOWER) {
            if (mDatas.size() == 0) {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText("未添加周边送的鲜花商品");
            } else {
                mTvNoData.setVisibility(View.GONE);
            }
        } else if (mType == NEARBY_TAKE_OUT) {
            if (mDatas.size() == 0) {
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText("未添加周边送的外卖商品");
            } else {
                mTvNoData.setVisibility(View.GONE);
            }
        }

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // initViews must run before the first onResume, because getData, getTally and allState use
        // mListView, mTvTotalMoney, mTvTally and mIvAll.
        initHeader();
        initViews(view);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // A null or empty result leaves mDatas empty, because it is cleared first.
        ArrayList<Product> results = Utility.getProductList(getActivity(), mType);
        mDatas.clear();
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                // 遍历结果
                Product p = results.get(i);
                mDatas.add(p);
            }
        }
        // A fresh adapter is made on every reload. Registering this fragment as the amount
        // listener routes quantity changes to onMyChange, which recomputes the totals.
        mAdapter = new ShopCarAdapter(getActivity(), mDatas);
        mAdapter.setOnProductAmountChangeListener(this);
        mListView.setAdapter(mAdapter);
        // Runs the empty-state check first, then the totals, then the select-all icon, all against
        // the freshly loaded mDatas.
        chargeState();
        getTally();
        allState();
    }

    /**
     * 设置标题
     */
    private void initHeader() {
        // The back icon calls this class's own onBackPressed, which clears and saves all check
        // states before finishing the activity.
        setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                onBackPressed();
            }
        });
        setTitleText(R.string.shop_car);
    }

    /**
     * 设置View
     */
    private void initViews(View view) {
        mTvNoData = view.findViewById(R.id.shop_car_no_data);
        mTvTotalMoney = view.findViewById(R.id.shop_car_total_money);
        mTvDelete = view.findViewById(R.id.shop_car_delete);
        mTvTally = view.findViewById(R.id.shop_car_tally);
        mTvDelete.setOnClickListener(this);
        mTvTally.setOnClickListener(this);
        // 图片
        mIvAll = view.findViewById(R.id.shop_car_iv_icon);
        mIvAll.setOnClickListener(this);
        // ListView
        mListView = view.findViewById(R.id.shop_car_list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCheckChanged() {
        // Check变化时
        getTally();
    }

    @Override
    public void onChange() {
        // 暂时不用
    }

    @Override
    public void onMyChange() {
        // 计算变化
        getTally();
    }

    /**
     * 获取合计
     */
    private void getTally() {
        // count adds up item amounts, not rows. Example: checked items with amount 2 at price 3.5
        // and amount 1 at price 10 give count 3 and money 17.0, so the label reads "结算(3)" and the
        // total is Utility.dot2(17.0) after the currency sign.
        int count = 0;
        double money = 0;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                Product p = mDatas.get(i);
                // Only items whose check flag is 1 are counted. Unlike the checkout loops, there
                // is no null check on p here.
                if (p.ismIsCheck() == 1) {
                    count += p.getmAmount();
                    money += (p.getmAmount() * p.getmPrice());
                }
            }
        }
        mTvTotalMoney.setText("\uffe5" + Utility.dot2(money));
        mTvTally.setText("结算(" + count + ")");
        if (mAdapter != null && mView != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // 按钮点击响应
        switch (v.getId()) {
            // Routes by view id: the select-all icon, the delete button and the checkout button.
            // Other ids are ignored.
            case R.id.shop_car_iv_icon:
                // 本地处理
                changeAllState();
                break;
            case R.id.shop_car_delete:
                // 删除
                toDelete();
                break;
            case R.id.shop_car_tally:
                // 结算
                toTally();
                break;
        }
    }

    /**
     * 结算
     */
    private void toTally() {
        // 这里需要跳转
        if (!Utility.isLogin(getActivity())) {
            // 没有登录先去登录
            startActivity(new Intent(getActivity(), RegistOrLoginActivity.class));
        } else if (mType == FRESH_GROUP) {
            // 生鲜购团购
            selectGroupFresh();
        } else if (mType == FRESH_PRESELL) {
            // 生鲜购预售
            selectPresellFresh();
        } else if (mType == NEARBY_DESSERT) {
            // 甜品
            selectDessertNearby();
        } else if (mType == NEARBY_FLOWER) {
            //鲜花
            selectFlowerNearby();
        } else if (mType == NEARBY_TAKE_OUT) {
            //外卖
            selectTakeNearby();
        }
    }

    /**
     * 选择周边送的外卖
     */
    private void selectTakeNearby() {
        // With an empty list, the user gets a prompt to add takeout items and no navigation
        // happens. Otherwise the scan sets the flag if any non-null item is checked.
        if (mDatas == null || mDatas.size() == 0) {
            // 如果集合商品为空
            SmartToast.makeText(getActivity(), "请先添加周边送的外卖商品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 如果商品不为空
            boolean hasProductChecked = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                if (product != null && product.ismIsCheck() == 1) {
                    // 进行了勾选
                    hasProductChecked = true;
                }
            }

            if (!hasProductChecked) {
                // 如果没有任何商品被勾选
                SmartToast.makeText(getActivity(), "请先选择购买的周边送商品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 有被勾选的商品
                UISkip.toTallyOrderActivity(getActivity(), NEARBY_TAKE_OUT, false, null);
            }
        }
    }

    /**
     * 选择周边送的鲜花
     **/
    private void selectFlowerNearby() {
        // Same flow as the takeout branch, but with the flower prompts and the NEARBY_FLOWER code.
        if (mDatas == null || mDatas.size() == 0) {
            // 如果集合商品为空
            SmartToast.makeText(getActivity(), "请先添加周边送的鲜花商品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 如果商品不为空
            boolean hasProductChecked = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                if (product != null && product.ismIsCheck() == 1) {
                    // 进行了勾选
                    hasProductChecked = true;
                }
            }

            if (!hasProductChecked) {
                // 如果没有任何商品被勾选
                SmartToast.makeText(getActivity(), "请先选择购买的周边送商品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 有被勾选的商品
                UISkip.toTallyOrderActivity(getActivity(), NEARBY_FLOWER, false, null);
            }
        }
    }

    /**
     * 选择周边送的甜品
     */
    private void selectDessertNearby() {
        // Same flow for dessert, but the scan stops at the first checked item.
        if (mDatas == null || mDatas.size() == 0) {
            // 如果集合商品为空
            SmartToast.makeText(getActivity(), "请先添加周边送的甜品商品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 如果商品不为空
            boolean hasProductChecked = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                if (product != null && product.ismIsCheck() == 1) {
                    // 进行了勾选
                    hasProductChecked = true;
                    break;
                }
            }

            if (!hasProductChecked) {
                // 如果没有任何商品被勾选
                SmartToast.makeText(getActivity(), "请先选择购买的周边送商品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 有被勾选的商品
                UISkip.toTallyOrderActivity(getActivity(), NEARBY_DESSERT, false, null);
            }
        }
    }

    /**
     * 选择生鲜购团购
     */
    private void selectGroupFresh() {
        // Same flow for fresh group buying. It stops at the first checked item and passes
        // FRESH_GROUP to the checkout screen.
        if (mDatas == null || mDatas.size() == 0) {
            // 如果集合商品为空
            SmartToast.makeText(getActivity(), "请先添加生鲜购团购的商品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 如果商品不为空
            boolean hasProductChecked = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                if (product != null && product.ismIsCheck() == 1) {
                    // 进行了勾选
                    hasProductChecked = true;
                    break;
                }
            }

            if (!hasProductChecked) {
                // 如果没有任何商品被勾选
                SmartToast.makeText(getActivity(), "请先选择购买的生鲜购商品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 有被勾选的商品
                UISkip.toTallyOrderActivity(getActivity(), FRESH_GROUP, false, null);
            }
        }
    }

    /**
     * 选择生鲜购预售
     */
    private void selectPresellFresh() {
        // Same flow for fresh presale. It stops at the first checked item and passes FRESH_PRESELL
        // to the checkout screen.
        if (mDatas == null || mDatas.size() == 0) {
            // 如果集合商品为空
            SmartToast.makeText(getActivity(), "请先添加生鲜购的预售商品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 如果商品不为空
            boolean hasProductChecked = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Product product = mDatas.get(i);
                if (product != null && product.ismIsCheck() == 1) {
                    // 进行了勾选
                    hasProductChecked = true;
                    break;
                }
            }

            if (!hasProductChecked) {
                // 如果没有任何商品被勾选
                SmartToast.makeText(getActivity(), "请先选择购买的生鲜购预售商品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // 有被勾选的商品
                UISkip.toTallyOrderActivity(getActivity(), FRESH_PRESELL, false, null);
            }
        }
    }

    /**
     * 删除商品
     */
    private void toDelete() {
        // Deletes each checked item from storage while walking mDatas. mDatas itself is not
        // changed during the loop, so indexes stay valid. getData then reloads what is left from
        // storage.
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                Product p = mDatas.get(i);
                if (p.ismIsCheck() == 1) {
                    Utility.deleteProduct(getActivity(), p);
                }
            }
            // 调整数据
            getData();
        }
        // These also run when the list was already empty, so the labels and the empty-state text
        // refresh even when nothing was deleted.
        getTally();
        chargeState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the in-memory row first. The stored copy is then found by calling getProductList
        // with the product id and taking the first result, and that copy is toggled from its own
        // stored state, not set to match the row.
        if (mDatas.get(position).ismIsCheck() == 1) {
            // 已选中取消勾选
            mDatas.get(position).setmIsCheck(0);
        } else {
            mDatas.get(position).setmIsCheck(1);
        }
        ArrayList<Product> list = Utility.getProductList(getActivity(), mDatas.get(position).getmId());

        if (list != null && list.size() > 0) {
            Product p = list.get(0);
            if (p != null) {
                if (p.ismIsCheck() == 1) {
                    p.setmIsCheck(0);
                } else {
                    p.setmIsCheck(1);
                }
                // 删除并重新存储
                Utility.deleteProduct(getActivity(), p);
                Utility.saveProduct(getActivity(), p);
            }
        }
        // Recomputes the totals and refreshes the select-all icon, since one click can complete or
        // break an all-checked list.
        getTally();
        allState();
    }

    /**
     * 返回之前把勾选状态全部取消
     */
    public void onBackPressed() {
        // Not a framework override. It is called from the header back icon. Every item is set to
        // unchecked and saved, so the cart opens with nothing checked next time, and then the host
        // activity is finished.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setmIsCheck(0);
            Utility.deleteProduct(getActivity(), mDatas.get(i));
            Utility.saveProduct(getActivity(), mDatas.get(i));
        }
        getActivity().finish();
    }

    /**
     * 点击图片勾选
     */
    private void changeAllState() {
        // With no items, nothing happens, and the icon keeps whatever allState last set.
        if (mDatas == null || mDatas.size() == 0) {
            return;
        } else {
            // 这里做逻辑处理
            if (allState()) {
                // 全部选中时取消全部勾选
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setmIsCheck(0);
                    Utility.deleteProduct(getActivity(), mDatas.get(i));
                    Utility.saveProduct(getActivity(), mDatas.get(i));
                }
            } else {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setmIsCheck(1);
                    Utility.deleteProduct(getActivity(), mDatas.get(i));
                    Utility.saveProduct(getActivity(), mDatas.get(i));
                }
            }
            // Called again after the loop so the icon shows the new state before the totals are
            // recomputed.
            allState();
            getTally();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断是否全选
     */
    private boolean allState() {
        // An empty or null list counts as not all-checked, so the icon shows the normal state. The
        // method sets mIvAll as a side effect, so it needs initViews to have run first.
        boolean allChecked = true;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).ismIsCheck() == 0) {
                    // 没有勾选
                    allChecked = false;
                    break;
                }
            }
        } else {
            allChecked = false;
        }
        if (allChecked) {
            mIvAll.setImageResource(R.drawable.radio_button_focus);
        } else {
            mIvAll.setImageResource(R.drawable.radio_button_normal);
        }
        return allChecked;
    }
}
