package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Product;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.ArrayList;

/**
 * 订单列表中一个订单的商品，行与 MineOrderAdapter 的商品行相同
 */
public class MyOrderSubAdapter extends XBaseAdapter<Product> {

	public MyOrderSubAdapter(Context context, ArrayList<Product> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_sub, parent, false);
		}
		ImageView icon = get(convertView, R.id.order_item_icon);
		TextView name = get(convertView, R.id.order_item_name);
		TextView price = get(convertView, R.id.order_item_price);
		TextView count = get(convertView, R.id.order_item_count);

		Product product = mDataList.get(position);
		DisplayImage(product.getIcon(), icon);
		WidgetTools.setText(name, product.getName());
		WidgetTools.setText(price, "￥" + product.getPrice());
		WidgetTools.setText(count, "X" + product.getQuantity());
		return convertView;
	}

}
