/*
 * Shows the user's collected sellers in a swipe-to-delete list. onCreateView injects the list
 * view, installs the swipe menu and its click handler in initData, and then fetches the data once
 * with requestData. A successful, non-empty response replaces both the sellers list and the
 * adapter built on it. The delete handler passes those same two objects to
 * GoodsFragment.deleteCollect, so they must stay paired. The loading dialog shown before the
 * request is dismissed on both the success and the error path.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.SellerAdapter;
import com.ixranex.ixranex.model.mine.bean.Seller;
import com.ixranex.ixranex.model.mine.parser.SellerResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenu;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuCreator;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuItem;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SellerFragment extends CommonFragment {

    private View view;
    private ArrayList<Seller> sellers;
    private SellerAdapter adapter;

    @ViewInject(R.id.seller_lv) SwipeMenuListView sellerLv;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller, null);
        // Fills the @ViewInject field sellerLv from this view; initData uses sellerLv, so this
        // call must come before it.
        ViewUtils.inject(this, view);

        initData();
        requestData();

        return view;
    }

    private void initData() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                // The creator adds a single item, so index 0 in the click listener below is this
                // delete button.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
                // The width is given in dp and converted to pixels, so the button keeps the same
                // physical width across screen densities.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        sellerLv.setMenuCreator(creator);

        sellerLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Position indexes sellers, the list the adapter was built on.
                        GoodsFragment.deleteCollect(SellerFragment.this, "1", sellers, sellers.get(position), adapter);
                        break;
                }
            }
        });
    }

    public void requestData() {
        // RequestManager is initialised with the host activity before the request is built and
        // queued.
        RequestManager.init(mActivity);

        HashMap<String, String> params = new HashMap<String, String>();
        // One page of at most 500 entries of type "1" is requested from offset 0, with no further
        // paging; the same type string is passed when deleting.
        params.put("principal", IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
        params.put("type", "1");
        params.put("start", "0");
        params.put("size", "500");

        LoadingDialogUtils.showDialog(mActivity);

        StringRequest request = new StringRequest(
                RequestManager.getUrl("/profile/collect/list", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LoadingDialogUtils.dismissDialog();
                        SellerResponse response = GsonUtils.parser(result, SellerResponse.class);
                        // An unsuccessful or empty response keeps the previous list and adapter
                        // rather than blanking what is shown.
                        if (response.isSuccess() && response.data != null && response.data.size() > 0) {
                            sellers = response.data;
                            adapter = new SellerAdapter(mActivity, sellers);
                            sellerLv.setAdapter(adapter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissDialog();
                    }
                });

        // The request is tagged with this fragment when it is queued.
        RequestManager.addRequest(request, this);
    }

    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density, and the cast truncates: at density
        // 2.75, 90 dp gives 247.5 and so 247 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
