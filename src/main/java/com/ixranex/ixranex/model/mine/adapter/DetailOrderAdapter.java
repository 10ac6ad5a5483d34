/*
 * Binds Product rows to a layout whose icon, name, price and count view ids are passed in, so
 * subclasses can reuse the binding with another row layout. The public constructor supplies the
 * order-detail layout and ids, while MyOrderSubAdapter calls the protected one with its own.
 */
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

	/** 行布局及其中图标、名称、价格、数量的控件id */
	private int mLayoutId;
	private int mIconId;
	private int mNameId;
	private int mPriceId;
	private int mCountId;

	public DetailOrderAdapter(Context context, ArrayList<Product> dataList) {
		this(context, dataList, R.layout.activity_detail_order_item, R.id.order_detail_icon,
				R.id.order_detail_name, R.id.order_detail_price, R.id.order_detail_count);
	}

	protected DetailOrderAdapter(Context context, ArrayList<Product> dataList, int layoutId,
			int iconId, int nameId, int priceId, int countId) {
		super(context, dataList);
		mLayoutId = layoutId;
		mIconId = iconId;
		mNameId = nameId;
		mPriceId = priceId;
		mCountId = countId;
	}

	@Override
	protected View getConvertView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle; a recycled row keeps its
		// cached child views through get.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
		}
		ImageView icon = get(convertView, mIconId);
		TextView name = get(convertView, mNameId);
		TextView price = get(convertView, mPriceId);
		TextView count = get(convertView, mCountId);

		Product product = mDataList.get(position);
		DisplayImage(product.getIcon(), icon);
		WidgetTools.setText(name, product.getName());
		// Price and quantity are appended as they are: for a price of 12.5 and a quantity of 3,
		// the texts read ￥12.5 and X3.
		WidgetTools.setText(price, "￥" + product.getPrice());
		WidgetTools.setText(count, "X" + product.getQuantity());
		return convertView;
	}

}
