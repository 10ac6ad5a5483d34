/*
 * Relays payment outcomes to any screen that asks for them. One shared instance holds three lists
 * of listeners: for success, for failure, and for payment with an Order. Callers register and
 * unregister against the instance. Whichever code learns the outcome calls the matching notify
 * method, which calls each listener of that list in registration order. The lists are the only
 * shared state and start empty, so notifying before anyone registers does nothing.
 */
package com.ixranex.ixranex.util;

import com.ixranex.ixranex.model.mine.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * A single process-wide holder for payment callbacks; get it through getInstance.
 */
public class ListenerManager {

	private static ListenerManager mInstance;

	private static Object lock = new Object();

	private List<PaySuccessListener> mPaySuccessListeners;

	private List<PayFailListener> mPayFailListeners;
	
	private List<OnPayListener> mPayListeners;
	
	private ListenerManager() {
		mPaySuccessListeners= new ArrayList<PaySuccessListener>();
		mPayFailListeners= new ArrayList<PayFailListener>();
		mPayListeners= new ArrayList<OnPayListener>();
	}

	/**
	 * 获取ListenerManager实例
	 * 
	 * @return
	 */
	public static ListenerManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check keeps two
		// threads that both passed the outer one from building two instances.
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new ListenerManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 注册Pay监听
	 */
	public void onRegisterPayListener(OnPayListener payListener) {
		// contains compares with equals, so registering the same listener twice keeps one entry,
		// and that listener is notified once.
		if (!mPayListeners.contains(payListener)) {
			mPayListeners.add(payListener);
		}
	}

	/**
	 * 反注册Pay监听
	 */
	public void onUnRegisterPayListener(OnPayListener payListener) {
		// Removing a listener that was never registered leaves the list unchanged.
		if (mPayListeners.contains(payListener)) {
			mPayListeners.remove(payListener);
		}
	}
	/**
	 * 注册支付成功监听
	 */
	public void onRegisterPaySuccessListener(PaySuccessListener paySuccessListener) {
		if (!mPaySuccessListeners.contains(paySuccessListener)) {
			mPaySuccessListeners.add(paySuccessListener);
		}
	}

	/**
	 * 反注册支付成功监听
	 */
	public void onUnRegisterPaySuccessListener(PaySuccessListener paySuccessListener) {
		if (mPaySuccessListeners.contains(paySuccessListener)) {
			mPaySuccessListeners.remove(paySuccessListener);
		}
	}
	
	/**
	 * 注册支付失败监听
	 */
	public void onRegisterPayFailListener(PayFailListener payFailListener) {
		if (!mPayFailListeners.contains(payFailListener)) {
			mPayFailListeners.add(payFailListener);
		}
	}

	/**
	 * 反注册支付失败监听
	 */
	public void onUnRegisterPayFailListener(PayFailListener payFailListener) {
		if (mPayFailListeners.contains(payFailListener)) {
			mPayFailListeners.remove(payFailListener);
		}
	}


	public void notifyPaySuccessListener() {
		int size = mPaySuccessListeners.size();
		for (int i = 0; i < size; i++) {
			mPaySuccessListeners.get(i).onPaySuccessListener();
		}
	}
	
	
	public void notifyPayFailListener() {
		int size = mPayFailListeners.size();
		for (int i = 0; i < size; i++) {
			mPayFailListeners.get(i).onPayFailListener();
		}
	}
	
	
	/**
	 * The same Order reference goes to every registered pay listener.
	 */
	public void notifyPayListener(Order order) {
		int size = mPayListeners.size();
		for (int i = 0; i < size; i++) {
			mPayListeners.get(i).onPayListener(order);
		}
	}

	// 支付成功监听
	public interface PaySuccessListener {
		public void onPaySuccessListener();
	}
	
	// 支付失败监听
	public interface PayFailListener {
		public void onPayFailListener();
	}

	// 支付监听
	public interface OnPayListener {
		public void onPayListener(Order order);
	}
	
}
