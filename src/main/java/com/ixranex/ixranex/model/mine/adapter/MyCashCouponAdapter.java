/*
 * Binds CashCoupon rows to the cash-coupon layout, filling in value, start price, validity dates
 * and description, and shows the check icon on at most one row. The selection lives only in
 * mSelectedPosition. setSelectedPosition stores a new index and redraws the list, so the old row
 * clears and the new one is marked.
 */
package com.ixranex.ixranex.model.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.CashCoupon;
import com.ixranex.ixranex.util.WidgetTools;

import java.util.ArrayList;

/**
 * 现金券列表，选中的一项显示勾选图标
 */
public class MyCashCouponAdapter extends XBaseAdapter<CashCoupon> {

	/** 选中的位置，-1 表示没有选中 */
	private int mSelectedPosition = -1;

	public MyCashCouponAdapter(Context context, ArrayList<CashCoupon> dataList) {
		super(context, dataList);
	}

	/**
	 * No range check is made: an index outside the list, such as -1, marks no row.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	protected View getConvertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_cash_coupon, parent, false);
		}
		TextView price = get(convertView, R.id.cash_coupon_price);
		TextView startPrice = get(convertView, R.id.cash_coupon_start_price);
		TextView validity = get(convertView, R.id.cash_coupon_validity);
		TextView detail = get(convertView, R.id.cash_coupon_detail);
		ImageView selected = get(convertView, R.id.cash_coupon_selected);

		CashCoupon coupon = mDataList.get(position);
		WidgetTools.setText(price, "￥" + coupon.getValue());
		WidgetTools.setText(startPrice, mContext.getString(R.string.cash_coupon_start_price_txt,
				coupon.getStartPrice()));
		WidgetTools.setText(validity, mContext.getString(R.string.cash_coupon_date_limit,
				coupon.getStartTime(), coupon.getEndTime()));
		WidgetTools.setText(detail, coupon.getDescription());
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// the selection changes.
		selected.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

}
