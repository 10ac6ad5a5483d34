/*
 * Adapter for the settlement-order list. Its row layout shows a store name, a product area,
 * delivery fee, discount area, item count, total and a remark field. getView inflates that layout
 * for a new row and caches the child views in a ViewHolder on the row's tag; a recycled row's
 * holder is read back from the tag. The constructor stores the activity used for inflating, an
 * order-source type and a fragment.
 */
package com.ixranex.ixranex.model.home.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;

import java.util.ArrayList;

/**
 * 订单结算Adapter
 *
 */
public class TallyOrderAdapter extends BaseAdapter{
	
	/**
	 * 数据源
	 */
	private ArrayList<Product> mDatas;
	
	/**
	 * Used as the context for LayoutInflater when rows are created.
	 */
	private Activity mActivity;
	
	/**
	 * 订单来源
	 */
	private int mFromType;
	
	/**
	 * Stored from the constructor alongside the activity.
	 */
	private Fragment mFragment;
	
	public TallyOrderAdapter(Activity mActivity,int mFromType,Fragment mFragment)
	{
		this.mActivity = mActivity;
		this.mFromType = mFromType;
		this.mFragment = mFragment;
	}

	@Override
	public int getCount() 
	{
		return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself rather than a data item.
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
		// A row is inflated and its views looked up only when no recycled view is passed in.
		if(convertView == null){
			ViewHolder mHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_tally_order, null);
			mHolder.mTvStoreName = convertView.findViewById(R.id.tally_order_item_store_name);
			mHolder.mLlProduct = convertView.findViewById(R.id.tally_order_item_ll_product);
			mHolder.mTvDeliverFee = convertView.findViewById(R.id.tally_order_item_deliver_fee);
			mHolder.mLlOffset = convertView.findViewById(R.id.tally_order_item_ll_offset);
			mHolder.mTvOffset = convertView.findViewById(R.id.tally_order_item_tv_offset);
			mHolder.mTvProductCount = convertView.findViewById(R.id.tally_order_item_tv_count);
			mHolder.mTvTotalMoney = convertView.findViewById(R.id.tally_order_item_tv_total_money);
			mHolder.mEtTips = convertView.findViewById(R.id.tally_order_item_et_tips);
			
			// Stores the holder on the row so the branch below can fetch the cached views on
			// reuse.
			convertView.setTag(mHolder);
		}else{
			// A recycled row already carries its ViewHolder, so nothing is looked up again.
			ViewHolder mHolder  = (ViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * Holds one settlement row's views, one per part of the item_tally_order layout.
	 */
	class ViewHolder{
		
		/**
		 * 店铺名称
		 */
		private TextView mTvStoreName;
		
		/**
		 * 商品列表
		 */
		private LinearLayout mLlProduct;
		
		/**
		 * 配送费用
		 */
		private TextView mTvDeliverFee;
		
		/**
		 * 优惠信息
		 */
		private LinearLayout mLlOffset;
		
		/**
		 * 优惠信息，如-优惠1.0元
		 */
		private TextView mTvOffset;
		
		/**
		 * 共计商品数量
		 */
		private TextView mTvProductCount;
		
		/**
		 * 小计，共计金额
		 */
		private TextView mTvTotalMoney;
		
		/**
		 * 备注
		 */
		private EditText mEtTips;
		
	}

}
