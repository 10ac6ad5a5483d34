/*
 * Shows where parcels for one community are collected and signed for. onCreate reads the community
 * id from the host activity's intent. onViewCreated sets up the header and views, then starts the
 * load. requestData either stops early on a missing id or sends a request whose reply
 * PackageCollectParser turns into a PackageCollect. The success listener hands that object to
 * initData, which fills the address label. Both listeners report the end of loading through
 * mLoadHandler, and the commit button opens CommunityExpressActivity.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.CommunityExpressActivity;
import com.ixranex.ixranex.model.community.bean.PackageCollect;
import com.ixranex.ixranex.model.community.parser.PackageCollectParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

public class CommunityPackageCollectFragment extends CommonFragment {
	private TextView mTvCollectAddr;
	private TextView mTvCommit;
	private TextView mTvNoData;
	/**
	 * Community whose collection address is fetched. It is -1 when the intent carried no id, and
	 * requestData treats that as an error instead of sending a request.
	 */
	private int communityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getActivity().getIntent();
		communityId = i.getIntExtra(IntentBundleKey.COMMUNITY_ID, -1);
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

		return inflater.inflate(
				R.layout.fragment_community_package_collect, container, false);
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

		// Runs after initViews, so the listeners created by the request can write into the labels
		// found there.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.community_package_collect);
	}

	private void initViews(View view) {
		mTvNoData = view
				.findViewById(R.id.package_collect_tv_no_data);
		mTvCollectAddr = view
				.findViewById(R.id.package_collect_tv_addr);
		mTvCommit = view.findViewById(R.id.package_collect_commit);

		mTvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						CommunityExpressActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	public void requestData() {
		// With no id there is nothing to ask for. A toast is shown and loading is still marked
		// done, so the loading state ends either way.
		if (communityId == -1) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT)
					.show();
			// Removing any pending copy first leaves a single done message queued in the handler.
			mLoadHandler.removeMessages(MSG_LOADING_DONE);
			mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
		} else {
			RequestParam param = new RequestParam();
			HttpURL u = new HttpURL();
			u.setmBaseUrl("http://203.0.113.10/api/community/location");
			// The id is sent as text in the id query value; for example, community 12 goes out as
			// "12".
			u.setmGetParamPrefix("id").setmGetParamValues(communityId + "");

			param.setmHttpURL(u);
			param.setmParserClassName(PackageCollectParser.class.getName());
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

				// Only a PackageCollect result fills the screen. Any other parsed object leaves
				// the views unchanged, though the loading state has already ended above.
				if (object instanceof PackageCollect) {
					PackageCollect pc = (PackageCollect) object;
					if (pc != null)
						initData(pc);
				}
			}
		};
	}

	protected void initData(PackageCollect pc) {
		// A refused request (code other than 0) carries no address: the no-data label is shown.
		if (pc.getmCollectAddr() == null) {
			mTvNoData.setVisibility(View.VISIBLE);
			return;
		}
		// The label joins the community name held in the app-wide System bean, a fixed caption, a
		// line break and the address from the response.
		mTvCollectAddr.setText(com.ixranex.ixranex.bean.System.getAppSystem()
				.getmCommunityName()
				+ "小区包裹代收签收地址：" + "\n" + pc.getmCollectAddr());

	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				// The handler gets the fail message instead of the done message, signalling
				// failure rather than completion.
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				// The no-data label is shown here and for a refused request; the success path never hides it.
				mTvNoData.setVisibility(View.VISIBLE);
				SmartToast.makeText(getActivity(), R.string.error_for_request,
						Toast.LENGTH_SHORT).show();
			}
		};
	}

}
