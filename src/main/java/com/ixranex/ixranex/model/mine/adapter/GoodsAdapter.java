/*
 * Fills recycled item_goods rows from a list of Goods, showing each entry's target text as the
 * name, a ￥-prefixed price, a sold-count label and an icon loaded through ImageLoaderUtil. The
 * view lookups run once per inflated row, and later binds reuse the ViewHolder kept in the view
 * tag.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Goods;
import com.ixranex.ixranex.util.ImageLoaderUtil;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Goods> goods;
	
	public GoodsAdapter(Context context, ArrayList<Goods> goods) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.goods = goods;
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Goods entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods, null);
			viewHolder.name = convertView.findViewById(R.id.goods_item_tv_name);
			viewHolder.price = convertView.findViewById(R.id.goods_item_unit_price);
			viewHolder.icon = convertView.findViewById(R.id.goods_item_img);
			viewHolder.soldCount = convertView.findViewById(R.id.goods_item_tv_sold);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Goods good = goods.get(position);
		viewHolder.name.setText(good.getTarget());
		// Price and sold count are joined as plain strings, e.g. a price printing as 12.5 shows
		// ￥12.5; no number formatting is applied.
		viewHolder.price.setText("￥" + good.getPrice());
		viewHolder.soldCount.setText("已售" + good.getSold());
		// Called on every bind, including recycled rows, so the icon request always names the
		// current item's image.
		ImageLoaderUtil.DisplayImage(context, viewHolder.icon, good.getIcon());
		return convertView;
	}
	
	static class ViewHolder {
		public TextView name;
		public TextView price;
		public ImageView icon;
		public TextView soldCount;
	}

}
