/*
 * Store-level checkbox handler that sets every product in the shared list to 1 when the box is
 * checked, or to 0 when it is cleared, then notifies the optional callback.
 */
package com.ixranex.ixranex.model.home.listener;

import android.widget.CompoundButton;

import com.ixranex.ixranex.bean.Product;

import java.util.ArrayList;

public class ShopCarStoreCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private ArrayList<Product> mArrayList;
	private OnCheckStateChangeListener mListener;
	public ShopCarStoreCheckedChangeListener(ArrayList<Product> arrayList, OnCheckStateChangeListener listener) {
		this.mArrayList = arrayList;
		mListener = listener;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With a null list the loop is skipped, but the callback still fires.
		if(mArrayList != null) {
			for(int i = 0; i < mArrayList.size(); i++) {
				if(isChecked) {
					mArrayList.get(i).setmIsCheck(1);
				} else {
					mArrayList.get(i).setmIsCheck(0);
				}
			} 
		}
		if(mListener != null) {
			mListener.onCheckChanged();
		}
	}

}
