/*
 * Shows a menu of four door-to-door service entries from its own layout. When one is tapped, it
 * opens the service introduction screen through UISkip.toIntroActivity with the matching
 * ServiceIntroFragment flag. The activity is the single click listener for all four views, and
 * onClick tells them apart by view id.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;
import android.view.View;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.fragment.ServiceIntroFragment;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 到门维修：家电维修、管道疏通、开锁服务、搬家服务，各自打开服务介绍
 */
public class MainTainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_maintain);
		setBackHeader(R.string.community_maintain);
		findViewById(R.id.maintain_jia_dian_wei_xiu).setOnClickListener(this);
		findViewById(R.id.maintain_guan_dao_shu_tong).setOnClickListener(this);
		findViewById(R.id.maintain_kai_suo_fu_wu).setOnClickListener(this);
		findViewById(R.id.maintain_ban_jia_fu_wu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids outside the four cases fall to default and do nothing, so a new entry needs both a
		// listener registered in onCreate and a case here.
		switch (v.getId()) {
		case R.id.maintain_jia_dian_wei_xiu:
			UISkip.toIntroActivity(this, ServiceIntroFragment.SERVICE_FLAG_APPLIANCE_REPAIR);
			break;
		case R.id.maintain_guan_dao_shu_tong:
			UISkip.toIntroActivity(this, ServiceIntroFragment.SERVICE_FLAG_MAINTAIN);
			break;
		case R.id.maintain_kai_suo_fu_wu:
			UISkip.toIntroActivity(this, ServiceIntroFragment.SERVICE_FLAG_UNLOCK);
			break;
		case R.id.maintain_ban_jia_fu_wu:
			UISkip.toIntroActivity(this, ServiceIntroFragment.SERVICE_FLAG_PACKAGE_MOVE);
			break;
		default:
			break;
		}
	}
}
