/*
 * Lets the user pay an amount to the party decoded from a scanned code. onCreate parses the
 * capture string from the host intent into mCaptureResult, and the views collect an amount, an
 * optional offset and a pay method. The commit button runs pay(), which validates, builds mJson
 * through getJson() and posts it in requestData(). The OrderInfo reply then starts WeChat or
 * Alipay payment, or reports success at once for the offline method. ListenerManager delivers
 * success or failure, which finishes the host activity and opens the evaluation screen or the
 * order list.
 */
package com.ixranex.ixranex.qr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.ixranex.ixranex.model.home.listener.OffsetSelectListener;
import com.ixranex.ixranex.model.mine.activity.MyOrderActivity;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.qr.CaptureParser;
import com.ixranex.ixranex.qr.CaptureResult;
import com.ixranex.ixranex.qr.activities.CaptureEvaActivity;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.OrderPayFragment;

import org.json.JSONStringer;

public class CapturePayFragment extends OrderPayFragment implements
		View.OnClickListener, ListenerManager.PaySuccessListener,
		ListenerManager.PayFailListener {
	/**
	 * Sentinel meaning no method has been picked yet; pay() refuses to submit while payWay still
	 * holds it. The other values are sent unchanged as payType in the order JSON.
	 */
	private static final int PAY_WAY_NORMAL = 256;
	private static final int PAY_WAY_ZHI_FU_BAO = 1;
	private static final int PAY_WAY_ONLINE = 2;
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3;
	private static final int PAY_WAY_WEIXIN_PAY = 4;
	private String mCaptureString;
	private EditText mEtMoney;
	private LinearLayout mLlOffset;
	private TextView mTvOffset;
	private TextView mTvOffsetValue;
	private LinearLayout mLlPayMoney;
	private TextView mTvPayMoney;
	private TextView mTvCommit;

	private int payWay = PAY_WAY_NORMAL;

	private LinearLayout mLlAlipay;

	private ImageView mIvAlipay;

	private LinearLayout mLlWx;

	private ImageView mIvWx;

	private LinearLayout mLlXianXia;

	private ImageView mIvXianXia;

	private String mJson;

	private CaptureResult mCaptureResult;

	private TextView mTvName;

	private String mOrderSn;
	private String mOffsetId;
	/**
	 * Starts at "0" so the subtraction in getPayMoney leaves the amount unchanged until an offset
	 * is chosen in onActivityResult.
	 */
	private String mOffsetValue = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so pay results are delivered to this fragment
		// from creation to destruction.
		ListenerManager.getInstance().onRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onRegisterPayFailListener(this);
		mCaptureString = getActivity().getIntent().getStringExtra(
				IntentBundleKey.CAPTURE_STRING);
		CaptureParser mParser = new CaptureParser();
		Object mObject = mParser.fromJson(mCaptureString);
		// If the string does not parse to a CaptureResult, mCaptureResult stays null, no name is
		// shown and getJson() returns null, so pay() stops with an order-creation error.
		if (mObject != null && mObject instanceof CaptureResult) {
			mCaptureResult = (CaptureResult) mObject;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_capture_pay, container, false);
	}

	@Override
	public void onDestroy() {
		ListenerManager.getInstance().onUnRegisterPayFailListener(this);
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

	/**
	 * init header view info
	 */
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("支付");
	}

	/**
	 * initialize views
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		mTvName = view.findViewById(R.id.capture_pay_name);
		if (mCaptureResult != null) {
			mTvName.setText(mCaptureResult.getName());
		}
		mEtMoney = view.findViewById(R.id.capture_pay_et);
		// The watcher uses mLlPayMoney and mTvPayMoney, which are looked up further down, so it
		// relies on no text change happening before initViews finishes.
		mEtMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					mLlPayMoney.setVisibility(View.INVISIBLE);
				} else {
					mLlPayMoney.setVisibility(View.VISIBLE);
					// getPayMoney() runs on every keystroke and shows its own toasts, so a bad
					// entry such as "1..2" raises a warning while typing and the label reads
					// "￥null".
					mTvPayMoney.setText("￥" + getPayMoney());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLlOffset = view.findViewById(R.id.capture_pay_ll_offset);
		mLlOffset.setOnClickListener(new OffsetSelectListener(this));

		mTvOffset = view.findViewById(R.id.capture_pay_offset);

		mTvOffsetValue = view
				.findViewById(R.id.capture_pay_offset_value);

		mLlPayMoney = view
				.findViewById(R.id.capture_pay_ll_money);

		mTvPayMoney = view.findViewById(R.id.capture_pay_money);

		mTvCommit = view.findViewById(R.id.capture_pay_commit);
		mTvCommit.setOnClickListener(this);

		mLlAlipay = view
				.findViewById(R.id.capture_pay_way_ll_alipay);

		mLlAlipay.setOnClickListener(this);

		mIvAlipay = view.findViewById(R.id.capture_pay_way_iv_alipay);

		mLlWx = view.findViewById(R.id.capture_pay_way_ll_wx);

		mLlWx.setOnClickListener(this);

		mIvWx = view.findViewById(R.id.capture_pay_way_iv_wx);

		mLlXianXia = view.findViewById(R.id.capture_pay_way_ll_xian_xia);

		mLlXianXia.setOnClickListener(this);

		mIvXianXia = view.findViewById(R.id.capture_pay_way_iv_xian_xia);

	}

	/**
	 * Returns the entered amount minus mOffsetValue, formatted by Utility.dot2, or null after
	 * showing a toast when the field is empty, has more than one dot or fails to parse. For
	 * example, "50.5" with offset "10" gives 40.5, and "5" with offset "10" goes negative and is
	 * clamped to 0.0.
	 */
	protected String getPayMoney() {
		String mReturn = null;
		String mStr = mEtMoney.getText().toString().trim();

		if (TextUtils.isEmpty(mStr)) {
			SmartToast.makeText(getActivity(), "请输入消费金额", Toast.LENGTH_SHORT).show();
		} else if (countStr(mStr, ".") > 1) {
			SmartToast.makeText(getActivity(), "输入的消费金额格式不合法", Toast.LENGTH_SHORT).show();

		} else {
			double mResult;
			try {
				// Double.valueOf still accepts forms such as "1e3", so the dot count is only a
				// first filter. A null mOffsetValue, when the offset extra was absent, throws here
				// and lands in the catch.
				mResult = Double.valueOf(mStr) - Double.valueOf(mOffsetValue);
				if (mResult < 0) {
					mResult = 0.0D;
				}
			} catch (Exception e) {
				SmartToast.makeText(getActivity(), "获取支付金额出错", Toast.LENGTH_SHORT).show();
				return mReturn;
			}
			mReturn = Utility.dot2(mResult);
		}

		return mReturn;
	}

	/**
	 * Counts non-overlapping occurrences of sub by finding the first match and recursing on the
	 * rest of the string. For "1.2.3" and ".", the call sees a dot at index 1, recurses on "2.3",
	 * then on "3", which has none, for a total of 2.
	 */
	public static int countStr(String text, String sub) {
		int counter = 0;
		if (text.indexOf(sub) == -1) {
			return 0;
		} else if (text.indexOf(sub) != -1) {
			counter++;
			counter += countStr(text.substring(text.indexOf(sub) + sub.length()), sub);
			return counter;
		}
		return 0;
	}

	@Override
	public void requestData() {
		SmartToast.makeText(getActivity(), "正在提交,请稍后...", Toast.LENGTH_SHORT).show();
		HttpURL mHttpURL = new HttpURL();
		mHttpURL.setmBaseUrl("http://203.0.113.50/api/lineserver/buy");
		mHttpURL.setmGetParamPrefix("principal").setmGetParamValues(
				IxranexApplication.getInstance().getUserInfo(getActivity())
						.getId());
		mHttpURL.setmGetParamPrefix("cashJson").setmGetParamValues(mJson);
		RequestParam mRequestParam = new RequestParam();
		mRequestParam.setmHttpURL(mHttpURL);
		mRequestParam.setPostRequestMethod();
		mRequestParam
				.setmParserClassName(NearbyPostOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createPostOrderReqSuccessListener(),
				createPostOrderReqErrorListener(), mRequestParam);
	}

	private Response.Listener<Object> createPostOrderReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The reply can arrive after the user has left, so it is dropped once the fragment
				// has no activity.
				if (getActivity() == null || isDetached()) {
					// 如果Fragment已经消失，不再显示返回数据，直接退出。
					// If the fragment has disappeared, no longer display the
					// data is returned directly to exit.
					return;
				}
				if (object instanceof OrderInfo) {
					OrderInfo orderInfo = (OrderInfo) object;
					if (orderInfo != null) {

						// Only this id is treated as an accepted order. Any other id shows the
						// server's message and nothing is paid.
						if (orderInfo.getmId() == 11) {
							// Kept for onPaySuccessListener, which passes it to the evaluation
							// screen.
							mOrderSn = orderInfo.getmOrderSn();
							SmartToast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT)
									.show();
							// The offline method needs no payment step, so success is announced as
							// soon as the order is accepted.
							if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
								ListenerManager.getInstance()
										.notifyPaySuccessListener();
							} else if (payWay == PAY_WAY_WEIXIN_PAY) {
								// The amount is computed again from the current field and offset,
								// not from the value that was sent in mJson.
								WXPaymentImpl mWXPaymentImpl = new WXPaymentImpl(
										getActivity(), orderInfo.getmOrderSn(),
										getPayMoney(), orderInfo.getmOrderSn(),
										"/lineserver/wxpayCallback");
								mWXPaymentImpl.onPay();
							} else if (payWay == PAY_WAY_ZHI_FU_BAO) {
								// The PayCallBack only turns Alipay success into the shared
								// ListenerManager success path. Failures are not routed here.
								onCommitOrder(
										Constant.PRODUCT_TYPE_ENTITY,
										orderInfo.getmOrderSn(),
										getPayMoney(),
										"喵社区",
										"/lineserver/alipayCallback",
										new PayCallBack() {

											@Override
											public void onPaySuccess() {
												ListenerManager
														.getInstance()
														.notifyPaySuccessListener();

											}
										});
							} else if (payWay == PAY_WAY_HUO_DAO_FU_KUAN) {
								ListenerManager.getInstance()
										.notifyPaySuccessListener();
							}

						} else {
							SmartToast.makeText(getActivity(),
									orderInfo.getmMessage(), Toast.LENGTH_SHORT).show();
						}

					}

				}
			}
		};
	}

	/**
	 * Logs the Volley message and shows a generic error. Nothing is retried, and mJson stays set
	 * until the next getJson() call.
	 */
	private Response.ErrorListener createPostOrderReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load"
						+ volleyError.getMessage());
				SmartToast.makeText(getActivity(),
						R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Clears all three method icons so that only the option just tapped shows as selected.
	 */
	private void reset() {
		mIvAlipay.setImageResource(R.drawable.iocn_normal_fang_kuai);
		mIvWx.setImageResource(R.drawable.iocn_normal_fang_kuai);
		mIvXianXia.setImageResource(R.drawable.iocn_normal_fang_kuai);

	}

	@Override
	public void onClick(View v) {
		// The three option rows only record payWay. The order is sent only from the commit button
		// through pay().
		switch (v.getId()) {
		case R.id.capture_pay_way_ll_alipay:
			reset();
			mIvAlipay.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_ZHI_FU_BAO;
			break;
		case R.id.capture_pay_way_ll_wx:
			reset();
			mIvWx.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_WEIXIN_PAY;
			break;
		case R.id.capture_pay_way_ll_xian_xia:
			reset();
			mIvXianXia.setImageResource(R.drawable.iocn_focus_fang_kuai);
			payWay = PAY_WAY_HUO_DAO_FU_KUAN;
			break;
		case R.id.capture_pay_commit:
			pay();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order: amount present and valid, method chosen, JSON built, user logged in.
	 * The first failure shows its toast and nothing is sent.
	 */
	private void pay() {

		if (mEtMoney.length() == 0) {
			SmartToast.makeText(getActivity(), "请输入消费金额", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(getPayMoney())) {
			if (payWay == PAY_WAY_NORMAL) {
				SmartToast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(getJson())) {
				SmartToast.makeText(getActivity(), "创建订单出错", Toast.LENGTH_SHORT).show();
			} else if (!Utility.isLogin(getActivity())) {
				SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				requestData();
			}
		}
	}

	/**
	 * Rebuilds mJson from payWay, the current amount and the capture id, and returns null without
	 * an id. An id of 0 is treated as missing.
	 */
	private CharSequence getJson() {
		mJson = null;
		if (mCaptureResult != null && mCaptureResult.getId() != 0) {
			try {
				JSONStringer jsonStringer = new JSONStringer();
				jsonStringer.object();
				jsonStringer.key("payType").value(payWay);
				jsonStringer.key("totalFee").value(getPayMoney());
				// cardId and cardValue are sent only after an offset has been picked, keeping the
				// stored offset id and value paired.
				if (!TextUtils.isEmpty(mOffsetId)) {
					jsonStringer.key("cardId").value(mOffsetId);
					jsonStringer.key("cardValue").value(mOffsetValue);
				}
				jsonStringer.key("linServerId").value(
						mCaptureResult.getId());
				jsonStringer.endObject();
				mJson = jsonStringer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppLog.Logd("Shi", "json:::" + mJson);
		}
		return mJson;
	}

	@Override
	public void onPayFailListener() {
		SmartToast.makeText(getActivity(), "付款失败", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mActivity, MyOrderActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onPaySuccessListener() {
		SmartToast.makeText(getActivity(), "付款成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mActivity, CaptureEvaActivity.class);
		intent.putExtra(IntentBundleKey.ORDER_SN, mOrderSn);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 18: offset selection result
		if (requestCode == 18) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					mOffsetId = data.getStringExtra(IntentBundleKey.OFFSET_ID);
					mOffsetValue = data
							.getStringExtra(IntentBundleKey.OFFSET_VALUE);
					// A null value extra would show "-￥null" here and make getPayMoney fail.
					mTvOffsetValue.setText("-￥" + mOffsetValue);
					// The total is refreshed only while it is on screen. When it is hidden, the
					// next edit recalculates it with the new offset anyway.
					if (mLlPayMoney.getVisibility() == View.VISIBLE) {
						mTvPayMoney.setText("￥" + getPayMoney());
					}
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
