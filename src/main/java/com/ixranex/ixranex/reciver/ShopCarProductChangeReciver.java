/*
 * Forwards broadcasts to a ShopCarProductChangedListener supplied at construction. It ignores the
 * intent's action and extras, so the IntentFilter used at registration decides which broadcasts
 * count; a null listener makes it do nothing.
 */
package com.ixranex.ixranex.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixranex.ixranex.interfaces.ShopCarProductChangedListener;

/**
 * 购物车商品变化的广播（"com.ixranex.ixranex.product.count.changed"），收到后通知监听者刷新
 */
public class ShopCarProductChangeReciver extends BroadcastReceiver {

	private ShopCarProductChangedListener mListener;

	public ShopCarProductChangeReciver(ShopCarProductChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			mListener.onShopCarProductChanged();
		}
	}

}
