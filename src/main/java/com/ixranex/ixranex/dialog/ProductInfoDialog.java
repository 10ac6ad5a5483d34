/*
 * Shows one nearby-shop product's details in a dialog with no title. The constructor inflates the
 * layout, finds the views and then sends the request at once, so the views exist before any
 * response can fill them. The request names NearbyProductInfoParser as its parser. On success the
 * listener fills the image, name, price and description; on failure it shows a short error toast.
 */
package com.ixranex.ixranex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.nearby.parser.NearbyProductInfoParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.Utility;

/**
 * 周边商品详情：按商品 id 请求详情，显示图片、名称、价格和介绍
 */
public class ProductInfoDialog extends Dialog {

	private Activity mActivity;
	private String mProductId;

	private ImageView mIvImg;
	private TextView mTvName;
	private TextView mTvPrice;
	private TextView mTvIntro;

	public ProductInfoDialog(Context context, String productId, Activity activity) {
		super(context);
		mActivity = activity;
		mProductId = productId;
		// Must come before setContentView, because Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_product_info);
		mIvImg = findViewById(R.id.product_info_dialog_iv_img);
		mTvName = findViewById(R.id.product_info_dialog_tv_name);
		mTvPrice = findViewById(R.id.product_info_dialog_tv_price);
		mTvIntro = findViewById(R.id.product_info_dialog_tv_intro);
		requestData();
	}

	/**
	 * 请求商品详情
	 */
	private void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// The product id is appended to a fixed path without being checked or encoded here.
		url.setmBaseUrl("http://203.0.113.10/api/surrounding/commodity/" + mProductId);
		param.setmHttpURL(url);
		param.setmParserClassName(NearbyProductInfoParser.class.getName());
		RequestManager.getRequestData(mActivity, createMyReqSuccessListener(),
				createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A response that is not a Product, null included, leaves the views as the layout
				// shows them.
				if (!(object instanceof Product)) {
					return;
				}
				Product p = (Product) object;
				ImageLoader.getInstance().displayImage(p.getmImg(), mIvImg,
						ImageLoaderUtil.mHallIconLoaderOptions);
				mTvName.setText(p.getmName());
				// Example: a price of 12.5 with unit kg gives the yuan sign, then Utility.dot2 of
				// 12.5, then /kg. With no unit, the slash part is left off.
				String price = "￥" + Utility.dot2(p.getmPrice());
				if (!TextUtils.isEmpty(p.getmUnit())) {
					price = price + "/" + p.getmUnit();
				}
				mTvPrice.setText(price);
				mTvIntro.setText(p.getmDesc());
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Uses mActivity, the separate activity argument, rather than the dialog's own
				// context.
				Toast.makeText(mActivity, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

}
