/*
 * Shows the user's orders, each row holding a nested list of its products plus two action buttons
 * whose text and handler depend on the order's numeric status. A tap either dials the city service
 * number, opens AddCommentActivity, or sends a Volley POST through RequestManager to cancel or
 * delete the order. Both requests send the logged-in user's id and the order number as form
 * parameters. After a successful cancel or delete the owning MineOrderSubFragment is asked to
 * refresh, which is how rows pick up the server's new state, since the adapter never edits mDatas
 * itself.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.bean.Product;
import com.ixranex.ixranex.model.mine.fragment.MineOrderSubFragment;
import com.ixranex.ixranex.model.mine.fragment.OrderPayClickListener;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.BaseData;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineOrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Order> mDatas;

	private int mType;

	private MineOrderSubFragment mFragment;

	public MineOrderAdapter(Context context, ArrayList<Order> datas,
			MineOrderSubFragment fragment) {
		this.mContext = context;
		this.mDatas = datas;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the sibling adapters, returns the Order itself, or a placeholder Object when the
		// list is null.
		return mDatas != null ? mDatas.get(position) : new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View lookups happen once per inflated row; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mine_order, null);
			holder.mListView = convertView
					.findViewById(R.id.mine_order_list);
			holder.mTvButton1 = convertView
					.findViewById(R.id.mine_order_button_1);
			holder.mTvButton2 = convertView
					.findViewById(R.id.mine_order_button_2);
			holder.mTvClass = convertView
					.findViewById(R.id.mine_order_item_class);
			holder.mTvCount = convertView
					.findViewById(R.id.mine_order_item_count);
			holder.mTvMoney = convertView
					.findViewById(R.id.mine_order_item_money);
			holder.mTvState = convertView
					.findViewById(R.id.mine_order_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = mDatas.get(position);
		ArrayList<Product> products = order.getCommoditys();
		// A new CommonAdapter is built on every bind, so a recycled row's inner MyListView always
		// shows the current order's products.
		CommonAdapter<Product> adapter = new CommonAdapter<Product>(mContext,
				products, R.layout.item_order_sub) {
			@Override
			public void convert(com.ixranex.ixranex.util.adapter.ViewHolder holder, Product item, int position) {
				holder.setImageResource(item.getIcon(), R.id.order_item_icon);
				holder.setText(R.id.order_item_name, item.getName());
				holder.setText(R.id.order_item_price, "￥" + item.getPrice());
				holder.setText(R.id.order_item_count, "X" + item.getQuantity());

			}
		};
		holder.mListView.setAdapter(adapter);
		String system = order.getSystem();
		// order.getSystem() must be non-null because equals is called on it; only the values "1",
		// "2" and "3" set a category label here.
		if (system.equals("1")) {
			holder.mTvClass.setText("周边送");
		} else if (system.equals("2")) {
			holder.mTvClass.setText("生鲜购");
		} else if (system.equals("3")) {
			holder.mTvClass.setText("特卖团");
		}
		holder.mTvState.setText(order.getStatusDesc());
		holder.mTvCount.setText("总数:" + order.getTotalNum() + "件");
		holder.mTvMoney.setText("￥" + order.getTotalFee());

		int status = order.getStatus();
		// Both buttons are made visible again first because a recycled row may have had one hidden
		// by an earlier status; each branch below hides what it does not use.
		holder.mTvButton1.setVisibility(View.VISIBLE);
		holder.mTvButton2.setVisibility(View.VISIBLE);

		// Status to handlers: 0 gets cancel and pay; 1 gets only cancel on the second button; 5,
		// 6, 9 and 10 get only contact service; 12 gets contact service and comment; 13 gets
		// delete and contact service; 14 gets only delete; any other value gets delete and contact
		// service.
		if (status == 0) {
			holder.mTvButton1.setText("取消订单");
			holder.mTvButton2.setText("去付款");
			holder.mTvButton1.setOnClickListener(new CancelOrderListener(order));
			holder.mTvButton2
					.setOnClickListener(new OrderPayClickListener(mContext,
							order));
		} else if (status == 1) {
			holder.mTvButton1.setVisibility(View.GONE);
			holder.mTvButton2.setText("取消订单");
			holder.mTvButton2.setOnClickListener(new CancelOrderListener(order));
		} else if (status == 6 || status == 5 || status == 9 || status == 10) {
			holder.mTvButton1.setVisibility(View.GONE);
			holder.mTvButton2.setText("联系客服");
			holder.mTvButton2.setOnClickListener(new ContactServiceListener());
		} else if (status == 12) {
			holder.mTvButton1.setText("申请售后");
			holder.mTvButton1.setOnClickListener(new ContactServiceListener());
			holder.mTvButton2.setText("去评价");
			holder.mTvButton2.setOnClickListener(new CommentListener(order));
		} else if (status == 13) {
			holder.mTvButton1.setText("删除订单");
			holder.mTvButton1.setOnClickListener(new DelOrder(order));
			holder.mTvButton2.setText("联系客服");
			holder.mTvButton2.setOnClickListener(new ContactServiceListener());
		} else if (status == 14) {
			holder.mTvButton2.setText("删除订单");
			holder.mTvButton2.setOnClickListener(new DelOrder(order));
			holder.mTvButton1.setVisibility(View.GONE);
		} else {
			holder.mTvButton1.setText("删除订单");
			holder.mTvButton1.setOnClickListener(new DelOrder(order));
			holder.mTvButton2.setText("联系客服");
			holder.mTvButton2.setOnClickListener(new ContactServiceListener());
		}
		return convertView;
	}
	
	/**
	 * Posts principal and orderno, then acts on the parsed reply: success shows a toast and
	 * refreshes the fragment, codes 404, 505 and 605 each show their own string resource, and any
	 * other code shows nothing. RequestManager.init runs before every request, and the adapter
	 * itself is passed to addRequest.
	 */
	private void delOrder(final Order order) {
		RequestManager.init(mContext);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api/order/delete", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						CommonResponse response = GsonUtils.parser(result,
								CommonResponse.class);
						if (response.isSuccess()) {
							Toast.makeText(mContext, "刪除成功", Toast.LENGTH_SHORT)
							.show();
							mFragment.onRefresh();
						} else if (response.code == 404) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.order_detail_del_user_not_exit),
									Toast.LENGTH_SHORT).show();
						} else if (response.code == 505) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.order_detail_del_order_not_exit),
									Toast.LENGTH_SHORT).show();
						} else if (response.code == 605) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.order_detail_del_order_not_del),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				// getParams runs when Volley builds the request body, so the user id is read at
				// send time rather than when delOrder is called.
				params.put("principal", String.valueOf(
						IxranexApplication.getInstance()
								.getUserInfo(mContext).getId()));
				params.put("orderno", order.getOrderno());
				return params;
			}
		};

		RequestManager.addRequest(request, this);
	}

	/**
	 * Dials the city telephone number from the app-wide System settings; mContext must be an
	 * Activity, or the cast throws ClassCastException.
	 */
	class ContactServiceListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Utility.call(((Activity) mContext), com.ixranex.ixranex.bean.System.getAppSystem()
					.getmCityTel());
		}
	}

	/**
	 * Keeps the order captured at bind time and opens AddCommentActivity for it on tap.
	 */
	class CommentListener implements View.OnClickListener {

		private Order order;

		public CommentListener(Order order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			AddCommentActivity.launchActivity(mContext, order, false);
		}

	}

	/**
	 * Hands the order captured at bind time to delOrder; there is no confirmation step in between.
	 */
	class DelOrder implements View.OnClickListener {

		private Order order;

		public DelOrder(Order order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			delOrder(order);
		}

	}

	/**
	 * Shows the loading dialog before posting the cancel and dismisses it first thing in both the
	 * success and the error callback, so any reply or failure closes it.
	 */
	class CancelOrderListener implements View.OnClickListener {

		public Order order;

		public CancelOrderListener(Order order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			LoadingDialogUtils.showDialog(mContext);
			RequestManager.init(mContext);
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://203.0.113.10/api/order/cancle",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							LoadingDialogUtils.dismissDialog();
							BaseData response = GsonUtils.parser(result,
									BaseData.class);
							if (response.isSuccess()) {
								mFragment.onRefresh();
							} else {
								// On failure the server's own message is shown rather than a
								// mapped string resource.
								Toast.makeText(mContext, response.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							LoadingDialogUtils.dismissDialog();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("principal",
							IxranexApplication.getInstance()
									.getUserInfo(mContext).getId());
					params.put("orderno", String.valueOf(
							order.getOrderno()));
					return params;
				}
			};
			// This request is handed to addRequest with the context, whereas delOrder passes the
			// adapter.
			RequestManager.addRequest(request, mContext);
		}

	}

	/**
	 * The fields are private, but MineOrderAdapter can still read them because it encloses this
	 * class.
	 */
	class ViewHolder {
		private MyListView mListView;
		private TextView mTvClass;
		private TextView mTvState; // 状态
		private TextView mTvCount; // 总数
		private TextView mTvMoney; // 总计
		private TextView mTvButton1; // 按钮1
		private TextView mTvButton2; // 按钮2
	}
}
