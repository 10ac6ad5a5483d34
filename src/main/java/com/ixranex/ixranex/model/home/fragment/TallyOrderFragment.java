/*
 * Builds and submits a checkout order from a product list, then hands off to payment. On view
 * creation it fills the header and views, starts a network lookup of the default address and loads
 * products either for one buy-now item or from the local list. The address and coupon can be
 * replaced later through onActivityResult. Each pay button checks scanOrder, builds the order JSON
 * with getJson (which calls getTotalFee) and posts it. A successful reply opens PayActivity,
 * deletes the ordered products and finishes; payment outcomes arrive through the ListenerManager
 * callbacks registered in onCreate.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.OrderInfo;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.home.listener.OffsetSelectListener;
import com.ixranex.ixranex.model.home.parser.DefaultAddressParser;
import com.ixranex.ixranex.model.mine.activity.MyOrderActivity;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.OrderPayFragment;
import com.ixranex.ixranex.util.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 下单结算页面
 */
public class TallyOrderFragment extends OrderPayFragment implements
		View.OnClickListener, ListenerManager.PaySuccessListener, ListenerManager.PayFailListener {
	/**
	 * 下单来源：精品特惠
	 */
	public static final int FROM_TYPE_SALE = 101;
	/**
	 * 下单来源：生鲜团购
	 */
	public static final int FROM_TYPE_FRESH_GROUP = 111;
	/**
	 * 下单来源：生鲜预售
	 */
	public static final int FROM_TYPE_FRESH_PRESELL = 112;
	/**
	 * 下单来源：附近甜点
	 */
	public static final int FROM_TYPE_NEARBY_DESSERT = 121;
	/**
	 * 下单来源：附近鲜花
	 */
	public static final int FROM_TYPE_NEARBY_FLOWER = 122;
	/**
	 * 下单来源：附近外卖
	 */
	public static final int FROM_TYPE_NEARBY_TAKE_OUT = 123;

	/**
	 * The payWay value is written as "payType" in the order JSON, so these numbers go to the
	 * server as they are.
	 */
	private static final int PAY_WAY_ZHI_FU_BAO = 1; // 1:支付宝支付（在线支付）
	
	private static final int PAY_WAY_ONLINE = 2; // 2:线上支付
	
	private static final int PAY_WAY_HUO_DAO_FU_KUAN = 3; // 3.货到付款

	private static final int PAY_WAY_WEIXIN_PAY = 4; //4:微信支付
	
	/**
	 * Starting value of payWay; every pay button overwrites it before postOrder runs.
	 */
	private static final int PAY_WAY_NORMAL = 256; //默认值
	
	 //选择收货地址
	public static final int REQUEST_CODE_ADDR = 17;

	 //选择优惠券
	public static final int REQUEST_CODE_OFFSET = 18;

	// 下单的时候提交该字段给服务器
	private int mFromType;
	/**
	 * Order JSON from the latest getJson call; it is reset to null at the start of each build and
	 * sent as the "orderJson" parameter.
	 */
	private String mJson; 
	/**
	 * Set by getTotalFee only when the total is positive, so a zero or negative total leaves the
	 * earlier value in place.
	 */
	private String mTotalFee;
	/**
	 * Both coupon fields stay null until the coupon picker returns; they are then sent as cardId
	 * and cardValue, and the value is parsed as a double in getTotalFee.
	 */
	private String mOffsetId;
	private String mOffsetValue;
	/**
	 * App-wide settings read once in onCreate; they supply the per-source delivery fee, the city
	 * id and the community and city ids that scanOrder checks.
	 */
	private System mSystem;

	private TextView mTvDeliverFee;
	private TextView mTvTotalMoney;
	private TextView mTvTotalCount;
	private TextView mTvUserName; // 这个地址是用户的名字
	private TextView mTvUserAddr; // 用户的收货地址
	private TextView mTvOffset;
	private LinearLayout mLlAddr; //使用用户的地址管理哪里入口
	private LinearLayout mLlOffset;//选择优惠券

	private LinearLayout mLlPayWay;
	private EditText mEtTips;

	private TextView mTvPayAlipay; //使用支付宝方式支付
	private TextView mTvPayHuo; //使用货到付款方式支付
	private TextView mTvPayWX; //使用微信方式支付
	
	private MyListView mListView;
	/**
	 * Which pay button was tapped last.
	 */
	private int payWay = PAY_WAY_NORMAL;

	/**
	 * Set by the default-address response or the address picker, whichever arrives last; scanOrder
	 * requires it non-null with a positive id.
	 */
	private Address mAddress;

	/**
	 * The adapter is built over this same list, so getProducts clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<Product> mDatas = new ArrayList<Product>();
	private CommonAdapter<Product> mAdapter;

	private String mProductId;
	/**
	 * With a non-empty mProductId, getProducts loads only that product instead of the general
	 * list.
	 */
	private boolean isBuyNow = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default of -1 matches no source, so for a missing flag getJson returns null and no
		// order can be posted.
		mFromType = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG,
				-1);
		mSystem = System.getAppSystem();

		// Paired with the unregister calls in onDestroy so the manager does not keep this fragment
		// after it is destroyed.
		ListenerManager.getInstance().onRegisterPaySuccessListener(this);
		ListenerManager.getInstance().onRegisterPayFailListener(this);
		
		isBuyNow = getActivity().getIntent().getBooleanExtra(IntentBundleKey.BUY_NOW, false);
		if (isBuyNow) {
			mProductId = getActivity().getIntent().getStringExtra(IntentBundleKey.PRODUCT_ID);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry so the saved bundle always holds at least one key before the
		// superclass saves its state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_tally_order, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().onUnRegisterPayFailListener(this);
		ListenerManager.getInstance().onUnRegisterPaySuccessListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// initViews must run before the address request and getProducts, because their results
		// write into the text views and adapter it creates.
		initHeader();  //初始化头（返回、标题栏菜单）视图
		initViews(view);
		requestDefaultAddress();  //从网络获取默认地址
		getProducts();
	}
	
	/**
	 * Sums quantity and amount times price over the products. Example: 2 at 3.5 and 1 at 10 gives
	 * count 3 and money 17.0, which is passed to Utility.dot2 for the total label.
	 */
	private void getProducts() {
		ArrayList<Product> results;
		
		if (isBuyNow && !TextUtils.isEmpty(mProductId)) {
			results = Utility.getProductList(getActivity(), mProductId);
		} else {
			results = Utility.getProducts(getActivity(), 1);
		}
		
		AppLog.Logd("Shi", results.size() + "");
		
		int count = 0;
		double money = 0;
		// An empty result leaves mDatas and both total labels unchanged.
		if (results != null && results.size() > 0) {
			mDatas.clear();
			for (int i = 0; i < results.size(); i++) {
				Product product = results.get(i);
				mDatas.add(product);
				
				count = count + product.getmAmount();
				money = money + product.getmAmount() * product.getmPrice();
			}
			// The adapter shares mDatas, so a notify is enough to redraw the rows.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mTvTotalCount.setText("共" + count + "份");
			mTvTotalMoney.setText("￥" + Utility.dot2(money));
		}
	}
	
	/**
	 * 初始化头部标题
	 */
	private void initHeader() {
		setTitleText("结算订单");
		setLeftHeadIcon(R.drawable.header_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	private void initViews(View view) {

		mTvPayAlipay = view
				.findViewById(R.id.tally_order_tv_pay_alipay);
		mTvPayHuo = view.findViewById(R.id.tally_order_tv_pay_huo);
		mTvPayWX = view.findViewById(R.id.tally_order_tv_pay_wx);

		mTvPayAlipay.setOnClickListener(this);
		mTvPayHuo.setOnClickListener(this);
		mTvPayWX.setOnClickListener(this);

		mLlAddr = view.findViewById(R.id.tally_order_ll_addr);
		mLlAddr.setOnClickListener(this);
		mTvUserAddr = view.findViewById(R.id.tally_order_tv_user_addr);
		mTvUserAddr.setText("示例市示例区示例路1号");
		mTvUserName = view.findViewById(R.id.tally_order_tv_user_name);
		mTvUserName.setText("张三");

		mListView = view.findViewById(R.id.tally_order_list);
		// Each row shows the unit price and the line total, amount times price, formatted with
		// Utility.dot2.
		mAdapter = new CommonAdapter<Product>(getActivity(), mDatas,
				R.layout.item_nearby_affirm_order) {

			@Override
			public void convert(ViewHolder holder, Product item, int position) {
				holder.setText(R.id.nearby_affirm_order_item_name, item.getmName());
				holder.setText(R.id.nearby_affirm_order_item_price, "￥" + item.getmPrice());
				holder.setText(R.id.nearby_affirm_order_item_unit, "份");
				holder.setText(R.id.nearby_affirm_order_item_count, "x" + item.getmAmount());
				holder.setText(R.id.nearby_affirm_order_item_total_money, "￥" + Utility.dot2(item.getmAmount() * item.getmPrice()));
			}
		};
		mListView.setAdapter(mAdapter);
		
		mLlOffset = view.findViewById(R.id.tally_order_ll_offset);
		// The coupon result is read in onActivityResult under REQUEST_CODE_OFFSET.
		mLlOffset.setOnClickListener(new OffsetSelectListener(this));
		mTvOffset = view.findViewById(R.id.tally_order_tv_offset);
		mTvDeliverFee = view.findViewById(R.id.tally_order_deliver_fee);
		// 这个地方需要根据后台给定的数值显示现在的情况。
		if (mFromType == FROM_TYPE_NEARBY_DESSERT
				|| mFromType == FROM_TYPE_NEARBY_FLOWER
				|| mFromType == FROM_TYPE_NEARBY_TAKE_OUT) {
			// The delivery fee shown depends on the source group; an unknown mFromType leaves the
			// label as laid out. getJson and getTotalFee use the same grouping.
			mTvDeliverFee.setText("￥" + mSystem.getmNearbyDeliver());
		} else if (mFromType == FROM_TYPE_FRESH_GROUP
				|| mFromType == FROM_TYPE_FRESH_PRESELL) {
			mTvDeliverFee.setText("￥" + mSystem.getmFreshDeliver());
		} else if (mFromType == FROM_TYPE_SALE) {
			mTvDeliverFee.setText("￥" + mSystem.getmSaleDeliver());
		}
		
		mTvTotalCount = view.findViewById(R.id.tally_order_tv_count);
		mTvTotalMoney = view.findViewById(R.id.tally_order_tv_total_money);
		
		mEtTips = view.findViewById(R.id.tally_order_et_tips);
	}

	
	@Override
	public void requestData() {
		
	}

	@Override
	public void onClick(View v) {
		// Each pay button records its way, then posts only if scanOrder passes; the address row
		// opens the address manager, whose result comes back as REQUEST_CODE_ADDR.
		switch (v.getId()) {
		case R.id.tally_order_tv_pay_alipay:
			payWay = PAY_WAY_ZHI_FU_BAO; //1.支付宝支付
			if (scanOrder()) {
				postOrder();
			}
			break;
		case R.id.tally_order_tv_pay_wx:
			payWay = PAY_WAY_WEIXIN_PAY; //4:微信支付
			if (scanOrder()) {
				postOrder();
			}
			break;
		case R.id.tally_order_tv_pay_huo:
			payWay = PAY_WAY_HUO_DAO_FU_KUAN; //3.货到付款
			if (scanOrder()) {
				postOrder();
			}
			break;
		case R.id.tally_order_ll_addr:
			UISkip.toAddressManagerActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void postOrder() {
		// getJson yields null for an unknown source or when building throws, and then only an
		// error toast is shown.
		if (TextUtils.isEmpty(getJson())) {
			SmartToast.makeText(getActivity(), R.string.error_on_create_order, Toast.LENGTH_SHORT).show();
		} else {
			SmartToast.makeText(getActivity(), R.string.posting_order,Toast.LENGTH_SHORT).show();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.50/api/order/buyed");
			// The user id comes from application user info without a null check here; scanOrder
			// has already returned false when it is null. Each prefix-and-value pair adds a query
			// parameter, here the user and the order JSON.
			url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
			url.setmGetParamPrefix("orderJson").setmGetParamValues(mJson);

			RequestParam param = new RequestParam();
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			// The reply is parsed by NearbyPostOrderParser, and the success listener acts only
			// when the result is an OrderInfo.
			param.setmParserClassName(NearbyPostOrderParser.class.getName());
			RequestManager.getRequestData(
					getActivity(),
					createPostOrderReqSuccessListener(),
					createPostOrderReqErrorListener(),
					param);
		}
	}
	
	private Response.Listener<Object> createPostOrderReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The response may arrive after the fragment has left its activity, so it is
				// ignored then.
				if (getActivity() != null && !isDetached() && object instanceof OrderInfo) {
					OrderInfo oi = (OrderInfo) object;
					if (oi != null) {
						// A result id of 11 is the only value taken as success; any other id shows
						// the returned message.
						if (oi.getmId() == 11) {
							SmartToast.makeText(getActivity(), "提交成功",Toast.LENGTH_SHORT).show();

							Intent intent = new Intent(getActivity(), PayActivity.class);
							// The message field is passed on as the MONEY extra, together with the
							// order number.
							intent.putExtra(IntentBundleKey.MONEY, oi.getmMessage());
							intent.putExtra(IntentBundleKey.ORDER_SN, oi.getmOrderSn());
							startActivity(intent);
						
							
							// Removes each ordered product from local storage, then finishes the
							// host activity so the page cannot submit the same products again.
							for (int i = 0; i < mDatas.size(); i++) {
								Product product = mDatas.get(i);
								Utility.deleteProduct(getActivity(), product);
							}
							getActivity().finish();
						} else {
							SmartToast.makeText(getActivity(), oi.getmMessage(),Toast.LENGTH_SHORT).show();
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
				// Same detached guard as the success path, so no toast is shown without an
				// activity.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(getActivity(),R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Writes keys in a fixed order: system, payType, addressId, customerId, communityId, cityId,
	 * an optional style, totalFee, cardId, cardValue, deliverFee, remark and commodities. mAddress
	 * is dereferenced without a check, which relies on scanOrder having run first. Any exception
	 * is caught, leaving mJson null.
	 */
	private CharSequence getJson() {
		mJson = null;
		UserInfo userInfo = IxranexApplication.getInstance().getUserInfo(getActivity());
		try {

			JSONStringer jsonStringer = new JSONStringer();
			jsonStringer.object();
			jsonStringer.key("system");  //业态：1是附近 2是生鲜 3是精品特惠
			if (mFromType == FROM_TYPE_NEARBY_DESSERT
					|| mFromType == FROM_TYPE_NEARBY_FLOWER
					|| mFromType == FROM_TYPE_NEARBY_TAKE_OUT) {
				// Each source group maps to a business-type code: nearby sources to 1, fresh to 2
				// and sale to 3.
				jsonStringer.value(1);
			} else if (mFromType == FROM_TYPE_FRESH_GROUP
					|| mFromType == FROM_TYPE_FRESH_PRESELL) {
				jsonStringer.value(2);
			} else if (mFromType == FROM_TYPE_SALE) {
				jsonStringer.value(3);
			} else {
				// Returns before any other key is written, so an unknown source never produces a
				// partial JSON.
				mJson = null;
				return mJson;
			}
			
			jsonStringer.key("payType");
			jsonStringer.value(payWay);
			
			jsonStringer.key("addressId"); 
			jsonStringer.value(mAddress.getId());
			
			jsonStringer.key("customerId");
			jsonStringer.value(userInfo.getId());
			
			jsonStringer.key("communityId");
			jsonStringer.value(userInfo.getCommunityId());
			
			jsonStringer.key("cityId");
			jsonStringer.value(mSystem.getmCityId());
			
			// Only the two fresh sources add a "style" key: group purchase is 2 and presale is 1.
			if (mFromType == FROM_TYPE_FRESH_GROUP) {
				jsonStringer.key("style");
				jsonStringer.value(2);
			} else if (mFromType == FROM_TYPE_FRESH_PRESELL) {
				jsonStringer.key("style");
				jsonStringer.value(1);
			}
			
			jsonStringer.key("totalFee");
			// Recomputed here from the current products, delivery fee and coupon, so it always
			// matches what is being posted.
			jsonStringer.value(getTotalFee());
			jsonStringer.key("cardId");
			jsonStringer.value(mOffsetId);
			jsonStringer.key("cardValue");
			jsonStringer.value(mOffsetValue);
			jsonStringer.key("deliverFee");
			if (mFromType == FROM_TYPE_SALE) {
				jsonStringer.value(mSystem.getmSaleDeliver());
			} else if (mFromType == FROM_TYPE_FRESH_GROUP
					|| mFromType == FROM_TYPE_FRESH_PRESELL) {
				jsonStringer.value(mSystem.getmFreshDeliver());
			} else {
				jsonStringer.value(mSystem.getmNearbyDeliver());
			}
			
			jsonStringer.key("remark");
			jsonStringer.value(mEtTips.getText().toString().trim());
			jsonStringer.key("commodities");
			
			// Each product becomes an object with id, name, quantity and price, embedded as the
			// value of "commodities".
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < mDatas.size(); i++) {
				Product product = mDatas.get(i);
				JSONObject childObject = new JSONObject();
				childObject.put("id", product.getmId());
				childObject.put("name", product.getmName());
				childObject.put("quantity", product.getmAmount());
				childObject.put("price",  product.getmPrice());
				jsonArray.put(childObject);
			}
			jsonStringer.value(jsonArray);
			jsonStringer.endObject();
			mJson = jsonStringer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.Logd("Shi", "json:::" + mJson);
		return mJson;
	}
	
	/**
	 * Total is product money plus the source's delivery fee minus the coupon. Example: money 17,
	 * delivery 5 and coupon "3" give 19. A coupon of "25" gives -3, which is sent as "0.00".
	 */
	private String getTotalFee() {
		double deliverFee;
		if (mFromType == FROM_TYPE_SALE) {
			deliverFee = mSystem.getmSaleDeliver();
		} else if (mFromType == FROM_TYPE_FRESH_GROUP
				|| mFromType == FROM_TYPE_FRESH_PRESELL) {
			deliverFee = mSystem.getmFreshDeliver();
		} else {
			deliverFee = mSystem.getmNearbyDeliver();
		}
		
		double offsetFee = 0;
		if (mOffsetValue != null) {
			try {
				// A coupon value that does not parse is printed and treated as 0.
				offsetFee = Double.valueOf(mOffsetValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		double totalFee = 0;
		double money = 0;
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				Product product = mDatas.get(i);
				money = money + product.getmAmount() * product.getmPrice();
			}
		}
		totalFee = money + deliverFee - offsetFee;
		String totalFeeText;
		if (totalFee <= 0) {
			totalFeeText = "0.00";
		} else {
			mTotalFee = Utility.dot2(totalFee);
			totalFeeText = mTotalFee;
		}
		
		return totalFeeText;
	}

	/**
	 * Checks system ids first, then the address, then the logged-in user; each failure returns
	 * false, and only the first two show a toast.
	 */
	private boolean scanOrder() {
		
		if (mSystem == null || mSystem.getmCommunityId() <= 0 || mSystem.getmCityId() <= 0) {
			SmartToast.makeText(getActivity(), "获取信息出错，请尝试重新进入本页",Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// 检查用户地址
			if (mAddress == null || mAddress.getId() <= 0) {
				SmartToast.makeText(getActivity(), "请选择送货地址",Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// A missing user fails without any message.
		if (IxranexApplication.getInstance().getUserInfo(getActivity()) == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * 网络加载默认地址
	 */
	private void requestDefaultAddress() {
		// Asks for the first 100 addresses from index 0; DefaultAddressParser reduces the reply to
		// one Address for the success listener.
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.50/api/profile/address");
		url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
		url.setmGetParamPrefix("start").setmGetParamValues("0");
		url.setmGetParamPrefix("size").setmGetParamValues("100");
		param.setmHttpURL(url);
		param.setmParserClassName(DefaultAddressParser.class.getName());
		RequestManager.getRequestData(
				getActivity(), 
				createMyReqSuccessListener(), 
				createMyReqErrorListener(),
				param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Only an Address result updates mAddress and the labels; a later choice from the
				// address picker replaces it.
				if (getActivity() != null && !isDetached() && object instanceof Address) {
					Address addr = (Address) object;
					if (addr != null) {
						mAddress = addr;
						mTvUserAddr.setText(mAddress.getLocation());
						mTvUserName.setText(mAddress.getName());
					}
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
				SmartToast.makeText(getActivity(), "获取默认地址失败，请检查网路",Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE_ADDR && resultCode == Activity.RESULT_OK && data != null) { // 选择收货地址
			// The extra is assigned before the null check, so a result without an address clears
			// mAddress and scanOrder will then refuse to post.
			mAddress = (Address) data.getSerializableExtra(IntentBundleKey.EXTRA_ADDRESS);
			if (mAddress != null) {
				mTvUserAddr.setText(mAddress.getLocation());
				mTvUserName.setText(mAddress.getName());
			}
		} else if (requestCode == REQUEST_CODE_OFFSET && resultCode == Activity.RESULT_OK && data != null) {
			mOffsetId= data.getStringExtra(IntentBundleKey.OFFSET_ID);
			mOffsetValue = data.getStringExtra(IntentBundleKey.OFFSET_VALUE);
			// Only the label changes here; the coupon is applied to the total when getJson calls
			// getTotalFee.
			mTvOffset.setText("-￥" + mOffsetValue);
		}
	}

	@Override
	public void onPayFailListener() {
		// On failure and on success alike, the user is sent to MyOrderActivity and the host
		// activity is finished, using mActivity from the superclass.
		SmartToast.makeText(getActivity(), "付款失败",Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mActivity,MyOrderActivity.class);
		startActivity(intent);
		
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
			}
		}
		mActivity.finish();
	}
		

	@Override
	public void onPaySuccessListener() {
		// Reached through the ListenerManager registration in onCreate.
		SmartToast.makeText(getActivity(), "付款成功",Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mActivity,MyOrderActivity.class);
		startActivity(intent);
		if (mDatas != null && mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
			}
		}
		mActivity.finish();
	}

}
