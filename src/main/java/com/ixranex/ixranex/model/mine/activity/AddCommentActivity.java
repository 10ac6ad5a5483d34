/*
 * Shows a form for rating an order and posts the rating to the server as a JSON comment.
 * launchActivity puts an Order and a detail flag into the Intent, and onCreate reads them back to
 * fill in the shop name and the order time. When submit is clicked, comment checks the text, shows
 * a loading dialog and queues a form POST. Its getParams calls createCommentJson, which builds one
 * CommentTarget per product, and every target shares the same text and star value. The response's
 * code decides between a success toast that finishes the screen and a failure toast.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.CommentJson;
import com.ixranex.ixranex.model.mine.bean.CommentTarget;
import com.ixranex.ixranex.model.mine.bean.Order;
import com.ixranex.ixranex.model.mine.bean.OrderDetail;
import com.ixranex.ixranex.model.mine.bean.Product;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.BaseData;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCommentActivity extends BaseActivity {


	@ViewInject(R.id.title)
	TextView title;

	@ViewInject(R.id.shop_name)
	TextView shopName;

	@ViewInject(R.id.order_time)
	TextView orderCreateTime;

	@ViewInject(R.id.star)
	RatingBar star;

	@ViewInject(R.id.deliver_star)
	RatingBar deliverStar;

	@ViewInject(R.id.comment_content)
	EditText commentContent;

	/**
	 * order and isFromOrderDetail are set only when the Intent carries the "order" extra;
	 * isFromOrderDetail decides which product getter createCommentJson reads.
	 */
	private Order order;
	private boolean isFromOrderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		ViewUtils.inject(this);

		title.setText(getString(R.string.comment_title));
		// Without an "order" extra only the title is set, and the shop and time views keep their
		// layout text.
		if (getIntent().hasExtra("order")) {
			order = (Order) getIntent().getSerializableExtra("order");
			isFromOrderDetail = getIntent().getBooleanExtra("isdetail", false);
			initData();
		}
	}

	private void initData() {
		shopName.setText(order.getSellerName());
		orderCreateTime.setText(order.getCreateTime());

	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.btn_comment)
	public void comment(View v) {
		// The trimmed text is checked so that input made only of spaces is refused;
		// createCommentJson later reads the untrimmed text again.
		String content = commentContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, getString(R.string.comment_hint),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Both the response and the error listener dismiss this dialog, so every outcome closes
		// it.
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api/order/comment", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LoadingDialogUtils.dismissDialog();
						Log.i("aaa", "comment result-->" + response);

						BaseData data = GsonUtils.parser(response,
								BaseData.class);
						// Only code 0 counts as success; any other code shows the failure toast
						// and keeps the form open for another try.
						if (data.code == 0) {
							Toast.makeText(AddCommentActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(AddCommentActivity.this, "评论失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog: no message is shown and the
						// entered text stays.
						LoadingDialogUtils.dismissDialog();

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("principal", IxranexApplication.getInstance()
						.getUserInfo(AddCommentActivity.this).getId());
				map.put("commentJson", createCommentJson(order));
				Log.i("aaa", "principal="
						+ IxranexApplication.getInstance()
								.getUserInfo(AddCommentActivity.this).getId());
				// This builds the JSON a second time just for logging, reading the rating bars and
				// text again at that moment.
				Log.i("aaa", "json=" + createCommentJson(order));
				return map;
			}

		};
		RequestManager.addRequest(stringRequest, this);

	}

	/**
	 * isDetail must be true only when order really is an OrderDetail, because createCommentJson
	 * casts it on that flag.
	 */
	public static void launchActivity(Context context, Order order,
			boolean isDetail) {
		Intent intent = new Intent(context, AddCommentActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("isdetail", isDetail);
		context.startActivity(intent);

	}

	private String createCommentJson(Order order) {
		CommentJson cj = new CommentJson();
		// getSystem() and the user id are strings parsed with Integer.valueOf, so they must hold
		// decimal integers, e.g. "2" becomes type 2.
		cj.setType(Integer.valueOf(order.getSystem()));
		cj.setOrderno(order.getOrderno());
		// getRating() returns a float, and the cast truncates it, so 3.5 stars is sent as 3.
		cj.setDeliverStar((int) deliverStar.getRating());
		cj.setCustomerId(Integer.valueOf(IxranexApplication.getInstance()
				.getUserInfo(this).getId()));

		// Detail orders and list orders expose their products through different getters,
		// getCommodities and getCommoditys, hence the branch.
		ArrayList<Product> products;
		if (isFromOrderDetail) {
			OrderDetail detail = (OrderDetail) order;
			products = detail.getCommodities();

		} else {
			products = order.getCommoditys();

		}

		ArrayList<CommentTarget> detail = new ArrayList<>();
		// With a null product list the detail array stays empty, and the comment still carries the
		// order-level fields.
		if (products != null) {

			int len = products.size();
			for (int i = 0; i < len; i++) {

				Product product = products.get(i);
				CommentTarget ct = new CommentTarget();
				ct.setTargetId(product.getId());
				// Every product gets the same content and the same star value; only targetId and
				// images differ between targets.
				ct.setContent(commentContent.getText().toString());
				ct.setStar((int) star.getRating());
				String icon = product.getIcon();
				// Example: for icon "img/p/1.jpg", lastIndexOf gives 5 and imgUrl becomes
				// "/1.jpg"; a null or empty icon leaves "".
				String imgUrl = "";
				if (!TextUtils.isEmpty(icon)) {
					// keep the last path segment, starting with its "/" (the whole icon when it has none)
					int lastindex = icon.lastIndexOf("/");
					imgUrl = icon.substring(Math.max(lastindex, 0), icon.length());

				}
				ct.setImages(imgUrl);
				detail.add(ct);

			}

		}
		cj.setDetail(detail);
		// Gson serialises the CommentJson fields into the string that getParams sends as
		// commentJson.
		return new Gson().toJson(cj);
	}

}
