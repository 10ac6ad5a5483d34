/*
 * Shows a menu of six community affairs entries, each a LinearLayout wired to this fragment's
 * onClick. The ju_wei_hui and wu_ye entries open JuAndWuActivity with JuAndWuFragment.JU or WU.
 * The tong_zhi, xin_wen and zhi_nan entries open ZhengWuListActivity with the matching
 * ZhengWuListFragment type. The yu_yue_ban_shi entry only shows a toast. requestData has an empty
 * body, so this screen loads no data of its own.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.JuAndWuActivity;
import com.ixranex.ixranex.model.community.activity.ZhengWuListActivity;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class CommunityWorkFragment extends CommonFragment implements View.OnClickListener {
	private LinearLayout mLlJuWeiHui;
	private LinearLayout mLlZhiNan;
	private LinearLayout mLlTongZhi;
	private LinearLayout mLlWuYe;
	private LinearLayout mLlXinWen;
	private LinearLayout mLlYuYueBanShi;
	
	@Override
	public void requestData() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_work,
				container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initHeader();
		initViews(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("社区政务");
	}

	private void initViews(View view) {
		mLlJuWeiHui = view.findViewById(R.id.community_work_ll_ju_wei_hui);
		mLlTongZhi = view.findViewById(R.id.community_work_ll_tong_zhi);
		mLlWuYe = view.findViewById(R.id.community_work_ll_wu_ye);
		mLlXinWen = view.findViewById(R.id.community_work_ll_xin_wen);
		mLlYuYueBanShi = view.findViewById(R.id.community_work_ll_yu_yue_ban_shi);
		mLlZhiNan = view.findViewById(R.id.community_work_ll_zhi_nan);
		
		// Every entry gets this fragment as its listener, and onClick tells them apart by view id.
		// A new entry therefore needs both a registration here and a case in onClick.
		mLlJuWeiHui.setOnClickListener(this);
		mLlTongZhi.setOnClickListener(this);
		mLlWuYe.setOnClickListener(this);
		mLlXinWen.setOnClickListener(this);
		mLlYuYueBanShi.setOnClickListener(this);
		mLlZhiNan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_work_ll_ju_wei_hui:
			// Both JuAndWuActivity entries open the same screen and differ only in the JU or WU
			// value passed in.
			JuAndWuActivity.toJuAndWu(getActivity(), JuAndWuFragment.JU);
			break;
			
		case R.id.community_work_ll_tong_zhi:
			ZhengWuListActivity.toZList(getActivity(), ZhengWuListFragment.TONG_ZHI);
			break;
			
		case R.id.community_work_ll_wu_ye:
			JuAndWuActivity.toJuAndWu(getActivity(), JuAndWuFragment.WU);
			break;
			
		case R.id.community_work_ll_xin_wen:
			ZhengWuListActivity.toZList(getActivity(), ZhengWuListFragment.XIN_WEN);
			break;
			
		case R.id.community_work_ll_yu_yue_ban_shi:
			// This entry opens no screen; it only shows a toast.
			SmartToast.makeText(getActivity(), "开发中，敬请期待...", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.community_work_ll_zhi_nan:
			ZhengWuListActivity.toZList(getActivity(), ZhengWuListFragment.ZHI_NAN);
			break;
		}
	}
}
