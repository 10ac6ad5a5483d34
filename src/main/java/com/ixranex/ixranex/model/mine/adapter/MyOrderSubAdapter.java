/*
 * Reuses DetailOrderAdapter's row binding unchanged, only passing the order-list item layout and
 * its icon, name, price and count ids to the protected constructor.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Product;

import java.util.ArrayList;

/**
 * 订单列表中一个订单的商品，行与 MineOrderAdapter 的商品行相同
 */
public class MyOrderSubAdapter extends DetailOrderAdapter {

	public MyOrderSubAdapter(Context context, ArrayList<Product> dataList) {
		super(context, dataList, R.layout.item_order_sub, R.id.order_item_icon, R.id.order_item_name,
				R.id.order_item_price, R.id.order_item_count);
	}

}
