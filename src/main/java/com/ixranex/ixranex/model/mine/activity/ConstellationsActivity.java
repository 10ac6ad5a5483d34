/*
 * Picker screen listing the twelve zodiac sign names in a fixed order. Tapping a row returns its
 * text under the "xz" extra with RESULT_OK and closes. The back button finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.adapter.XBaseAdapter;
import com.ixranex.ixranex.util.WidgetTools;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ConstellationsActivity extends BaseActivity {
	@ViewInject(R.id.lv_xingzuo)
	ListView lv_xingzuo;
	ConstellationsAdapter adapter;
	/**
	 * The order of insertion is the order shown on screen, so a click position indexes straight
	 * into this list.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingzuo);
		ViewUtils.inject(this);
		list.add("白羊座");
		list.add("金牛座");
		list.add("双子座");
		list.add("巨蟹座");
		list.add("狮子座");
		list.add("处女座");
		list.add("天秤座");
		list.add("天蝎座");
		list.add("射手座");
		list.add("魔羯座");
		list.add("水瓶座");
		list.add("双鱼座");
		adapter = new ConstellationsAdapter(this, list);
		lv_xingzuo.setAdapter(adapter);
		lv_xingzuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The text of the sign is returned, not its position.
				intent.putExtra("xz", list.get(position));
				setResult(RESULT_OK, intent);
				ConstellationsActivity.this.finish();
			}
		});

	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/**
	 * Adapter on XBaseAdapter: getConvertView reuses a recycled row when one exists and inflates
	 * only when none is given.
	 */
	class ConstellationsAdapter extends XBaseAdapter<String> {

		public ConstellationsAdapter(Context context, List<String> dataList) {
			super(context, dataList);
		}

		@Override
		protected View getConvertView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_xingzuo, null);
			}
			// The row's text view is looked up through the base adapter's get helper, then filled
			// with the name at this position.
			TextView tv_xingzuo = get(convertView, R.id.tv_xingzuo);
			WidgetTools.setText(tv_xingzuo, mDataList.get(position));
			return convertView;
		}
	}
}
