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
 * 订单详情中的商品列表
 */
public class DetailOrderAdapter extends XBaseAdapter<Product> {

	public DetailOrderAdapter(Context context, ArrayList<Product> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_detail_order_item, parent, false);
		}
		ImageView icon = get(convertView, R.id.order_detail_icon);
		TextView name = get(convertView, R.id.order_detail_name);
		TextView price = get(convertView, R.id.order_detail_price);
		TextView count = get(convertView, R.id.order_detail_count);

		Product product = mDataList.get(position);
		DisplayImage(product.getIcon(), icon);
		WidgetTools.setText(name, product.getName());
		WidgetTools.setText(price, "￥" + product.getPrice());
		WidgetTools.setText(count, "X" + product.getQuantity());
		return convertView;
	}

}
