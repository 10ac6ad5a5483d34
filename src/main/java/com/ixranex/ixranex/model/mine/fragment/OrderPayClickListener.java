/*
 * Click handler that opens PayActivity for one order, passing its total fee as a string and its
 * order number as intent extras.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.util.IntentBundleKey;

public class OrderPayClickListener implements View.OnClickListener{

	private Order mOrder;
	private Context mContext;
	
	public OrderPayClickListener(Context context,Order order) {
		mOrder = order;
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// Without a context or an order, the click is ignored.
		if (mContext==null || mOrder==null) {
			return;
		}
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra(IntentBundleKey.MONEY,
				String.valueOf(mOrder.getTotalFee()));
		intent.putExtra(IntentBundleKey.ORDER_SN, mOrder.getOrderno());
		mContext.startActivity(intent);
	}

}
