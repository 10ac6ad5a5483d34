/*
 * Loads one order by the number passed in the intent, fills the detail views, and picks the text
 * and visibility of the two action buttons from the order's status code. Clicks on those buttons
 * use the same status codes to cancel, call the city phone line, delete, go to payment, or open
 * the comment screen. orderDetail is set only after a successful load, and every action checks it
 * or runs after it. The activity listens for payment success and failure through the
 * ListenerManager singleton from onCreate to onDestroy, and reloads the order after a success.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bizz.alipay.IPayment;
import com.ixranex.ixranex.bizz.alipay.PayOrder;
import com.ixranex.ixranex.bizz.alipay.PaymentImpl;
import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.mine.adapter.DetailOrderAdapter;
import com.ixranex.ixranex.model.mine.bean.OrderDetail;
import com.ixranex.ixranex.model.mine.bean.Product;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.model.mine.parser.OrderDetailResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.BaseData;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.view.BMListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity
		implements ListenerManager.PaySuccessListener,
		ListenerManager.PayFailListener {

	/**
	 * Intent extra key under which callers pass the order number; without it, nothing is loaded.
	 */
	public static final String EXTRA_ORDER_NUM = "order_num";
	/** 删除订单 */
	@ViewInject(R.id.order_detail_del)
	Button delOrder;
	@ViewInject(R.id.order_detail_address)
	TextView detailAddress;

	@ViewInject(R.id.order_detail_buyer)
	TextView orderBuyer;
	@ViewInject(R.id.order_detail_number)
	TextView orderNum;
	@ViewInject(R.id.order_detail_state)
	TextView orderState;
	@ViewInject(R.id.order_detail_time)
	TextView orderTime;

	/**
	 * Order number read from the intent and sent as orderno when fetching the detail.
	 */
	private String orderNo;
	@ViewInject(R.id.order_detail_shop_name)
	TextView shopName;
	@ViewInject(R.id.order_detail_totalprice)
	TextView totalPrice;
	@ViewInject(R.id.order_detail_totalcount)
	TextView totalCount;
	@ViewInject(R.id.order_detail_mobile)
	TextView mobile;
	@ViewInject(R.id.order_detail_distribution_charge)
	TextView distributionCharge;
	@ViewInject(R.id.order_detail_coupon)
	TextView coupon;
	/**
	 * Bound to the same view id as orderState, so both fields refer to one view; setDatas writes
	 * the status text through this field.
	 */
	@ViewInject(R.id.order_detail_state)
	TextView payStatus;
	@ViewInject(R.id.order_detail_pay)
	Button pay;
	@ViewInject(R.id.orders)
	BMListView orders;

	/**
	 * Null until getOrderDetail gets a successful reply; the click handlers read status and order
	 * number from it.
	 */
	private OrderDetail orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_order);
		// 注册支付监听
		ListenerManager.getInstance().onRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onRegisterPayFailListener(this);
		// Runs after setContentView so the annotated views and click handlers bind to the inflated
		// layout.
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解绑监听
		ListenerManager.getInstance().onUnRegisterPayFailListener(this);
		ListenerManager.getInstance()
				.onUnRegisterPaySuccessListener(this);
	}

	private void initData() {
		TextView title = findViewById(R.id.title);
		title.setText("订单详情");

		// Without the extra, no request is made, orderDetail stays null, and the pay and delete
		// buttons do nothing.
		if (getIntent().hasExtra(EXTRA_ORDER_NUM)) {
			orderNo = getIntent().getStringExtra(EXTRA_ORDER_NUM);
			getOrderDetail();
		}
	}

	/**
	 * 获得订单详情
	 */
	private void getOrderDetail() {
		// The loading dialog is dismissed in both the success and error callbacks below.
		LoadingDialogUtils.showDialog(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderno", orderNo);
		RequestManager.init(this);
		StringRequest stringRequest = new StringRequest(
				RequestManager.getUrl("/order/detail", hashMap),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						OrderDetailResponse response = GsonUtils
								.parser(result, OrderDetailResponse.class);
						// A failed or empty reply only closes the dialog; the views keep their
						// layout defaults.
						if (response.isSuccess() && response.data != null) {
							orderDetail = response.data;
							// The field is set before setDatas runs because setDatas reads
							// getSystem from orderDetail rather than from its parameter.
							setDatas(response.data);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadingDialogUtils.dismissDialog();

					}
				});
		RequestManager.addRequest(stringRequest, this);
	}

	/**
	 * 设置商品数据
	 */
	protected void setDatas(OrderDetail data) {
		ArrayList<Product> commodities = data.getCommodities();
		if (commodities != null) {
			orders.setAdapter(new DetailOrderAdapter(this, commodities));
			// Sums the quantity of every product; for example, items with quantities 3 and 1 give
			// a total of 4.
			int quantity = 0;// 订单商品的总数量
			for (int i = 0; i < commodities.size(); i++) {
				quantity = quantity + commodities.get(i).getQuantity();
			}
			totalCount.setText("总计:" + quantity + "份");
		}
		// Values other than 1, 2 or 3 leave the shop name from the layout unchanged.
		String system = orderDetail.getSystem();// 订单所属的系统类型，1周边送、2生鲜购、3特卖团
		if (system.equals("1")) {
			shopName.setText("周边送");
		} else if (system.equals("2")) {
			shopName.setText("生鲜购");
		} else if (system.equals("3")) {
			shopName.setText("特卖团");
		}

		// The remaining fields are copied as-is; money values get a currency sign in front of the
		// raw server value.
		orderNum.setText(data.getOrderno());
		orderTime.setText(data.getCreateTime());
		distributionCharge.setText("￥" + data.getDeliverFee());
		coupon.setText("￥" + data.getCardValue());
		totalPrice.setText("￥" + data.getTotalFee());
		orderBuyer.setText(data.getAddress().getName());
		mobile.setText(data.getAddress().getMobile());
		detailAddress.setText(data.getAddress().getLocation());

		// The status code drives both the button setup below and the dispatch in delOrder(View)
		// and pay(View).
		int status = data.getStatus();
		payStatus.setText(data.getStatusDesc());
		// 根据订单状态设置按钮
		if (status == 0) {
			// Status 0 matches none of the branches below, so the pay button stays visible with
			// this label and the delete button reads as cancel.
			pay.setText("去付款");
			delOrder.setText("取消订单");
		}
		// Status 1 hides pay and offers cancel; 12 only relabels pay for commenting; 5, 6, 9 and
		// 10 hide pay and offer customer service; 13 and 14 hide pay and offer delete. Any other
		// status keeps the layout defaults.
		if (status == 1) {
			pay.setVisibility(View.INVISIBLE);
			delOrder.setText("取消订单");
		} else if (status == 12) {
			pay.setText("去评价");
		} else if (status == 5 || status == 6 || status == 9 || status == 10) {
			pay.setVisibility(View.INVISIBLE);
			delOrder.setText("联系客服");
		} else if (status == 13 || status == 14) {
			pay.setVisibility(View.INVISIBLE);
			delOrder.setText("删除订单");
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.title_left_btn)
	public void back(View v) {
		this.finish();
	}

	/**
	 * 根据订单状态取消订单、联系客服或删除订单
	 * 
	 * @param v
	 */
	@OnClick(R.id.order_detail_del)
	public void delOrder(View v) {
		// Clicks before the detail has loaded are ignored.
		if (orderDetail == null) {
			return;
		}
		int status = orderDetail.getStatus();
		// Status 0 or 1 cancels, 5, 6, 9 or 10 dials the city phone number, 12, 13 or 14 deletes;
		// any other status does nothing.
		switch (status) {
		case 0:
		case 1:
			cancelOrder();
			break;
		case 5:
		case 6:
		case 9:
		case 10:
			// The fully qualified name is needed because a plain System would refer to
			// java.lang.System.
			Utility.call(this,
					com.ixranex.ixranex.bean.System.getAppSystem().getmCityTel());
			break;
		case 12:
		case 13:
		case 14:
			delOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除订单
	 */
	private void delOrder() {
		RequestManager.init(this);
		// A POST whose form body comes from getParams below instead of from a query string built
		// by getUrl.
		StringRequest sr = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api/order/delete", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						CommonResponse response = GsonUtils.parser(result,
								CommonResponse.class);
						if (response.isSuccess()) {
							Toast.makeText(OrderDetailActivity.this, "刪除成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							// On success the order number goes back to the caller as the order
							// extra with RESULT_OK; the activity itself stays open.
							intent.putExtra("order", orderDetail.getOrderno());
							setResult(RESULT_OK, intent);
						} else if (response.code == 404) {
							Toast.makeText(OrderDetailActivity.this,
									getString(
											R.string.order_detail_del_user_not_exit),
									Toast.LENGTH_SHORT).show();
						} else if (response.code == 505) {
							Toast.makeText(OrderDetailActivity.this,
									getString(
											R.string.order_detail_del_order_not_exit),
									Toast.LENGTH_SHORT).show();
						} else if (response.code == 605) {
							Toast.makeText(OrderDetailActivity.this,
									getString(
											R.string.order_detail_del_order_not_del),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
					}
				}) {
			// Volley calls this when it builds the request body, so the user id and orderDetail
			// are read at send time, not when the request is created.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("principal", IxranexApplication.getInstance()
						.getUserInfo(OrderDetailActivity.this).getId());
				hashMap.put("orderno", orderDetail.getOrderno());
				return hashMap;
			}
		};

		RequestManager.addRequest(sr, this);
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Shown before sending; both callbacks dismiss it.
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);
		StringRequest sr = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api/order/cancle", new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						BaseData response = GsonUtils.parser(result,
								BaseData.class);
						// On failure the server's own message text is shown to the user.
						if (response.isSuccess()) {
							Toast.makeText(OrderDetailActivity.this,
									"您的订单已经取消", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(OrderDetailActivity.this,
									response.message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("principal", IxranexApplication.getInstance()
						.getUserInfo(OrderDetailActivity.this).getId());
				hashMap.put("orderno", orderDetail.getOrderno() + "");
				return hashMap;
			}
		};
		RequestManager.addRequest(sr, this);
	}

	/**
	 * 选择支付方式
	 * 
	 * @param v
	 */
	@OnClick(R.id.order_detail_pay)
	public void pay(View v) {
		// Status 12 opens the comment screen instead of payment; otherwise PayActivity gets the
		// pay total and order number.
		if (orderDetail != null) {
			if (orderDetail.getStatus() == 12) {
				AddCommentActivity.launchActivity(this, orderDetail, true);
				return;
			}
			Intent intent = new Intent(OrderDetailActivity.this,
					PayActivity.class);
			// The amount sent is getPayTotal, a different getter from the getTotalFee shown in the
			// total price view.
			intent.putExtra(IntentBundleKey.MONEY, orderDetail.getPayTotal());
			intent.putExtra(IntentBundleKey.ORDER_SN, orderDetail.getOrderno());
			startActivity(intent);
		}
	}

	/**
	 * 调用支付宝支付
	 */
	private void aliPay() {
		IPayment iPayment = new PaymentImpl();
		PayOrder payOrder = new PayOrder();
		payOrder.setmAccountId("seller@merchant.example");
		payOrder.setmMerchantId("YOUR_ALIPAY_PARTNER_ID");
		payOrder.setmNotifyUrl("http://203.0.113.10/api/alipayCallback");
		payOrder.setmOrderNo(orderDetail.getOrderno());
		payOrder.setmProductPrice(orderDetail.getTotalFee() + "");
		payOrder.setmProductName("宅社区");
		String userName = IxranexApplication.getInstance()
				.getUserInfo(OrderDetailActivity.this).getName();
		payOrder.setmProductDesc(userName + "购买" + "宅社区");
		iPayment.onPay(OrderDetailActivity.this, payOrder,
				new IPayment.PayCallBack() {

					@Override
					public void onFail(String error) {
						ListenerManager.getInstance()
								.notifyPayFailListener();
					}

					@Override
					public void onError(String message) {
						ListenerManager.getInstance()
								.notifyPayFailListener();
					}

					@Override
					public void onComplete() {
						ListenerManager.getInstance()
								.notifyPaySuccessListener();
					}

					@Override
					public void onCancel() {
						ListenerManager.getInstance()
								.notifyPayFailListener();
					}
				});
	}

	@Override
	public void onPayFailListener() {
		// Called through ListenerManager when a payment reports failure, error or cancellation.
		SmartToast.makeText(this, "付款失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPaySuccessListener() {
		// Fetches the order again so the status and buttons show the result of the payment.
		getOrderDetail();
		SmartToast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
	}
}
