/*
 * Base fragment that starts a payment for a single order and routes its outcome. A subclass calls
 * onCommitOrder, which stores the order details in fields and then has onPay build a PayOrder from
 * them for PaymentImpl. Success goes to the caller's PayCallBack, while failure, error and cancel
 * are broadcast through ListenerManager.
 */
package com.ixranex.ixranex.util.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bizz.alipay.IPayment;
import com.ixranex.ixranex.bizz.alipay.PayOrder;
import com.ixranex.ixranex.bizz.alipay.PaymentImpl;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.ixranex.util.SmartToast;

public class OrderPayFragment extends CommonFragment {
	private String mOrderId;
	private String mProductName;
	private String mPayMoney;
	private int mProductType;
	private PayCallBack mPayCallBack;
	protected ProgressDialog mProgressDialog;
	
	/**
	 * Both dialog helpers overwrite mProgressDialog, so only the latest dialog stays reachable for
	 * dismissal; the trailing false, false make it non-indeterminate and not cancellable by the
	 * user.
	 */
	protected void showDialog(){
		mProgressDialog = ProgressDialog.show(getActivity(),
				getString(R.string.order_commit_title),
				getString(R.string.order_commit_message), false, false);
	}
	protected void showDeleteDialog(){
		mProgressDialog = ProgressDialog.show(getActivity(),
				getString(R.string.order_delete_title),
				getString(R.string.order_delete_message), false, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void requestData() {
		
	}
	/**
	 * The fields must be set before onPay runs, since onPay reads them rather than taking
	 * parameters; payCallBack has to be non-null because a completed payment calls it
	 * unconditionally.
	 */
	protected void onCommitOrder(int productType, String orderId, String price, String productName, PayCallBack payCallBack){
		AppLog.Logd("Fly", "Taking Order request data");
		mPayMoney = price;
		mProductName = productName;
		mProductType = productType;
		mPayCallBack = payCallBack;
		mOrderId = orderId;
		
		onPay();
	}
	/**
	 * Same as the other overload, except that notify selects a different callback path on the
	 * payment server.
	 */
	protected void onCommitOrder(int productType, String orderId, String price, String productName, String notify, PayCallBack payCallBack){
		AppLog.Logd("Fly", "Taking Order request data");
		mPayMoney = price;
		mProductName = productName;
		mProductType = productType;
		mPayCallBack = payCallBack;
		mOrderId = orderId;
		
		onPay(notify);
	}
	private void onPay(){
		onPay(null);
	}
	private void onPay(String notify){
		IPayment pay = new PaymentImpl();
		PayOrder order = new PayOrder();
		order.setmAccountId("seller@shop.example");
		order.setmMerchantId("YOUR_ALIPAY_PARTNER_ID");
		// A null or empty notify keeps the default callback path; otherwise notify is appended to
		// the API base with no separator added, so a value such as "/x" yields the base followed
		// by "/x".
		if(TextUtils.isEmpty(notify)){
			order.setmNotifyUrl("http://203.0.113.10/api/alipayCallback");
		} else {
			order.setmNotifyUrl("http://203.0.113.10/api" + notify);
		}
		order.setmOrderNo(mOrderId);
		order.setmProductPrice(mPayMoney);
		order.setmProductName(mProductName);
		String username = IxranexApplication.getInstance().getUserInfo(mActivity).getName();
		order.setmProductDesc(username + "购买" + mProductName);
		
		pay.onPay(getActivity(), order, new IPayment.PayCallBack(){

			@Override
			public void onFail(String errorInfo) {
				// The result can arrive after the fragment has left its activity, so the toast is
				// skipped then, but the listeners are still notified.
				if(getActivity() != null && !isDetached()){
					SmartToast.showText(getActivity(), errorInfo);
				} 
				ListenerManager.getInstance().notifyPayFailListener();
			}
			@Override
			public void onError(String errorInfo) {
				if(getActivity() != null && !isDetached()){
					SmartToast.showText(getActivity(), errorInfo);
				}
				ListenerManager.getInstance().notifyPayFailListener();
			}
			
			@Override
			public void onComplete() {
				if(getActivity() != null && !isDetached()){
					SmartToast.showText(getActivity(), R.string.alipay_success_promt);
				} 
				// Only success reaches the caller's callback, and it runs even when the fragment
				// is no longer attached.
				mPayCallBack.onPaySuccess();
			}
			
			@Override
			public void onCancel() {
				if(getActivity() != null && !isDetached()){
					SmartToast.showText(getActivity(), R.string.alipay_cancel_promt);
				}
				ListenerManager.getInstance().notifyPayFailListener();
			}
			
		});
	}
	
	public interface PayCallBack{
		void onPaySuccess();
	}
}
