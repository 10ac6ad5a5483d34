/*
 * Renders the user's orders. Each row has a nested product list, a status label, totals, and up to
 * two action buttons chosen by the order's numeric status. Button clicks go to small listener
 * objects: pay to OrderPayClickListener, comment to AddCommentActivity, support to Utility.call,
 * and cancel or delete to form POSTs queued through RequestManager. A successful cancel or delete
 * is sent as a Message carrying the order to the handler from setHandler, so setHandler must be
 * called before such a response arrives. Tapping a row opens OrderDetailActivity for a result.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.AddCommentActivity;
import com.ixranex.ixranex.model.mine.activity.OrderDetailActivity;
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.fragment.MyOrderFragment;
import com.ixranex.ixranex.model.mine.fragment.OrderPayClickListener;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.BaseData;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.view.BMListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrdersAdapter extends BaseAdapter  {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The owner's list is kept by reference, so the owner's edits appear after
     * notifyDataSetChanged.
     */
    private ArrayList<Order> orders;

    /**
     * Read only inside successful delete and cancel response callbacks.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public MyOrdersAdapter(Context context, ArrayList<Order> orders) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in its tag, so recycled rows
        // reuse the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            viewHolder.shopName = convertView.findViewById(R.id.order_item_shop_name);
            viewHolder.orderState = convertView.findViewById(R.id.order_item_order_state);
            viewHolder.totalCount = convertView.findViewById(R.id.order_item_totalCount);
            viewHolder.totalPrice = convertView.findViewById(R.id.order_item_totalPrice);
            viewHolder.productList = convertView.findViewById(R.id.orders);
            viewHolder.layout = convertView.findViewById(R.id.layout);
            viewHolder.delOrder = convertView.findViewById(R.id.order_item_del);
            viewHolder.pay = convertView.findViewById(R.id.order_item_pay);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Order order = orders.get(position);

        // The product list gets a new adapter only when the order has commodities.
        if (order.getCommoditys() != null) {
            viewHolder.productList.setAdapter(new MyOrderSubAdapter(context, order.getCommoditys()));
        }
        // The label comes straight from the server's description and does not depend on the button
        // branches below.
        viewHolder.orderState.setText(order.getStatusDesc());

        // Every branch resets the buttons' visibility, and mostly their text and listener, because
        // a recycled row still carries the previous order's settings. Example: a row first bound
        // to a status 0 order, then rebound to a status 13 order, hides pay and turns the other
        // button into delete for the new order.
        if (order.getStatus()==0){
            viewHolder.pay.setVisibility(View.VISIBLE);
            viewHolder.pay.setText("去付款");
            // Listeners are new objects holding this order, so a click acts on the order now
            // shown.
            viewHolder.pay.setOnClickListener(new OrderPayClickListener(context,order));
            viewHolder.delOrder.setText("取消订单");
            viewHolder.delOrder.setOnClickListener(new CancelOrderListener(order));
            viewHolder.delOrder.setVisibility(View.VISIBLE);
        }else
        if (order.getStatus() == 12) {
            // 去评论
            viewHolder.pay.setText("去评价");
            // Both buttons show here: one opens the comment screen for this order, the other
            // deletes it through delOrder.
            viewHolder.pay.setVisibility(View.VISIBLE);
            viewHolder.pay.setOnClickListener(new CommentListener(order));
            viewHolder.delOrder.setVisibility(View.VISIBLE);
            viewHolder.delOrder.setText("刪除订单");
            viewHolder.delOrder.setOnClickListener(new DelOrder(order));
        } else if (order.getStatus() == 6 || order.getStatus() == 5 || order.getStatus() == 9 || order.getStatus() == 10) { // 不能评价 联系客服
            // These four statuses offer only the support button. Pay is INVISIBLE rather than
            // GONE, so the row layout keeps its space.
            viewHolder.pay.setVisibility(View.INVISIBLE);
            viewHolder.delOrder.setVisibility(View.VISIBLE);
            viewHolder.delOrder.setText("联系客服");
            viewHolder.delOrder.setOnClickListener(new ContactServiceListener());
        } else if (order.getStatus() == 13) {
            // 删除订单
            viewHolder.pay.setVisibility(View.INVISIBLE);
            // Statuses 13 and 14 get the same treatment: pay hidden and a delete button wired to
            // delOrder.
            viewHolder.delOrder.setVisibility(View.VISIBLE);
            viewHolder.delOrder.setText("删除订单");
            viewHolder.delOrder.setOnClickListener(new DelOrder(order));
        } else if (order.getStatus() == 14) {
            viewHolder.pay.setVisibility(View.INVISIBLE);
            viewHolder.delOrder.setVisibility(View.VISIBLE);
            viewHolder.delOrder.setText("刪除订单");
            viewHolder.delOrder.setOnClickListener(new DelOrder(order));
        } else if (order.getStatus() == 1) {
            // 可以取消
            viewHolder.pay.setVisibility(View.INVISIBLE);
            // Only the last visibility call takes effect, so for this status cancel ends up
            // visible and pay hidden.
            viewHolder.delOrder.setVisibility(View.INVISIBLE);
            viewHolder.delOrder.setText("取消订单");
            viewHolder.delOrder.setOnClickListener(new CancelOrderListener(order));
            viewHolder.delOrder.setVisibility(View.VISIBLE);
        } else {
            // 其他状态没有可用的操作，回收的行不留上一单的按钮
            viewHolder.pay.setVisibility(View.INVISIBLE);
            viewHolder.delOrder.setVisibility(View.INVISIBLE);
        }



        // Only "1", "2" and "3" set a shop label. getSystem must not return null, since equals is
        // called on it.
        String system = order.getSystem();
        if (system.equals("1")) {
            viewHolder.shopName.setText("周边送");
        } else if (system.equals("2")) {
            viewHolder.shopName.setText("生鲜购");
        } else if (system.equals("3")) {
            viewHolder.shopName.setText("特卖团");
        }

        // Example: a total of 3 items and a fee of 12.5 render as "总数:3件" and "￥12.5".
        viewHolder.totalCount.setText("总数:" + order.getTotalNum() + "件");
        viewHolder.totalPrice.setText("￥" + order.getTotalFee() + "");

        // The order number is read from the list at tap time, using the position captured in this
        // bind.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because it is cast to start the detail screen for a
                // result with request code 257.
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.EXTRA_ORDER_NUM, orders.get(position).getOrderno());
                ((Activity)context).startActivityForResult(intent, 257);
            }
        });


        return convertView;
    }



    /**
     * Posts the user id as principal and the order number. On success it toasts, then sends
     * DEL_ORDER_SUCCESS with the order to the handler so the owner can drop it. Codes 404, 505 and
     * 605 each show their own string resource. Other codes and network errors produce no feedback.
     */
    private void delOrder(final  Order order){
        RequestManager.init(context);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://203.0.113.10/api/order/delete",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // isSuccess is checked first; code is examined only when the request did
                        // not succeed.
                        CommonResponse responses = GsonUtils.parser(response, CommonResponse.class);
                        if (responses.isSuccess()){
                            Toast.makeText(context, "刪除成功",Toast.LENGTH_SHORT).show();
                            Message m = handler.obtainMessage();
                            m.what=MyOrderFragment.DEL_ORDER_SUCCESS;
                            m.obj=order;
                            handler.sendMessage(m);
                        }
                        else if (responses.code==404) {
                            Toast.makeText(context, context.getString(R.string.order_detail_del_user_not_exit), Toast.LENGTH_SHORT).show();
                        } else if (responses.code == 505) {
                            Toast.makeText(context, context.getString(R.string.order_detail_del_order_not_exit), Toast.LENGTH_SHORT).show();
                        } else if (responses.code == 605) {
                            Toast.makeText(context, context.getString(R.string.order_detail_del_order_not_del), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Appending "" turns the id into the String the form map needs.
                map.put("principal", IxranexApplication.getInstance().getUserInfo(context).getId()+"");
                map.put("orderno",order.getOrderno());
                return map;
            }
        };

        RequestManager.addRequest(stringRequest, this);
    }

    /**
     * Per-row cache of child views, stored in the row's tag.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView shopName;
        public TextView orderState;
        public TextView totalCount;
        public TextView totalPrice;
        public BMListView productList;
        public TextView delOrder;
        public TextView pay;
        public RelativeLayout layout;
    }


    /**
     * 去评价Listener
     */
    class CommentListener implements View.OnClickListener {

        private Order order;

        /**
         * Holds the order bound when the row was drawn, so the comment screen opens for that
         * order.
         */
        public CommentListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            AddCommentActivity.launchActivity(context, order, false);
        }
    }


    /**
     * 取消订单
     */
    class CancelOrderListener implements View.OnClickListener{
        public  Order order;

        public CancelOrderListener(Order order) {
            super();
            this.order = order;
        }

        @Override
        public void onClick(View v) {

            // The dialog is dismissed first thing in both the response and the error callback, so
            // it closes however the request ends.
            LoadingDialogUtils.showDialog(context);
            RequestManager.init(context);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    "http://203.0.113.10/api/order/cancle",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LoadingDialogUtils.dismissDialog();
                            // On failure the server's own message is shown as is, with no per-code
                            // text as in delOrder.
                            BaseData responses = GsonUtils.parser(response, BaseData.class);
                            if (responses.isSuccess()){
                                // Success reports CANCEL_ORDER_SUCCESS with the order to the
                                // owner; no toast is shown here.
                                Message m = handler.obtainMessage();
                                m.what=MyOrderFragment.CANCEL_ORDER_SUCCESS;
                                m.obj=order;
                                handler.sendMessage(m);
                            }else{
                                     Toast.makeText(context, responses.message,Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialogUtils.dismissDialog();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The map is typed for Strings and getId goes in without conversion, so getId
                    // yields a String, consistent with its use in delOrder.
                    map.put("principal", IxranexApplication.getInstance().getUserInfo(context).getId());
                    map.put("orderno",order.getOrderno()+"");
                    return map;
                }
            };

            RequestManager.addRequest(stringRequest, context);


        }
    }


    /**
     * 联系客服
     */
    class ContactServiceListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The class is named in full so it is not confused with java.lang.System. The city
            // phone number is read when clicked and passed, with the context cast to Activity, to
            // Utility.call.
            Utility.call((Activity)context, com.ixranex.ixranex.bean.System.getAppSystem().getmCityTel());
        }

    }


    class DelOrder implements View.OnClickListener {
        private  Order order;
        public DelOrder(Order order) {
            this.order=order;
        }

        @Override
        public void onClick(View v) {
            // Deletes right away through the adapter's delOrder, with the order bound when the row
            // was drawn.
            delOrder(order);
        }
    }
}
