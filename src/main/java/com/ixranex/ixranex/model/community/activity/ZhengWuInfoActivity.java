/*
 * Shows the detail of one ZhengWu item in a ZhengWuInfoFragment. Callers start it through toZInfo,
 * which packs the item as a Serializable extra together with the list flag. onCreate only attaches
 * the fragment, which can read those extras from the activity's intent.
 */
package com.ixranex.ixranex.model.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixranex.ixranex.bean.ZhengWu;
import com.ixranex.ixranex.model.community.fragment.ZhengWuInfoFragment;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ZhengWuInfoActivity extends BaseActivity {

	/**
	 * 一条通知、新闻或办事指南的详情，flag同列表
	 */
	public static void toZInfo(Context context, ZhengWu zhengWu, int flag) {
		Intent intent = new Intent(context, ZhengWuInfoActivity.class);
		intent.putExtra(IntentBundleKey.SERIALIZABLE, zhengWu);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZhengWuInfoFragment()).commit();
	}
}
