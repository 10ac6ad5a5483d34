/*
 * Binds a list of Seller records to rows inflated from item_seller, caching each row's child views
 * in a ViewHolder stored as the view's tag so a recycled row skips the view lookups. getCount
 * reports zero for a null list, so a missing list draws an empty view instead of failing. getView
 * rebinds every shown field from the Seller at the given position on each call. The icon URL is
 * handed to ImageLoaderUtil together with the stored Context. getItem and getItemId both return
 * the position.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Seller;
import com.ixranex.ixranex.util.ImageLoaderUtil;

import java.util.ArrayList;

public class SellerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Seller> sellers;
	private Context context;
	public SellerAdapter(Context context, ArrayList<Seller> sellers){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.sellers = sellers;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position and sellers.get
		// is not reached.
		return sellers != null ? sellers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, the same value as getItemId; code that needs the Seller has
		// to index sellers itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly created row inflates the layout and looks up its children; a recycled
		// convertView already carries its ViewHolder in the tag set on an earlier call.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_seller, null);
			viewHolder.sellerName = convertView.findViewById(R.id.seller_item_tv_name);
			viewHolder.type = convertView.findViewById(R.id.seller_item_tv_type);
			viewHolder.icon = convertView.findViewById(R.id.seller_item_img);
			viewHolder.startingFee = convertView.findViewById(R.id.seller_item_starting_fee);
			viewHolder.distributionFee = convertView.findViewById(R.id.seller_item_distribution_fee);
			viewHolder.soldCount = convertView.findViewById(R.id.seller_item_tv_sold);
			viewHolder.ratingBar = convertView.findViewById(R.id.seller_item_bar);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		// Each field is written on every call because a recycled row still shows the previous
		// seller's values until overwritten.
		Seller seller = sellers.get(position);
		viewHolder.sellerName.setText(seller.getTarget());
		viewHolder.type.setText(seller.getCategoryName());
		
		viewHolder.ratingBar.setRating(seller.getStar());
		// Prefixes the count with the fixed label 已售 ('sold'), so a sold count of 12 displays as
		// 已售12.
		viewHolder.soldCount.setText("已售"+seller.getSold());
		ImageLoaderUtil.DisplayImage(context, viewHolder.icon, seller.getIcon());
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, reused for as long as Android recycles
	 * that row.
	 */
	static class ViewHolder{
		public TextView sellerName;
		public TextView startingFee;
		public TextView distributionFee;
		public TextView soldCount;
		public TextView type;
		public ImageView icon;
		public RatingBar ratingBar;
	}
}
