/*
 * Fills cart rows in a list view with each product's name, price, unit, icon, check mark and a
 * DishUpdateView for changing the quantity. The price is prefixed with the yuan sign and formatted
 * by Utility.dot2, and the icon loads through ImageLoader with the shared hall-icon options. Each
 * bind hands the listener from setOnProductAmountChangeListener to that row's DishUpdateView. Rows
 * bound before the listener is set keep the old one until they are bound again.
 */
package com.ixranex.ixranex.model.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;
import com.ixranex.ixranex.util.view.DishUpdateView;

import java.util.ArrayList;

public class ShopCarAdapter extends BaseAdapter{
	
	/**
	 * The caller's list itself is held, so edits to it appear after notifyDataSetChanged. If it is
	 * null, getCount reports 0.
	 */
	private ArrayList<Product> mArrayList;
	private Activity mActivity;
	private ProductAmountChangeListener mAmountChangeListener;
	
	public ShopCarAdapter(Activity mActivity,ArrayList<Product> mArrayList)
	{
		this.mArrayList = mArrayList;
		this.mActivity = mActivity;
	}
	
	/**
	 * 数量加减后通知（重算合计）
	 */
	public void setOnProductAmountChangeListener(ProductAmountChangeListener listener)
	{
		mAmountChangeListener = listener;
	}
	
	@Override
	public int getCount() 
	{
		return mArrayList!=null?mArrayList.size():0;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position, not the Product, so callers that need the product index mArrayList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder mHolder = null;
		// A row is inflated only when the list has no view to recycle. Its child views are cached
		// in a ViewHolder stored as the row's tag, so findViewById runs once per row view.
		if(convertView == null){
			mHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shop_car_product, null);
			mHolder.mIvProductIcon = convertView.findViewById(R.id.shop_car_product_item_iv_icon);
			mHolder.mCheckState = convertView.findViewById(R.id.shop_car_product_item_iv_check_state);
			mHolder.mTvProductName = convertView.findViewById(R.id.shop_car_product_item_tv_name);
			mHolder.mTvProductPrice = convertView.findViewById(R.id.shop_car_product_item_tv_price);
			mHolder.mTvProductUnit = convertView.findViewById(R.id.shop_car_product_item_tv_unit);
			mHolder.mDishUpdateView = convertView.findViewById(R.id.shop_car_product_item_update_count);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		// Every field is rebound on each call, so a recycled row shows none of the product it held
		// before.
		Product mProduct = mArrayList.get(position);
		mHolder.mTvProductName.setText(mProduct.getmName());
		mHolder.mTvProductPrice.setText("￥"+Utility.dot2(mProduct.getmPrice()));
		mHolder.mTvProductUnit.setText(mProduct.getmUnit());
		ImageLoader.getInstance().displayImage(mProduct.getmImg(), mHolder.mIvProductIcon,ImageLoaderUtil.mHallIconLoaderOptions);
		mHolder.mDishUpdateView.setClickable(true);
		// Binds the quantity control to this row's product on every bind, since recycled rows move
		// between products.
		mHolder.mDishUpdateView.onAttachView(mProduct, true);
		mHolder.mDishUpdateView.setOnProductAmountChangeListener(mAmountChangeListener);
		/**
		 * 选中状态1-选中，其他-未选中
		 */
		if(mProduct.ismIsCheck()==1)
		{
			mHolder.mCheckState.setImageResource(R.drawable.radio_button_focus);
		}else{
			mHolder.mCheckState.setImageResource(R.drawable.radio_button_normal);
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views and is kept as the row's tag, then fetched again on reuse.
	 */
	class ViewHolder{
		
		/**
		 * 商品图片
		 */
		private ImageView mIvProductIcon;
		
		/**
		 * 是否选中该商品
		 */
		private ImageView mCheckState;
		
		/**
		 * 商品名称
		 */
		private TextView mTvProductName;
		
		/**
		 * 商品价格
		 */
		private TextView mTvProductPrice;
		
		/**
		 * 商品单位
		 */
		private TextView mTvProductUnit;
		
		/**
		 * 商品数量
		 */
		private DishUpdateView mDishUpdateView;
	}

}
