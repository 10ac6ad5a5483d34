/*
 * Shows the user's orders in two tabs, current and history, which share one XListView and one
 * adapter. Each tab keeps its own cached list and page index, and orders, the list the adapter
 * draws, is rebuilt from whichever tab is showing. getOrders sends a paged request to the selected
 * tab's url, and its callbacks write into the tab that made the request, so a reply that arrives
 * after a tab switch does not land in the wrong tab. Delete and cancel results come back from the
 * adapter through the Handler. Payment results come through ListenerManager, and payOrder carries
 * the order being paid from onPayListener to the success or failure callback.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ixranex.ixranex.bizz.wxpay.WXPaymentImpl;
import com.ixranex.ixranex.model.mine.adapter.MyOrdersAdapter;
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.parser.OrderResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.OrderPayFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单
 */
public class MyOrderFragment extends OrderPayFragment implements
		XListView.IXListViewListener, ListenerManager.PaySuccessListener,ListenerManager.PayFailListener,ListenerManager.OnPayListener {
	/**
	 * Orders loaded so far for the current tab; kept apart from historyOrders so a tab switch can
	 * redisplay them without a new request.
	 */
	private ArrayList<Order> currentOrders = new ArrayList<Order>();
	private ArrayList<Order> historyOrders = new ArrayList<Order>();
	/**
	 * The list the adapter draws; it is always refilled from currentOrders or historyOrders, so on
	 * the current tab both lists hold the same Order objects.
	 */
	private ArrayList<Order> orders = new ArrayList<Order>();
	private MyOrdersAdapter adapter;

	/**
	 * Path of the selected tab; onRefresh and onLoadMore compare it with the two constants to pick
	 * which page index to change.
	 */
	private String url = CURRENT_ORDER_URL;

	private static final String CURRENT_ORDER_URL = "/order/current";
	private static final String HISTORY_ORDER_URL = "/order/history";
	@ViewInject(R.id.my_order_current)
	Button currentOrder;
	@ViewInject(R.id.my_order_history)
	Button historyOrder;
	@ViewInject(R.id.my_order_lv)
	XListView myOrderLv;
	@ViewInject(R.id.title)
	TextView title;

	private static final int PAGE_SIZE = 10;
	private int currentOrderPagesIndex = 0;
	private int historyOrderPagesIndex = 0;
	/**
	 * The page that getOrders actually sends; the start parameter is currentPage * PAGE_SIZE, so
	 * page 2 asks for offset 20.
	 */
	private int currentPage = currentOrderPagesIndex;
	private boolean isRefresh;
	
	/**
	 * The order handed to onPayListener; onPaySuccessListener reads it to update the status, and
	 * both result callbacks clear it.
	 */
	private Order payOrder;

	// 是否是当前订单
	private boolean isCurrent = true;
	/**
	 * Receives messages the adapter sends after deleting or cancelling an order; msg.obj must be
	 * the Order object, which is found in the lists with indexOf.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL_ORDER_SUCCESS:
				final Order order = (Order) msg.obj;
				delOrder(order);
				break;
			case CANCEL_ORDER_SUCCESS:
				Order o = (Order) msg.obj;
				// A cancelled order keeps its place in the list. The description is set only
				// through orders, and when the current tab is showing that is the same object held
				// in currentOrders.
				int index = orders.indexOf(o);
				if (index != -1) {
					orders.get(index).setStatus(14);
					orders.get(index).setStatusDesc("已取消");
					adapter.notifyDataSetChanged();
				}
				index = currentOrders.indexOf(o);
				if (index != -1) {
					currentOrders.get(index).setStatus(14);
				}
				break;
			}
		}

	};

	/**
	 * Message codes the adapter must use when posting to the handler given it in initData.
	 */
	public static final int DEL_ORDER_SUCCESS = 0x101;
	public static final int CANCEL_ORDER_SUCCESS = 0x102;

	/**
	 * Removed from all three lists so the order does not reappear after a tab switch.
	 */
	private void delOrder(final Order order) {
		orders.remove(order);
		adapter.notifyDataSetChanged();
		historyOrders.remove(order);
		currentOrders.remove(order);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister calls for the same three listeners in onDestroy.
		ListenerManager.getInstance().onRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onRegisterPayFailListener(this);
		ListenerManager.getInstance().onRegisterPayListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().onUnRegisterPayFailListener(this);
		ListenerManager.getInstance().onUnRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onUnRegisterPayListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container,
				false);
		// Fills the @ViewInject fields and binds the @OnClick methods, which initData relies on
		// when it uses myOrderLv.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each time the fragment resumes, both caches are dropped and page 0 of the selected tab
		// is reloaded behind a loading dialog; url is kept, so the same tab stays selected.
		currentPage = 0;
		currentOrderPagesIndex = 0;
		historyOrderPagesIndex = 0;
		currentOrders.clear();
		historyOrders.clear();
		orders.clear();
		isRefresh = true;
		getOrders(true);
	}

	@OnClick(R.id.my_order_current)
	public void currentBtn(View view) {
		url = CURRENT_ORDER_URL;
		isCurrent = true;
		// An empty cache triggers a fetch of page 0. Otherwise the cached orders are shown with no
		// request, and the tab's page index is left as it was.
		if (currentOrders.size() == 0) {
			currentOrderPagesIndex = 0;
			currentPage = currentOrderPagesIndex;
			getOrders(false);
		} else {
			orders.clear();
			orders.addAll(currentOrders);
			adapter.notifyDataSetChanged();
		}
		currentOrder.setBackgroundResource(R.drawable.shape_white_left_radius);
		historyOrder.setBackgroundResource(R.drawable.shape_trans_right_radius);
		currentOrder.setTextColor(getResources().getColor(R.color.bg_header));
		historyOrder.setTextColor(Color.WHITE);
	}

	@OnClick(R.id.my_order_history)
	public void historyBtn(View view) {
		url = HISTORY_ORDER_URL;
		isCurrent = false;
		// Same rule as currentBtn, applied to the history cache and page index.
		if (historyOrders.size() == 0) {
			historyOrderPagesIndex = 0;
			currentPage = historyOrderPagesIndex;
			getOrders(false);
		} else {
			orders.clear();
			orders.addAll(historyOrders);
			adapter.notifyDataSetChanged();
		}
		currentOrder.setBackgroundResource(R.drawable.shape_trans_left_radius);
		historyOrder.setBackgroundResource(R.drawable.shape_white_right_radius);
		historyOrder.setTextColor(getResources().getColor(R.color.bg_header));
		currentOrder.setTextColor(Color.WHITE);
	}

	@OnClick(R.id.header_left_img)
	public void back(View v) {
		mActivity.finish();
	}

	private void initData() {
		myOrderLv.setXListViewListener(this);
		myOrderLv.setHeaderDividersEnabled(false);
		myOrderLv.setFooterDividersEnabled(false);
		myOrderLv.setPullLoadEnable(true);
		myOrderLv.setPullRefreshEnable(true);
		adapter = new MyOrdersAdapter(mActivity, orders);
		adapter.setHandler(handler);
		myOrderLv.setAdapter(adapter);
	}

	private void getOrders(boolean isShowDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("principal", IxranexApplication.getInstance().getUserInfo(mActivity).getId());
		// start counts orders, not pages.
		params.put("start", currentPage * PAGE_SIZE + "");
		params.put("size", PAGE_SIZE + "");
		RequestManager.init(mActivity);
		if (isShowDialog) {
			LoadingDialogUtils.showDialog(mActivity);
		}
		// 应答归入发出请求时的标签页，即使用户已切换到另一个
		final String requestUrl = url;
		// The refresh flag is captured too, because the first reply clears isRefresh and a later
		// request may change it before this reply arrives.
		final boolean refresh = isRefresh;
		StringRequest request = new StringRequest(
				RequestManager
						.getUrl(
								url,
								params),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						Log.i("aaa", "order result-->" + result);
						myOrderLv.stopRefresh();
						myOrderLv.stopLoadMore();
						ArrayList<Order> myOrders = new ArrayList<Order>();
						OrderResponse response = GsonUtils.parser(result,
								OrderResponse.class);
						// A failed or empty reply still runs through the code below with an empty
						// list, after the no-more-data toast.
						if (response.isSuccess() && response.data != null
								&& response.data.size() > 0) {
							myOrders = response.data;
						} else {
							Toast.makeText(mActivity,
									getString(R.string.xlistview_no_more_data),
									Toast.LENGTH_SHORT).show();
						}
						// 如果是刷新
						if (refresh) {
							isRefresh = false;
							orders.clear();

							// A refresh replaces the requesting tab's cache; the pull-load setting
							// is left as it was on this path.
							if (requestUrl.equals(CURRENT_ORDER_URL)) {
								currentOrders.clear();
								currentOrders.addAll(myOrders);
								orders.addAll(currentOrders);
							} else {
								historyOrders.clear();
								historyOrders.addAll(myOrders);
								orders.addAll(historyOrders);
							}
							adapter.notifyDataSetChanged();
						} else {
							// Load-more appends to the requesting tab's cache and rebuilds orders
							// from it. For example, 10 cached orders plus a full page of 10 give
							// 20, and load-more stays on; a page of 4 gives 14 and turns load-more
							// off.
							orders.clear();
							if (requestUrl.equals(CURRENT_ORDER_URL)) {
								currentOrders.addAll(myOrders);
								orders.addAll(currentOrders);
							} else {
								historyOrders.addAll(myOrders);
								orders.addAll(historyOrders);
							}
							if (myOrders.size() < PAGE_SIZE) {
								myOrderLv.setPullLoadEnable(false);
							} else {
								myOrderLv.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
						}
						// 已切换到另一个标签页：仍显示那一页的订单
						if (!requestUrl.equals(url)) {
							orders.clear();
							orders.addAll(isCurrent ? currentOrders : historyOrders);
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
						myOrderLv.stopRefresh();
						myOrderLv.stopLoadMore();
						// 页码回到已显示的订单
						if (requestUrl.equals(CURRENT_ORDER_URL)) {
							currentOrderPagesIndex = currentOrders.size() / PAGE_SIZE - 1;
						} else {
							historyOrderPagesIndex = historyOrders.size() / PAGE_SIZE - 1;
						}
					}
				});
		RequestManager.addRequest(request, this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Only the selected tab's page index is reset; the other tab's cache and index stay
		// untouched.
		isRefresh = true;
		if (url.equals(CURRENT_ORDER_URL)) {
			currentOrderPagesIndex = 0;
		} else if (url.equals(HISTORY_ORDER_URL)) {
			historyOrderPagesIndex = 0;
		}
		currentPage = 0;
		getOrders(false);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isRefresh = false;
		if (url.equals(CURRENT_ORDER_URL)) {
			// The index is advanced before the request is sent; the error listener moves it back
			// if the request fails.
			currentPage = ++currentOrderPagesIndex;
		} else if (url.equals(HISTORY_ORDER_URL)) {
			currentPage = ++historyOrderPagesIndex;
		}
		getOrders(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result must carry the order number under "order". The first visible order with that
		// number is removed from all three lists, and the method returns right away, so the index
		// shift caused by remove never matters.
		if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
			String orderNo = data.getStringExtra("order");
			for (int i = 0; i < orders.size(); i++) {
				Order order = orders.get(i);
				if (order.getOrderno().equals(orderNo)) {
					orders.remove(order);
					historyOrders.remove(order);
					currentOrders.remove(order);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void onPayFailListener() {
		payOrder = null;
		SmartToast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPaySuccessListener() {
		// 修改本地订单状态
		if (payOrder != null) {
			int index = currentOrders.indexOf(payOrder);
			if (index != -1) {
				currentOrders.get(index).setStatus(1);
			}
			index = orders.indexOf(payOrder);
			if (index != -1) {
				orders.get(index).setStatus(1);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		payOrder = null;
		SmartToast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPayListener(Order order) {
		// A null order is ignored. Pay type 1 goes through the base class's onCommitOrder, whose
		// callback reports success through ListenerManager, the manager this fragment registered
		// with in onCreate. Pay type 4 starts WXPaymentImpl with the order number. For any other
		// type nothing is started, but payOrder stays set.
		if (order != null) {
			payOrder = order;
			AppLog.Logd("Shi", "getPayType:::" + payOrder.getPayType());
			switch (payOrder.getPayType()) {
			case 1:
				onCommitOrder(Constant.PRODUCT_TYPE_ENTITY, order.getOrderno(),
						order.getTotalFee()+"", "宅社区",
						new PayCallBack() {
							@Override
							public void onPaySuccess() {
								ListenerManager.getInstance().notifyPaySuccessListener();
							}
						});
				break;
				case 4:
					WXPaymentImpl wxp = new WXPaymentImpl(getActivity(), 
							order.getOrderno(), order.getTotalFee()+"", order.getOrderno());
					wxp.onPay();
					break;			
			}
		}
	}
}
