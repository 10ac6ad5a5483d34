/*
 * Loads the opened cities from the server, keeps the full list in mCitys and the shown subset in
 * mDatas, and re-filters whenever the filter text changes or a reply arrives. Tapping a row starts
 * SelectCommunityActivity for that city with request code 9. Only a reply with result 534 and data
 * is relayed to this screen's caller, after which this screen closes. The adapter is bound to
 * mDatas itself, so filter must change that list in place and then notify.
 */
package com.ixranex.ixranex.model.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.home.bean.City;
import com.ixranex.ixranex.model.home.bean.req.ReqCity;
import com.ixranex.ixranex.model.home.parser.CityListParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 选择城市：列出已开通的城市，可按名字筛选；选中城市后再选该城市的小区，
 * 把选中的小区（结果码534）交还给打开本页的页面
 */
public class SelectCityActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Request code for the community picker, checked in onActivityResult to tell its reply apart
	 * from any other.
	 */
	private static final int REQ_CODE_SELECT_COMMUNITY = 9;

	/**
	 * Every city from the last successful reply; filter reads this list and never changes it.
	 */
	private ArrayList<City> mCitys = new ArrayList<City>();
	/**
	 * The cities currently shown. The adapter holds this exact list, so it is cleared and refilled
	 * rather than replaced.
	 */
	private ArrayList<City> mDatas = new ArrayList<City>();
	private CommonAdapter<City> mAdapter;
	private EditText mEtFilter;
	private TextView mTvLocation;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_select_city);
		setBackHeader(R.string.select_city_title_text);
		initViews();
		requestCity();
	}

	private void initViews() {
		//定位城市：首页定位后由/system得到
		mTvLocation = findViewById(R.id.location_city);
		String cityName = com.ixranex.ixranex.bean.System.getAppSystem().getmCityName();
		if (TextUtils.isEmpty(cityName)) {
			mTvLocation.setText(R.string.select_city_location_ing);
		} else {
			mTvLocation.setText(getString(R.string.select_city_location) + cityName);
		}
		mEtFilter = findViewById(R.id.filter_edit);
		mEtFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged acts, running the filter on the whole current text once
				// per edit.
				filter(s.toString());
			}
		});
		mListView = findViewById(R.id.country_lvcountry);
		mAdapter = new CommonAdapter<City>(this, mDatas, R.layout.item_city) {
			@Override
			public void convert(ViewHolder holder, City item, int position) {
				holder.setText(R.id.title, item.getmName());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 只显示名字含有key的城市，key为空时全部显示
	 */
	private void filter(String key) {
		// Example: with cities A-town and B-city, the key " town" is trimmed to "town" and keeps
		// one row, while "" keeps both. The emptiness check uses the untrimmed key, so a key of
		// only spaces trims to "" and keeps every city that has a name. Cities with a null name
		// are dropped for any non-empty key.
		mDatas.clear();
		for (City city : mCitys) {
			if (TextUtils.isEmpty(key) || (city.getmName() != null && city.getmName().contains(key.trim()))) {
				mDatas.add(city);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求已开通的城市列表
	 */
	private void requestCity() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/system/citys");
		url.setmGetParamPrefix("opened").setmGetParamValues("1");

		param.setmHttpURL(url);
		param.setmParserClassName(CityListParser.class.getName());
		RequestManager.getRequestData(this, createCityReqSuccessListener(), createCityReqErrorListener(), param);
	}

	private Response.Listener<Object> createCityReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply that arrives after the screen has started closing is dropped, so no
				// views are touched on a finishing activity.
				if (isFinishing()) {
					return;
				}
				if (object instanceof ReqCity) {
					mCitys.clear();
					mCitys.addAll(((ReqCity) object).getmArrayList());
					// Re-applies the current filter text, so typing done while the request was in
					// flight is respected.
					filter(mEtFilter.getText().toString());
				}
			}
		};
	}

	private Response.ErrorListener createCityReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast.makeText(SelectCityActivity.this, R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The city id is kept as text by CityListParser.
		Intent intent = new Intent(this, SelectCommunityActivity.class);
		// position indexes mDatas, the filtered list, so the tapped row maps to the city actually
		// shown; the text id is parsed to an int here.
		intent.putExtra(IntentBundleKey.CITY_ID, Integer.parseInt(mDatas.get(position).getmId()));
		startActivityForResult(intent, REQ_CODE_SELECT_COMMUNITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The caller takes a community (result 534), so the community picked in that city is
		// passed straight back.
		if (requestCode == REQ_CODE_SELECT_COMMUNITY && resultCode == 534 && data != null) {
			// Passing the same Intent keeps whatever extras the community picker put into it.
			setResult(534, data);
			finish();
		}
	}
}
