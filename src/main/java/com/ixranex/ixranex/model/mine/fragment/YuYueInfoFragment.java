/*
 * Displays one appointment's details, taken from the hosting activity's intent. onCreate reads the
 * serialized YuYue that YuYueListFragment puts under IntentBundleKey.SERIALIZABLE. onViewCreated
 * then sets the header and copies the appointment's fields into the text views and the rating bar.
 * requestData builds a POST request with the user's id as the principal parameter. Its success
 * callback shows a toast and finishes the activity, while its error callback logs, shows an error
 * toast and leaves the screen open; both signal MSG_LOADING_DONE through the base class's
 * mLoadHandler.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.YuYue;
import com.ixranex.ixranex.model.nearby.parser.NearbyPostOrderParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class YuYueInfoFragment extends CommonFragment {

	private TextView mTvYuYueTime;
	private TextView mTvYuYueGongSI;
	private TextView mTvYuYuePayWayOffset;
	private TextView mTvYuYueSn;
	private TextView mTvYuYueEva;
	private TextView mTvYuYueMoney;
	private RatingBar mBar;
	private YuYue mYue;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so that mYue is already set when onViewCreated binds the views.
		mYue = (YuYue) getActivity().getIntent().getSerializableExtra(
				IntentBundleKey.SERIALIZABLE);
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_yu_yue_info, container, false);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
	}

	private void initHeader() {
		// 设置头部左边按钮
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("预约详情");
	}

	private void initViews(View view) {
		mTvYuYueEva = view.findViewById(R.id.yu_yue_info_eva);
		mTvYuYueGongSI = view.findViewById(R.id.yu_yue_info_gong_si);
		mTvYuYueMoney = view.findViewById(R.id.yu_yue_info_money);
		mTvYuYuePayWayOffset = view.findViewById(R.id.yu_yue_info_pay_way_offset);
		mTvYuYueSn = view.findViewById(R.id.yu_yue_info_sn);
		mTvYuYueTime = view.findViewById(R.id.yu_yue_info_time);
		mBar = view.findViewById(R.id.cyu_yue_info_bar);
		// Without the extra, mYue is null and every view keeps its layout default.
		if(mYue!=null){
			mTvYuYueEva.setText(mYue.getmEvaContent());
			mTvYuYueGongSI.setText("服务公司:"+mYue.getmLineServer());
			mTvYuYueMoney.setText("￥"+mYue.getmTotalFee());
			mTvYuYueSn.setText("服务编号:"+mYue.getmCashNo());
			mTvYuYueTime.setText("服务时间："+mYue.getmTime());
			mBar.setRating(mYue.getmStar());
			int payWay = mYue.getmPayWay();
			// Pay ways 1 and 4 show the method plus the cash-coupon offset, and 3 shows offline
			// payment with no offset; any other value leaves this text as the layout set it.
			switch(payWay){
			case 1:
				mTvYuYuePayWayOffset.setText("支付宝支付"+"\t\t使用现金券-￥"+mYue.getmOffsetValue());
				break;
			case 3:
				mTvYuYuePayWayOffset.setText("线下支付");
				break;
			case 4:
				mTvYuYuePayWayOffset.setText("微信支付"+"\t\t使用现金券-￥"+mYue.getmOffsetValue());
				break;
			}
		}
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profle/lineserver/1");
		url.setmGetParamPrefix("principal").setmGetParamValues(
				IxranexApplication.getInstance().getUserInfo(getActivity())
						.getId());
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setPostRequestMethod();
		// The response is parsed with NearbyPostOrderParser, and the success callback does not
		// look at the parsed object.
		param.setmParserClassName(NearbyPostOrderParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createPostOrderReqSuccessListener(),
				createPostOrderReqErrorListener(), param);
	}

	// 请求成功回调
	private Response.Listener<Object> createPostOrderReqSuccessListener() {
		return new Response.Listener<Object>() {
			public void onResponse(Object object) {
				// A response can arrive after the fragment has left its activity; returning early
				// keeps the toast and finish() from running without one.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing first leaves only one MSG_LOADING_DONE message queued, even if responses overlap.
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				SmartToast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT)
						.show();
				// Finishing the host activity closes this details screen after the toast is shown.
				getActivity().finish();
			}
		};
	}

	// 请求失败的回调
	private Response.ErrorListener createPostOrderReqErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Volley's error message is appended to the log line; a null message is printed as
				// "null" by the string concatenation.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

}
