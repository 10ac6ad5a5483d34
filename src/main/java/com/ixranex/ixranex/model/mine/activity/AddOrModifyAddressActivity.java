/*
 * Screen that either creates a new delivery address or edits an existing one. The presence of an
 * Address extra decides the mode: it fills the fields, switches url to the edit path and makes
 * getParams add addressId. confirm checks name, phone and location in that order, then posts the
 * form. The success flag and the mode together pick the toast, and success finishes the screen. No
 * activity result is set; AddressManagerActivity reloads its list in onResume instead.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class AddOrModifyAddressActivity extends BaseActivity {
	/**
	 * Used as the startActivityForResult request code; it has the same value, 257, as
	 * AddressManagerActivity.MODIFY_ADDRESS.
	 */
	public static final int ADD_MODIFY_ADDRESS = 257;
	private static final String EXTRA_ADDRESS = "address";
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.address_name)
	EditText nameEt;
	@ViewInject(R.id.address_phone)
	EditText phonEt;
	@ViewInject(R.id.address_detail_address)
	EditText detailAddressEt;
	Context mContext;

	/**
	 * Path relative to the API base; initData swaps it for the edit path, and confirm appends it
	 * to the base URL.
	 */
	private String url = "/profile/address/new";
	/**
	 * Null means add mode and non-null means edit mode; the toasts and getParams both branch on
	 * it.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_modify_address);
		mContext = this;
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The add title is set first and then overwritten when an address is being edited.
		title.setText(getString(R.string.address_manager_add_new_title));

		if (getIntent().hasExtra(EXTRA_ADDRESS)) {
			address = (Address) getIntent().getSerializableExtra(EXTRA_ADDRESS);
			nameEt.setText(address.getName());
			phonEt.setText(address.getMobile());
			detailAddressEt.setText(address.getLocation());
			url = "/profile/address/edit";
			title.setText("修改收货地址");

		}

	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.confirm)
	public void confirm(View view) {
		// These are final so the anonymous request can read them in getParams; the values are not
		// trimmed, and the phone format is not checked.
		final String name = nameEt.getText().toString();
		final String phone = phonEt.getText().toString();
		final String detailAddress = detailAddressEt.getText().toString();

		// Only the first empty field is reported, so at most one toast is shown per click.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.address_name_null_tip),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getString(R.string.str_input_phone),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			Toast.makeText(this, getString(R.string.address_detail_null_tip),
					Toast.LENGTH_LONG).show();
			return;
		}

		// request
		LoadingDialogUtils.showDialog(this);
		// The loading dialog is closed by both listeners, so it never stays open after the request
		// ends.
		RequestManager.init(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api" + url, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						CommonResponse response = GsonUtils
								.parser(result, CommonResponse.class);
						if (response.isSuccess()) {
							if (address != null) {
								Toast.makeText(
										AddOrModifyAddressActivity.this,
										getString(R.string.address_modify_success),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										AddOrModifyAddressActivity.this,
										getString(R.string.address_add_success),
										Toast.LENGTH_LONG).show();
							}

							finish();
						} else {
							if (address != null) {
								Toast.makeText(
										AddOrModifyAddressActivity.this,
										getString(R.string.address_modify_error),
										Toast.LENGTH_LONG).show();
							} else {

								Toast.makeText(
										AddOrModifyAddressActivity.this,
										getString(R.string.address_add_error),
										Toast.LENGTH_LONG).show();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error only closes the dialog; no toast is shown and the form
						// keeps its input.
						LoadingDialogUtils.dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				if (address != null) {
					// The id is turned into a string by concatenation, e.g. 12 becomes "12".
					map.put("addressId", address.getId() + "");
				}
				map.put("principal", IxranexApplication.getInstance()
						.getUserInfo(mContext).getId());
				map.put("name", name);
				map.put("mobile", phone);
				map.put("location", detailAddress);
				// communityId comes from the stored user info, not from any field on this form.
				map.put("communityId", IxranexApplication.getInstance()
						.getUserInfo(mContext).getCommunityId());
				return map;
			}
		};
		RequestManager.addRequest(stringRequest, this);

	}

	public static void launchActivity(Activity fromActivity, Address address) {
		Intent intent = new Intent(fromActivity,
				AddOrModifyAddressActivity.class);
		// Passing null opens the screen in add mode.
		if (address != null) {
			intent.putExtra(EXTRA_ADDRESS, address);
		}
		fromActivity.startActivityForResult(intent, ADD_MODIFY_ADDRESS);
	}

}
