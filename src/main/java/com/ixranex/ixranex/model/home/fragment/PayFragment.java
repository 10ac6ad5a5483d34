/*
 * Lets the user pick a payment method for an existing order, submits that choice to the server,
 * then starts the matching payment flow. Amount and order number come from the host activity's
 * intent in onCreate, where the fragment also registers with the ListenerManager singleton for pay
 * success and failure; onDestroy unregisters both. onClick records the chosen method in payWay and
 * swaps the row icons, and the commit button calls pay(). The success listener of pay() branches
 * on payWay to announce success directly, start WXPaymentImpl, or run onCommitOrder from
 * OrderPayFragment. Both pay callbacks show a toast, open MyOrderActivity and finish the host
 * activity.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.OrderInfo;
import com.ixranex.ixranex.bizz.wxpay.WXPaymentImpl;
import com.ixranex.ixranex.model.mine.activity.MyOrderActivity;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.OrderPayFragment;

public class PayFragment extends OrderPayFragment implements View.OnClickListener,
		ListenerManager.PaySuccessListener, ListenerManager.PayFailListener {
	/**
	 * Values 1, 3 and 4 match the payType strings that pay() sends; PAY_WAY_NORMAL means no method
	 * has been chosen yet.
	 */
	private static final int PAY_WAY_ZHI_FU_BAO = 1;
	private static final int PAY_WAY_ONLINE = 2;
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	private static final int PAY_WAY_WEIXIN_PAY = 4;
	private static final int PAY_WAY_NORMAL = 256;
	/**
	 * Shown as-is after the currency sign and passed unchanged to the payment calls; it is never
	 * parsed as a number here.
	 */
	private String mMoney;
	private String mOrderSn;
	private TextView mTvCommit;
	private TextView mTvMoney;
	/**
	 * Stays PAY_WAY_NORMAL until a method row is tapped; pay() reads it to build the request, and
	 * the success listener reads it again when the server replies.
	 */
	private int payWay = PAY_WAY_NORMAL;
	private LinearLayout mLlAlipay;
	private ImageView mIvAlipay;
	private LinearLayout mLlWx;
	private ImageView mIvWx;
	private LinearLayout mLlXianXia;
	private ImageView mIvXianXia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMoney = getActivity().getIntent().getStringExtra(IntentBundleKey.MONEY);
		mOrderSn = getActivity().getIntent().getStringExtra(
				IntentBundleKey.ORDER_SN);
		// Each registration here is matched by an unregistration in onDestroy, so the singleton
		// stops holding this fragment once it is destroyed.
		ListenerManager.getInstance().onRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onRegisterPayFailListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pay, container, false);
	}

	@Override
	public void onDestroy() {
		ListenerManager.getInstance()
				.onUnRegisterPayFailListener(this);
		ListenerManager.getInstance().onUnRegisterPaySuccessListener(
				this);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("在线支付");
	}

	private void initViews(View view) {
		mTvCommit = view.findViewById(R.id.pay_commit);
		mTvMoney = view.findViewById(R.id.pay_money);
		mTvCommit.setOnClickListener(this);
		mTvMoney.setText("￥"+mMoney);
		mLlAlipay = view.findViewById(R.id.pay_way_ll_alipay);
		mIvAlipay = view.findViewById(R.id.pay_way_iv_alipay);
		mLlAlipay.setOnClickListener(this);
		mLlWx = view.findViewById(R.id.pay_way_ll_wx);
		mIvWx = view.findViewById(R.id.pay_way_iv_wx);
		mLlWx.setOnClickListener(this);
		mLlXianXia = view.findViewById(R.id.pay_way_ll_xian_xia);
		mIvXianXia = view.findViewById(R.id.pay_way_iv_xian_xia);
		mLlXianXia.setOnClickListener(this);
		// All three markers start unfocused, matching the initial no-choice value of payWay.
		reset();
	}

	private void reset() {
		mIvAlipay.setImageResource(R.drawable.iocn_normal_fang_kuai);
		mIvWx.setImageResource(R.drawable.iocn_normal_fang_kuai);
		mIvXianXia.setImageResource(R.drawable.iocn_normal_fang_kuai);
	}

	@Override
	public void onClick(View v) {
		// Each method row first resets every marker and then focuses its own, so exactly one row
		// ever shows as selected.
		switch (v.getId()) {
		case R.id.pay_way_ll_alipay:
			reset();
			mIvAlipay.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_ZHI_FU_BAO;
			break;
		case R.id.pay_way_ll_wx:
			reset();
			mIvWx.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_WEIXIN_PAY;
			break;
		case R.id.pay_way_ll_xian_xia:
			reset();
			mIvXianXia.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_HUO_DAO_FU_KUAN;
			break;
		case R.id.pay_commit:
			pay();
			break;
		}
	}

	private void pay() {
		// The toast appears before the method check, so it is shown even when pay() then returns
		// without sending anything.
		SmartToast.makeText(getActivity(),"正在提交,请稍后...", Toast.LENGTH_SHORT)
				.show();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/order/paytype");
		// principal carries the logged-in user's id and orderno the order number taken from the
		// intent.
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		url.setmGetParamPrefix("orderno").setmGetParamValues(mOrderSn);
		// Maps payWay to the payType value; tapping the wx row, for example, sets payWay to 4 and
		// sends payType "4". With nothing chosen, the default case returns and no request is made.
		switch (payWay) {
		case PAY_WAY_ZHI_FU_BAO:
			url.setmGetParamPrefix("payType").setmGetParamValues("1");
			break;
		case PAY_WAY_HUO_DAO_FU_KUAN:
			url.setmGetParamPrefix("payType").setmGetParamValues("3");
			break;
		case PAY_WAY_WEIXIN_PAY:
			url.setmGetParamPrefix("payType").setmGetParamValues("4");
			break;
		default:
			return;
		}
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		// The request goes out as POST and is parsed by NearbyPostOrderParser, whose result the
		// success listener expects to be an OrderInfo.
		param.setPostRequestMethod();
		param.setmParserClassName(NearbyPostOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createPostOrderReqSuccessListener(),
				createPostOrderReqErrorListener(), param);
	}

	private Response.Listener<Object> createPostOrderReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				} else {
					if (object instanceof OrderInfo) {
						OrderInfo oi = (OrderInfo) object;
						if (oi != null) {
							// Only an OrderInfo whose getmId() is 11 moves on to payment; any
							// other value shows the server's message and stops there.
							if (oi.getmId() == 11) {
								SmartToast.makeText(getActivity(),"提交成功",
										Toast.LENGTH_SHORT).show();
								// PAY_WAY_HUO_DAO_FU_KUAN needs no further payment step, so
								// success is announced at once through ListenerManager, where this
								// fragment is registered.
								if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
									ListenerManager.getInstance().notifyPaySuccessListener();
								} else if (payWay == PAY_WAY_WEIXIN_PAY) {
								    // Hands the order number and amount to WXPaymentImpl and
								    // starts it with onPay(); no success is announced on this
								    // path.
								    WXPaymentImpl wxp = new WXPaymentImpl(getActivity(), mOrderSn, mMoney,mOrderSn);
						            wxp.onPay();
								} else if (payWay == PAY_WAY_ZHI_FU_BAO) {
									// Success is announced only when the PayCallBack given to
									// onCommitOrder fires.
									onCommitOrder(Constant.PRODUCT_TYPE_ENTITY, mOrderSn, mMoney,"喵社区", new PayCallBack() {
												@Override
												public void onPaySuccess() {
									            	ListenerManager.getInstance().notifyPaySuccessListener();
											}
										});
								} else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
							    	ListenerManager.getInstance().notifyPaySuccessListener();
								} 
							} else {
								SmartToast.makeText(getActivity(),oi.getmMessage(),Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createPostOrderReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A reply that arrives after the fragment has left its activity is dropped,
				// because the toast needs the activity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Only logs and shows a toast; payWay and the selected row stay as they were, so
				// the user can tap commit again.
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast
						.makeText(getActivity(), R.string.error_for_request,
								Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	public void onPayFailListener() {
		SmartToast.makeText(getActivity(), "付款失败",
				Toast.LENGTH_SHORT).show();
		// Both outcomes open MyOrderActivity and finish mActivity, the host activity, so Back does
		// not return to this payment screen.
		Intent intent = new Intent(mActivity, MyOrderActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onPaySuccessListener() {
		SmartToast.makeText(getActivity(), "付款成功",
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mActivity, MyOrderActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

}
