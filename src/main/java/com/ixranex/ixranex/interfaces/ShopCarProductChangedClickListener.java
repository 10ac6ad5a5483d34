/*
 * On click, saves the held product through Utility.saveProduct, broadcasts an intent with action
 * com.ixranex.ixranex.product.count.changed so receivers can react, and shows a short toast
 * confirming the cart addition; a null product makes the click do nothing.
 */
package com.ixranex.ixranex.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.Utility;

public class ShopCarProductChangedClickListener implements View.OnClickListener{

	private Product mProduct;
	private Context mContext;

	public ShopCarProductChangedClickListener(Product product,Context context) {
		mProduct = product;
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		if(mProduct!=null){
			int amount = mProduct.getmAmount();
			Utility.saveProduct(mContext, mProduct);
			AppLog.Logd("Shi", "c::"+amount);
			// Writes back the amount read before the save call, so the product holds that value
			// afterwards.
			mProduct.setmAmount(amount);

			Intent intent = new Intent("com.ixranex.ixranex.product.count.changed");
			mContext.sendBroadcast(intent);
			SmartToast
					.makeText(
							mContext,
							"成功添加进购物车",
							Toast.LENGTH_SHORT).show();
		}
	}
}
