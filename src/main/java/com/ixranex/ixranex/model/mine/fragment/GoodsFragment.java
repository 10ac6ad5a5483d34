/*
 * Shows the signed-in user's collected goods in a swipe-menu list. Swiping a row reveals a red
 * delete button that removes that collection entry on the server and then locally. onCreateView
 * inflates the layout and injects goods_lv, then initData installs the menu creator and click
 * handler, then requestData fetches the list with type "2". goods and adapter stay null until a
 * successful, non-empty response arrives. After that, both refer to the same list that
 * deleteCollect shrinks, so the adapter sees each removal once notifyDataSetChanged runs.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.GoodsAdapter;
import com.ixranex.ixranex.model.mine.bean.Goods;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.model.mine.parser.GoodsResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenu;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuCreator;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuItem;
import com.ixranex.ixranex.util.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的->商品
 *
 */
public class GoodsFragment extends CommonFragment{
    private View view;
    /**
     * Assigned only when a list response succeeds with at least one item; the adapter is built on
     * this same instance, so removing from it changes what the adapter draws.
     */
    private ArrayList<Goods> goods;
    /**
     * Filled in by ViewUtils.inject in onCreateView; it is null before that call.
     */
    @ViewInject(R.id.goods_lv)
    SwipeMenuListView goods_lv;
    private GoodsAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods, null);
        // Injection has to run before initData, which calls methods on goods_lv.
        ViewUtils.inject(this, view);
        initData();
        // The request is asynchronous, so the list stays empty until onResponse sets an adapter.
        requestData();
        return view;
    }
    private void initData(){
        // The creator builds the same single menu for each row: a red 90dp-wide item titled 删除
        // ('delete'), with 20-size white text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                        0x00)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(20);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        goods_lv.setMenuCreator(creator);
        goods_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds only one item, so index 0 is the delete action; "2" is the same
                // type value the list request uses.
                switch (index) {
                case 0:
                    // position indexes goods, the list the adapter also holds, so the row removed
                    // after deletion is the one that was swiped.
                    deleteCollect(GoodsFragment.this, "2", goods, goods.get(position), adapter);
                    break;
                }
            }
        });
        
    }
    @Override
    public void requestData(){
        // Called before getUrl and addRequest, using the fragment's activity.
        RequestManager.init(mActivity);
        HashMap<String, String> params = new HashMap<String, String>();
        // principal is the current user's id, taken from the application's stored user info.
        params.put("principal", IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
        params.put("type", "2");
        // One request asks for up to 500 entries starting at offset 0; no further pages are
        // requested.
        params.put("start", "0");
        params.put("size", "500");
        StringRequest request = new StringRequest(RequestManager.getUrl("/profile/collect/list",params), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                // Parses the raw string into GoodsResponse through GsonUtils before checking
                // success.
                GoodsResponse response = GsonUtils.parser(result, GoodsResponse.class);
                 if(response.isSuccess()){
                     // A null or empty data list leaves goods and any earlier adapter unchanged,
                     // so rows from a previous load stay on screen.
                     if(response.data != null && response.data.size() > 0){
                      goods = response.data;
                      // Each successful load builds a new adapter over the fresh list, replacing
                      // the earlier one.
                      adapter = new GoodsAdapter(mActivity,goods);
                      goods_lv.setAdapter(adapter);
                  }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The fragment is passed along with the request to RequestManager.
        RequestManager.addRequest(request, this);
    }
    /**
     * Drops a collected product (type "2") or store (type "1") on the server first; then the row
     * leaves the same list the adapter holds, so notifyDataSetChanged redraws without it.
     */
    static void deleteCollect(CommonFragment fragment, String type, final ArrayList<? extends Goods> list,
            final Goods item, final BaseAdapter adapter) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("principal", IxranexApplication.getInstance().getUserInfo(fragment.getActivity()).getId());
        // The target id is turned into a string by concatenation with an empty string, so an id of
        // 42 is sent as "42".
        params.put("targetId", item.getId() + "");
        params.put("type", type);
        // A POST whose parameters go into the URL built by getUrl.
        RequestManager.addRequest(new StringRequest(Request.Method.POST, RequestManager.getUrl("/profile/collect/delete", params), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                // On failure nothing is removed, so the row stays and the server and screen still
                // agree.
                if (GsonUtils.parser(result, CommonResponse.class).isSuccess()) {
                    // list.remove(Object) drops the first element equal to item, which uses Goods'
                    // equals (identity unless it is overridden).
                    list.remove(item);
                    adapter.notifyDataSetChanged();
                }
            }
        }, null), fragment);
    }
    /**
     * Converts dp to pixels with the screen density and truncates the result to an int; 90dp at
     * density 1.5 gives 135 px, and at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    }
