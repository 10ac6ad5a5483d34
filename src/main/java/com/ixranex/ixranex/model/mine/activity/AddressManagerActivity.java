/*
 * Lists the user's saved addresses and lets the user pick, add, edit or delete one. The list is
 * cleared and fetched again in every onResume, so returning from the add/edit screen shows fresh
 * data. The adapter reports edit and delete taps by sending MODIFY_ADDRESS or DEL_ADDRESS messages
 * to MyHandler. For a delete, the row index goes into delIndex, the address id is posted, and that
 * row is removed locally once the server reports success. Tapping a row returns its Address as the
 * activity result and finishes.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixranex.ixranex.model.mine.adapter.AddressManagerAdapter;
import com.ixranex.ixranex.model.mine.bean.Address;
import com.ixranex.ixranex.model.mine.parser.AddressListResponse;
import com.ixranex.ixranex.model.mine.parser.CommonResponse;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.pscontrol.GsonUtils;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.LoadingDialogUtils;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.view.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressManagerActivity extends BaseActivity {

	/**
	 * Message.what codes sent by AddressManagerAdapter: MODIFY_ADDRESS carries an Address in obj,
	 * and DEL_ADDRESS carries the row position as an Integer.
	 */
	public static final int MODIFY_ADDRESS = 257;
	public static final int DEL_ADDRESS = 258;

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.address_manager_lv)
	MyListView addressLv;

	Context mContext;
	/**
	 * The adapter holds this same list instance, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private AddressManagerAdapter adapter;
	private int currentSelectedIndex = -1;
	/**
	 * MyHandler holds the activity only through a WeakReference.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Row waiting for deletion; MyHandler sets it before calling delAddress, and the success
	 * callback removes that index.
	 */
	private int delIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		mContext = this;
		ViewUtils.inject(this);
		initData();

	}

	private void loadAddress() {
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("principal", IxranexApplication.getInstance()
				.getUserInfo(mContext).getId());
		// Only the first 50 addresses are requested, starting at 0, and no further page is
		// fetched.
		map.put("start", "0");
		map.put("size", "50");
		StringRequest stringRequest = new StringRequest(
				RequestManager.getUrl("/profile/address", map),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LoadingDialogUtils.dismissDialog();
						AddressListResponse response = GsonUtils.parser(
								result, AddressListResponse.class);
						// A failure flag, a null list and an empty list all lead to the same
						// no-data toast and leave the list empty.
						if (!response.isSuccess() || response.data == null
								|| response.data.size() <= 0) {
							Toast.makeText(AddressManagerActivity.this,
									getString(R.string.no_data),
									Toast.LENGTH_LONG).show();
						} else {
							// addAll appends, so onResume has to clear the list first or every
							// resume would duplicate the rows.
							addresses.addAll(response.data);
							adapter.notifyDataSetChanged();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadingDialogUtils.dismissDialog();
					}
				});
		RequestManager.addRequest(stringRequest, this);

	}

	private void initData() {
		title.setText(getString(R.string.address_manager_title));

		// initData runs from onCreate, so the adapter exists before onResume first uses it.
		adapter = new AddressManagerAdapter(this, addresses, handler);

		addressLv.setAdapter(adapter);

		addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				// The chosen Address is returned under IntentBundleKey.EXTRA_ADDRESS with
				// RESULT_OK.
				i.putExtra(IntentBundleKey.EXTRA_ADDRESS,
						addresses.get(position));
				setResult(RESULT_OK, i);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied and the view refreshed first, so stale rows are gone while the new
		// load runs.
		addresses.clear();
		adapter.notifyDataSetChanged();
		loadAddress();

	}

	@OnClick({ R.id.back })
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.address_manager_tv_add)
	public void addAddress(View view) {
		AddOrModifyAddressActivity.launchActivity(this, null);
	}

	static class MyHandler extends Handler {
		WeakReference<AddressManagerActivity> mActivity;

		MyHandler(AddressManagerActivity activity) {
			mActivity = new WeakReference<AddressManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODIFY_ADDRESS:
				AddOrModifyAddressActivity.launchActivity(mActivity.get(),
						(Address) msg.obj);
				break;
			case DEL_ADDRESS:
				// The Integer in obj is unboxed into delIndex, and the id of the address at that
				// position is what gets deleted.
				mActivity.get().delIndex = (Integer) msg.obj;
				mActivity.get().delAddress(
						mActivity.get().addresses.get(mActivity.get().delIndex)
								.getId());
				break;

			default:
				break;
			}
		}
	}

	private void delAddress(final int id) {
		LoadingDialogUtils.showDialog(this);
		RequestManager.init(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10/api/profile/address/delete",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						CommonResponse response = GsonUtils
								.parser(result, CommonResponse.class);
						// Both branches dismiss the loading dialog, and the error listener does
						// the same.
						if (response.isSuccess()) {
							LoadingDialogUtils.dismissDialog();
							Toast.makeText(
									AddressManagerActivity.this,
									getString(R.string.address_del_success),
									Toast.LENGTH_LONG).show();
							// delIndex is an int, so this calls remove(int) and drops the row by
							// position, not by object.
							addresses.remove(delIndex);
							adapter.notifyDataSetChanged();
						} else {
							LoadingDialogUtils.dismissDialog();
							Toast.makeText(
									AddressManagerActivity.this,
									getString(R.string.address_del_error),
									Toast.LENGTH_LONG).show();

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadingDialogUtils.dismissDialog();
						// A network error shows the same delete-failed toast as a failure reported
						// by the server.
						Toast.makeText(AddressManagerActivity.this,
								getString(R.string.address_del_error),
								Toast.LENGTH_LONG).show();

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the address id is sent; this request carries no principal.
				map.put("id", id + "");
				return map;
			}

		};
		RequestManager.addRequest(stringRequest, this);

	}

}
