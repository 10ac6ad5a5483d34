/*
 * Shows a dialog where the user types a cash-coupon code and submits it as a Volley form POST. The
 * constructor inflates the layout and wires both buttons. Confirm checks the input, shows the
 * shared loading dialog and queues the request. Either callback then closes the loading dialog and
 * dismisses this one.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.parser.ReceiveCashCouponResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class ReceiveCouponDialog extends Dialog {

	private View view;
	private Context context;
	private EditText codeET;
	private TextView cancel;
	private TextView confirm;
	
	/**
	 * Optional; it stays null unless setListener is called, and then the response path skips the
	 * callback.
	 */
	private OnRefreshCouponListListener listener;

	public interface OnRefreshCouponListListener {
		
		public void onRefreshCouponList();
		
    }
    
    public void setListener(OnRefreshCouponListListener listener) {
        this.listener = listener;
    }
	
	public ReceiveCouponDialog(Context context) {
		super(context,R.style.MyDialog);
		view=View.inflate(context, R.layout.activity_receive_coupon_dialog,null);
		setContentView(view);
		this.context = context;
		
		initViews();
	}

	private void initViews() {
		codeET = view.findViewById(R.id.receive_coupon_code);
		cancel = view.findViewById(R.id.btn_cancel);
		confirm = view.findViewById(R.id.btn_confirm);
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String code = codeET.getText().toString();
				// An empty field only shows a prompt and leaves the dialog open; the text is not
				// trimmed, so spaces alone are sent as a code.
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(context, "请输入现金券券码", Toast.LENGTH_SHORT).show();
				} else {
					LoadingDialogUtils.showDialog(getContext());
					RequestManager.init(context);
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST,
							"http://203.0.113.10/api/profile/cash",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String s) {
									LoadingDialogUtils.dismissDialog();
									// The reply's code picks the toast: 0 is success, 404, 506 and
									// 604 each have their own message, and any other code shows
									// nothing.
									ReceiveCashCouponResponse response = GsonUtils.parser(s, ReceiveCashCouponResponse.class);
									if (response.code == 0) {
										Toast.makeText(getContext(), "领用成功", Toast.LENGTH_SHORT).show();
									} else if (response.code == 404) {
										Toast.makeText(getContext(), "用户不存在", Toast.LENGTH_SHORT).show();
									} else if (response.code == 506) {
										Toast.makeText(getContext(), "您输入的现金券码不存在", Toast.LENGTH_SHORT).show();
									} else if (response.code == 604) {
										Toast.makeText(getContext(), "您输入的现金券码已经被领用", Toast.LENGTH_SHORT).show();
									}

									// This runs whatever code came back, so a registered caller
									// reloads its coupon list even after a rejected code.
									if (listener != null) {
										listener.onRefreshCouponList();
									}
									dismiss();
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// A network or HTTP failure shows the generic error string and closes
							// the dialog without calling the listener.
							LoadingDialogUtils.dismissDialog();
							Toast.makeText(getContext(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
							dismiss();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							params.put("principal", IxranexApplication.getInstance().getUserInfo(context).getId());
							params.put("cardno", code);
							return params;
						}
					};
					// The second argument is the anonymous click listener, since this refers to it
					// here, not to the dialog.
					RequestManager.addRequest(stringRequest, this);
				}
			}
		});
	}
}
