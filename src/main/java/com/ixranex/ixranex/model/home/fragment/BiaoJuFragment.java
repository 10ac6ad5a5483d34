/*
 * Shows a delivery-fee screen for two communities in the current city. On creation it requests the
 * city's price rule. The user then picks the two endpoints through SelectCommunityActivity, and
 * each accepted result stores one endpoint. Once both endpoints are set, a distance request goes
 * out. One success listener handles both responses and branches on whether the parsed object is a
 * PriceGuiZe or a JuLi. The distance is shown and turned into a fee by jiSuanQian, which gives an
 * empty fee until the price rule has been stored. The commit button asks for confirmation and then
 * calls the city phone number held in the app-wide System settings.
 */
package com.ixranex.ixranex.model.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.System;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.bean.Community;
import com.ixranex.ixranex.model.home.bean.JuLi;
import com.ixranex.ixranex.model.home.bean.PriceGuiZe;
import com.ixranex.ixranex.model.home.parser.BiaoJuJULiParser;
import com.ixranex.ixranex.model.home.parser.PriceGuiZeParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class BiaoJuFragment extends CommonFragment implements View.OnClickListener{

	private ImageView mImageView;
	private TextView mTvBiaoZhun,mTvJuLi,mTvPrice,mTvYuYue,mTvCommunity1,mTvCommunity2;
	private PriceGuiZe mPriceGuiZe;
	private Community mCommunity1,mCommunity2;
	
	
	/**
	 * Request codes that tell onActivityResult which of the two community fields a picker result
	 * fills.
	 */
	public static final int REQUEST_CODE_C_1 = 0x111;
	public static final int REQUEST_CODE_C_2 = 0x112;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The price rule request starts here, before any view exists; jiSuanQian returns an empty
		// fee until this response has been stored in mPriceGuiZe.
		getGuiZe();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_biao_ju, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		initViews(view);
	}

	@Override
	public void requestData() {
		
	}
	
	private void initHeader(View view) {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("镖局");
		
	}

	private void initViews(View view) {
		mImageView = view.findViewById(R.id.biao_ju_iv);
		mTvBiaoZhun = view.findViewById(R.id.biao_ju_fu_wu_biao_zhun);
		mTvJuLi = view.findViewById(R.id.biao_ju_ju_li);
		mTvPrice = view.findViewById(R.id.biao_ju_price);
		mTvYuYue = view.findViewById(R.id.biao_ju_commit);
		mTvCommunity1 = view.findViewById(R.id.biao_ju_community_1);
		mTvCommunity2 = view.findViewById(R.id.biao_ju_community_2);
		mTvCommunity1.setOnClickListener(this);
		mTvCommunity2.setOnClickListener(this);
		mTvYuYue.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Both community fields open the same picker with the current city id. Only the request
		// code differs, and it decides whether the pick becomes the start point or the end point.
		switch (v.getId()) {
		case R.id.biao_ju_community_1:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), SelectCommunityActivity.class);
			intent1.putExtra(IntentBundleKey.CITY_ID, System.getAppSystem().getmCityId());
			getActivity().startActivityForResult(intent1, REQUEST_CODE_C_1);
			break;
		case R.id.biao_ju_community_2:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), SelectCommunityActivity.class);
			intent2.putExtra(IntentBundleKey.CITY_ID, System.getAppSystem().getmCityId());
			getActivity().startActivityForResult(intent2, REQUEST_CODE_C_2);
			break;
			
		case R.id.biao_ju_commit:
			commit();
			break;

		default:
			break;
		}
	}
	
	private void commit() {
		// The number is read when the dialog is built and captured as final by the confirm
		// listener. That listener places the call directly with ACTION_CALL instead of opening the
		// dialer, which needs the CALL_PHONE permission.
		final String phone = System.getAppSystem().getmCityTel();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认拨打电话  "+phone+"  ？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));

						getActivity().startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result is accepted only with result code 534 and non-null data. The returned Community
		// replaces the stored endpoint, and getJuLi is tried after either pick. The distance is
		// therefore fetched when the second endpoint arrives, and fetched again whenever either
		// endpoint changes.
		if (requestCode == REQUEST_CODE_C_1 && resultCode == 534 && data != null) {
			mCommunity1 =  (Community) data.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
			mTvCommunity1.setText(mCommunity1.getmName());
			getJuLi();
		}
		if (requestCode == REQUEST_CODE_C_2 && resultCode == 534 && data != null) {
			mCommunity2 =  (Community) data.getSerializableExtra(IntentBundleKey.SERIALIZABLE);
			mTvCommunity2.setText(mCommunity2.getmName());
			getJuLi();
		}
	}
	
	private void getGuiZe(){
		HttpURL url = new HttpURL();
		// The city id is sent as the cityId query value, and the parser class named in the
		// RequestParam turns the response into a PriceGuiZe.
		url.setmBaseUrl("http://203.0.113.10/api/system/express/price");
		url.setmGetParamPrefix("cityId")
		.setmGetParamValues(System.getAppSystem().getmCityId()+"");
		
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(PriceGuiZeParser.class.getName());
		
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}
	private void getJuLi(){
		// Both endpoints must be chosen. With only one picked, the call returns without a request,
		// so the first pick never triggers one.
		if (mCommunity1 == null || mCommunity2 == null) {
			return;
		}
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/system/distance");
		url.setmGetParamPrefix("fromId")
		.setmGetParamValues(mCommunity1.getmId()+"");
		url.setmGetParamPrefix("toId")
		.setmGetParamValues(mCommunity2.getmId()+"");
		
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(BiaoJuJULiParser.class.getName());
		
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/**
	 * Serves both requests, and the parsed object's type decides which branch runs. Callbacks that
	 * arrive after the fragment has left its activity are dropped, because the toasts below need a
	 * live activity.
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

				if (object instanceof JuLi) {
					JuLi j = (JuLi) object;
					if (j != null) {
						// Codes 506 and -1 show error toasts and leave the previous distance and
						// fee on screen. Any other code is treated as success.
						if (j.getCode() == 506) {
							SmartToast.makeText(getActivity(), "小区不存在", Toast.LENGTH_SHORT).show();
						}else if ( j.getCode() == -1) {
							SmartToast.makeText(getActivity(), "获取距离失败", Toast.LENGTH_SHORT).show();
						}else {
							mTvJuLi.setText("预计" + j.getmJuLi() + "公里");
							mTvPrice.setText(jiSuanQian(j.getmJuLi()) + "元");
						}
						
					}
				}
				if (object instanceof PriceGuiZe ) {
					mPriceGuiZe = (PriceGuiZe ) object;
					if (mPriceGuiZe != null) {
						// The rule text quotes a base fee covering the first 2.5 km and a per-km
						// surcharge beyond it, the same split that jiSuanQian applies.
						mTvBiaoZhun.setText("初始2.5km价格为" + mPriceGuiZe.getmBaseFee() + "元;超过2.5km，则每公里加收"+ mPriceGuiZe.getmUnitPrice() + "元;");
					}
				}
			}
		};
	}

	/**
	 * The fee is the base fee up to 2.5 km, plus the unit price for each km past 2.5. For example,
	 * a unit price of 2 at 4 km adds 1.5 × 2 = 3 to the base fee. A distance of zero or less, or a
	 * missing rule, gives an empty string, so only the unit "元" is shown.
	 */
	protected String jiSuanQian(double juLi){
		if (mPriceGuiZe == null) {
			return "";
		}
		if(juLi<=2.5&&juLi>0){
			return mPriceGuiZe.getmBaseFee()+"";
		}else if (juLi>2.5) {
			
			return (mPriceGuiZe.getmBaseFee()+(juLi-2.5)*mPriceGuiZe.getmUnitPrice())+"";
		}
		return "";
	}
		
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure of either request ends the loading state and shows a generic error
				// toast; stored endpoints and the rule are left as they were.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}
}
