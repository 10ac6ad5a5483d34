/*
 * Shows the signed-in user's exchanged items in a plain ListView, loaded by a single request.
 * onViewCreated sets up the header and adapter, then hands the fragment to startReqTask.
 * requestData sends the user id as principal. The success listener replaces mDatas with the parsed
 * ReqChangedScore list and posts the loading-done message, while the error listener posts the
 * failure message and shows a toast.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.bean.ChangedScore;
import com.ixranex.ixranex.model.mine.bean.ReqChangedScore;
import com.ixranex.ixranex.model.mine.parser.ChangedScoreParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * @Title: ScoreChangedFragment.java
 * @Package com.ixranex.ixranex.model.mine.fragment
 * @Description: 已兑换界面
 */
public class ScoreChangedFragment extends CommonFragment {

	private ListView mListView;
	/**
	 * The adapter holds this list, so replies clear and refill it in place rather than assigning a
	 * new list.
	 */
	private ArrayList<ChangedScore> mDatas = new ArrayList<ChangedScore>();
	private CommonAdapter<ChangedScore> mAdapter;
	private int start = 0;
	private int requestTimes = 0;
	private boolean reqFinish = false;
	private boolean isRefresh = false;
	private boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_score_changed, container,
				false);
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
		// The header and adapter are set up before the request, because the success listener uses
		// mAdapter without checking it.
		startReqTask(this);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText("已兑换");
	}

	private void initViews(View view) {
		mListView = view.findViewById(R.id.score_changed_list);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		// Each row shows the exchange number, time, name, market price, score cost and image of
		// one ChangedScore.
		mAdapter = new CommonAdapter<ChangedScore>(getActivity(), mDatas,
				R.layout.item_score_changed) {

			@Override
			public void convert(ViewHolder holder, ChangedScore item,
					int position) {
				holder.setText(R.id.score_changed_item_sn, "兑换编号:"
						+ item.getmScoreSn());
				holder.setText(R.id.score_changed_item_time, "兑换时间:"
						+ item.getmTime());
				holder.setText(R.id.score_changed_item_name, item.getmName());
				holder.setText(R.id.score_changed_item_price, "市场价:￥"
						+ item.getmPrice());
				holder.setText(R.id.score_changed_item_score, "喵币兑换:"
						+ item.getmNeedScore());
				holder.setImageResource(item.getmImg(),
						R.id.score_changed_item_img);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		UserInfo ui = IxranexApplication.getInstance().getUserInfo(getActivity());
		// Without a signed-in user only a toast is shown; no request is made and no loading
		// message is posted.
		if (ui == null) {
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/shop/swap/list");
		// principal is the only parameter, with no start or size, so the whole list comes in one
		// reply.
		url.setmGetParamPrefix("principal").setmGetParamValues(
				ui.getId());
		param.setmHttpURL(url);
		// The parser named here is expected to produce a ReqChangedScore, which is the only type
		// the success listener handles.
		param.setmParserClassName(ChangedScoreParser.class.getName());

		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/** 网络请求正确返回 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// A reply can arrive after the fragment has left its activity, so nothing is
				// touched then.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// The loading-done message is posted only for a ReqChangedScore reply; any other
				// object posts nothing.
				if(object instanceof ReqChangedScore){
					mLoadHandler.removeMessages(MSG_LOADING_DONE);
					mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
					ReqChangedScore rc = (ReqChangedScore) object;
					if(rc!=null){
						ArrayList<ChangedScore> list = rc.getmArrayList();
						// A null or empty list leaves the previous rows on screen. A non-empty one
						// replaces all rows, so repeated loads never duplicate entries.
						if(list!=null&&list.size()>0){
							mDatas.clear();
							mDatas.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		};
	}

	/** 网络请求错误返回 */
	private com.android.volley.Response.ErrorListener createMyReqErrorListener() {
		return new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same detached check as the success path before any view or toast is used.
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				/* 发送消息 */
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				SmartToast.makeText(getActivity(), R.string.error_for_request,Toast.LENGTH_SHORT).show();
			}
		};
	}

}
