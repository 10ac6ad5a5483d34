/*
 * Lets a signed-in user book a community service of the kind named by the intent's FLAG extra.
 * initViews seeds the date and time fields with the current moment. Tapping the time label runs a
 * date dialog and then a time dialog, which writes the chosen appointment into that label. Tapping
 * commit checks that address, contact and description are filled and starts the request task.
 * requestData then posts those fields along with the user id, the service type and the appointment
 * time. A code of 0 from ServiceParser closes CommunityServiceActivity; any other code or a
 * network error only shows a toast.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.CommunityServiceActivity;
import com.ixranex.ixranex.model.community.parser.ServiceParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.AppManager;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class CommunityServiceFragment extends CommonFragment implements
		View.OnClickListener {

	/**
	 * Service type values sent as the type parameter; the intent's FLAG extra is expected to hold
	 * one of them.
	 */
	public static final int SERVICE_FLAG_APPLIANCE_REPAIR = 1;// 家电维修
	public static final int SERVICE_FLAG_NURSE = 2;// 护工
	public static final int SERVICE_FLAG_MAINTAIN = 3;// 房屋修缮
	public static final int SERVICE_FLAG_UNLOCK = 4;// 开锁
	public static final int SERVICE_FLAG_CLEAN = 5;// 家政保洁
	public static final int SERVICE_FLAG_PACKAGE_MOVE = 6;// 物品搬运
	public static final int SERVICE_FLAG_PACKAGE_BIAO_JU = 7;// 裱具制作
	private EditText mEtAddr;
	private EditText mEtContact;
	private EditText mEtContent;

	private TextView mTvTime;
	private TextView mTvCommit;
	/**
	 * Stays 0 when the intent has no FLAG extra, and 0 matches none of the constants above.
	 */
	private int serviceFlag = 0;

	private int mYear;
	// zero-based month, as used by DatePicker
	private int mMonth;
	private int mDay;
	/**
	 * Kept as text because onTimeSet stores them zero-padded for display; selectTime parses them
	 * back to numbers for the dialog's starting value.
	 */
	private String mHour;
	private String mMinute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getActivity().getIntent();
		serviceFlag = i.getIntExtra(IntentBundleKey.FLAG, 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// workaround for bug 19917
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_community_service,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initHeader();
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		switch (serviceFlag) {
		case SERVICE_FLAG_APPLIANCE_REPAIR:// 家电维修
			break;
		case SERVICE_FLAG_NURSE:// 护工
			break;
		case SERVICE_FLAG_MAINTAIN:// 房屋修缮
			break;
		case SERVICE_FLAG_UNLOCK:// 开锁
			break;
		case SERVICE_FLAG_CLEAN:// 家政保洁
			break;
		case SERVICE_FLAG_PACKAGE_MOVE:// 物品搬运
			break;
		case SERVICE_FLAG_PACKAGE_BIAO_JU:// 裱具制作
			break;

		default:
			break;
		}
	}

	private void initViews(View view) {
		mEtAddr = view.findViewById(R.id.service_et_addr);
		mEtContact = view.findViewById(R.id.service_et_contact);
		mEtContent = view.findViewById(R.id.service_et_content);
		mTvTime = view.findViewById(R.id.service_tv_time);
		mTvCommit = view.findViewById(R.id.service_tv_commit);

		mTvCommit.setOnClickListener(this);
		mTvTime.setOnClickListener(this);

		Time t = new Time();
		t.setToNow();
		mYear = t.year;
		mMonth = t.month;
		mDay = t.monthDay;
		// Stored unpadded here, so hour 9 is "9". Integer.valueOf in selectTime reads both this
		// form and the padded form.
		mHour = t.hour + "";
		mMinute = t.minute + "";
	}

	@Override
	public void requestData() {
		// A user who is not logged in gets no request: the loading state ends and the user is sent
		// to login instead.
		if (!Utility.isLogin(getActivity()))
		{
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
			UISkip.toLoginOrRegistActivity(getActivity());
		}
		else {
			RequestParam param = new RequestParam();
			HttpURL u = new HttpURL();
			u.setmBaseUrl("http://203.0.113.10/api/community/server");
			u.setmGetParamPrefix("principal").setmGetParamValues(
					IxranexApplication.getInstance().getUserInfo(getActivity())
							.getId());
			// Service type as text; for example, SERVICE_FLAG_UNLOCK is sent as "4".
			u.setmGetParamPrefix("type").setmGetParamValues(serviceFlag + "");
			u.setmGetParamPrefix("location").setmGetParamValues(
					mEtAddr.getText().toString().trim());
			u.setmGetParamPrefix("mobile").setmGetParamValues(
					mEtContact.getText().toString().trim());
			u.setmGetParamPrefix("description").setmGetParamValues(
					mEtContent.getText().toString().trim());
			// An untouched time label means no appointment was picked, so a fixed placeholder text
			// is sent in place of a time.
			if (TextUtils.isEmpty(mTvTime.getText().toString().trim()))
				u.setmGetParamPrefix("appointmentTime").setmGetParamValues(
						"立即预约");
			else
				u.setmGetParamPrefix("appointmentTime").setmGetParamValues(
						mTvTime.getText().toString().trim());

			param.setmHttpURL(u);
			// The parameters set above travel in a POST request, and ServiceParser reduces the
			// reply to an Integer code.
			param.setPostRequestMethod();
			param.setmParserClassName(ServiceParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// the fragment may already be gone when the response arrives
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

				// Only an Integer reply is judged, and code 0 means the booking was accepted.
				if (object instanceof Integer) {
					try {
						int code = (Integer) object;
						if (code == 0) {
							SmartToast.makeText(getActivity(),
									R.string.commit_success, Toast.LENGTH_SHORT)
									.show();
							// Closes the hosting service activity once the booking has succeeded.
							AppManager.getAppManager().finishActivity(
									CommunityServiceActivity.class);
						} else {
							SmartToast.makeText(getActivity(),
									R.string.commit_fail, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						SmartToast.makeText(getActivity(),
								"转码异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The same listener serves the time label and the commit button, told apart by view id.
		switch (v.getId()) {
		case R.id.service_tv_time:
			selectDay();
			break;

		case R.id.service_tv_commit:
			commit();

			break;
		}
	}

	/**
	 * Opens a date dialog that cannot be cancelled and starts at the last chosen date. Either
	 * button goes on to the time dialog, so pressing cancel keeps the previous date but still asks
	 * for a time.
	 */
	private void selectDay() {
		DatePickerDialog.OnDateSetListener lis = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Keeps the picked date if the platform calls this listener; the positive button
				// below also reads the picker directly.
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), lis,
				mYear, mMonth, mDay);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// a custom button listener bypasses onDateSet, so read the picker here
						DatePicker picker = ((DatePickerDialog) dialog)
								.getDatePicker();
						mYear = picker.getYear();
						mMonth = picker.getMonth();
						mDay = picker.getDayOfMonth();
						selectTime();
					}
				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Moving on without reading the picker keeps the earlier mYear, mMonth and
						// mDay.
						selectTime();
					}
				});
		dialog.show();
	}

	protected void selectTime() {
		TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Pads single digits so the label always shows two of each; for example, hour 9
				// and minute 5 become "09" and "05" and display as 09:05.
				if (hour < 10)
					mHour = "0" + hour;
				else
					mHour = hour + "";

				if (minute < 10)
					mMinute = "0" + minute;
				else
					mMinute = minute + "";

				// mMonth is zero-based, so 1 is added before display: a picked month of 0 shows as
				// 1 before 月.
				mTvTime.setText(mYear + "年" + (mMonth + 1) + "月" + mDay + "日"
						+ "\t" + mHour + ":" + mMinute);
			}
		};

		// 当前时间小时
		int hour = Integer.valueOf(mHour);
		// 当前分钟
		int minute = Integer.valueOf(mMinute);
		// Passing true selects the 24-hour view, matching the 0–23 hour kept in mHour.
		TimePickerDialog dialog = new TimePickerDialog(getActivity(), listener,
				hour, minute, true);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is passed as its own button listener, so its built-in handling runs for each
		// button.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialog);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", dialog);

		dialog.show();
	}

	/**
	 * Trims the three text fields and starts the request only when none of them is empty; the
	 * appointment time is optional.
	 */
	private void commit() {
		String addr = mEtAddr.getText().toString().trim();
		String content = mEtContent.getText().toString().trim();
		String contact = mEtContact.getText().toString().trim();

		if (!TextUtils.isEmpty(addr) && !TextUtils.isEmpty(content)
				&& !TextUtils.isEmpty(contact))
			startReqTask(this);
		else
			SmartToast.makeText(getActivity(), R.string.error_for_input_null,
					Toast.LENGTH_SHORT).show();
	}
}
