/*
 * Item click handler for a product list that flips the clicked product's check flag between 1 and
 * 0 in the shared list, then notifies the optional callback so the owner can update totals or
 * views.
 */
package com.ixranex.ixranex.model.home.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ixranex.ixranex.bean.Product;

import java.util.ArrayList;

public class ShopCarProductItemListener implements AdapterView.OnItemClickListener {
	private ArrayList<Product> mArrayList;
	private OnCheckStateChangeListener mListener;
	public ShopCarProductItemListener(ArrayList<Product> arrayList, OnCheckStateChangeListener listener) {
		mArrayList = arrayList;
		mListener = listener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes the shared list directly, so the list must keep the adapter's
		// row order.
		Product p = mArrayList.get(position);
		if(p.ismIsCheck() == 1) {
			p.setmIsCheck(0);
		} else {
			p.setmIsCheck(1);
		}
		if(mListener != null) {
			mListener.onCheckChanged();
		}
	}

}
