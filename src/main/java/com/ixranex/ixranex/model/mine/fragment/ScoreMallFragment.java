/*
 * Shows a paged list of products that can be exchanged for the in-app coin ("喵币") balance, shows
 * the user's current balance, and opens a product's detail screen when a row is tapped. Two
 * requests share one success listener. The balance call returns a Score and updates the balance
 * text. The list call returns a ReqScore, whose page is merged into mDatas. Paging state lives in
 * start, reqFinish and isRefresh: pull-to-refresh resets start to 0 and replaces the data, while
 * load-more appends from start. Adapter redraws go through mHandler message 294 rather than direct
 * calls.
 */
package com.ixranex.ixranex.model.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.bean.req.ReqScore;
import com.ixranex.ixranex.model.mine.activity.ScoreChangedActivity;
import com.ixranex.ixranex.model.mine.parser.ScoreProductListParser;
import com.ixranex.ixranex.model.mine.parser.TotalScoreParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

public class ScoreMallFragment extends CommonFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private ScoreMallFragment mFragment;
	private TextView mTvTotalScore;
	private XListView mListView;
	private CommonAdapter<Score> mAdapter;

	/**
	 * Backing list handed to mAdapter; it is only mutated in place (clear/addAll), so the adapter
	 * keeps seeing the same list object.
	 */
	private ArrayList<Score> mDatas = new ArrayList<Score>();
	/**
	 * Offset sent as the "start" query parameter; after each successful page or failure it is set
	 * to mDatas.size(), so it points just past the last loaded item.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once a page came back empty or with fewer than 10 items; onLoadMore then shows "no more
	 * data" instead of sending a request.
	 */
	private boolean reqFinish = false;
	/**
	 * Set by onRefresh so the next successful page replaces mDatas instead of appending to it.
	 */
	private boolean isRefresh = false;

	/**
	 * Cleared only when an empty page arrives while it is still set, so only that first empty
	 * result is silent and later empty results show a toast.
	 */
	private boolean isFirst = true;
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			// refresh the list
			case 294:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
				}
        };
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = this;
	}
	
	@Override 
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");     
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_score_mall, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// The balance is re-fetched on every resume, so it is current again after returning from
		// another screen such as the exchange history.
		super.onResume();
		//加载可用喵币
		requestTotalScore();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initViews(view);
		// Views and adapter must exist before the request task starts, because responses write
		// straight into mListView and mAdapter.
		startReqTask(this);
	}

	private void initHeader(){
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.score_mall);
		setRightText(R.string.score_changed, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ScoreChangedActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initViews(View view){
		mTvTotalScore = view.findViewById(R.id.score_mall_tv_total_score);
		mListView = view.findViewById(R.id.score_mall_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Binds one Score per row; price and coin cost get fixed label prefixes, e.g. a price of
		// 199 shows as "市场价：￥199".
		mAdapter = new CommonAdapter<Score>(getActivity(), mDatas, R.layout.item_score_mall) {
			
			@Override
			public void convert(ViewHolder holder, Score item, int position) {
				holder.setText(R.id.score_mall_item_name, item.getmName());
				holder.setImageResource(item.getmImg(), R.id.score_mall_item_img);
				holder.setText(R.id.score_mall_item_price, "市场价：￥" + item.getmPrice());
				holder.setText(R.id.score_mall_item_score, "喵币兑换：" + item.getmScore());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private void requestTotalScore(){
		// Without a logged-in user the balance request is skipped and a login prompt is shown; the
		// product list is still requested on its own path.
		UserInfo ui = IxranexApplication.getInstance().getUserInfo(getActivity());
		if (ui == null) {
			SmartToast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/profile/score");
		// The user id travels as the "principal" query parameter.
		url.setmGetParamPrefix("principal").setmGetParamValues(ui.getId());
		param.setmHttpURL(url);
		param.setmParserClassName(TotalScoreParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}
	
	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://203.0.113.10/api/shop/list");
		// Requests pages of 10 items from offset start; the success listener relies on this size
		// to detect the last page.
		url.setmGetParamPrefix("start").setmGetParamValues(start + "");
		url.setmGetParamPrefix("size").setmGetParamValues("10");
		param.setmHttpURL(url);
		param.setmParserClassName(ScoreProductListParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(),
				param);
	}


	private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
            	// Responses can arrive after the fragment has left its activity; touching views or
            	// showing toasts then would fail, so the response is dropped.
            	if(getActivity() == null || isDetached() == true){
            		return;
            	}
            	
            	// Only list responses stop the refresh/load-more indicators and signal loading
            	// done; balance responses skip this.
            	if(object instanceof ReqScore){
            		mLoadHandler.removeMessages(MSG_LOADING_DONE);
            		mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
            		onLoad();
            		
            		ReqScore rc = (ReqScore) object;
            		if(rc != null){
            			ArrayList<Score> list = rc.getmArrayList();
            			// An empty page ends paging: a pending refresh first clears the old items,
            			// then pull-load is disabled and the list is redrawn.
            			if(list == null || list.size() ==0){
            				if(isRefresh){
            					mDatas.clear();
            					isRefresh = false;
            				}
            				if(isFirst){
            					isFirst = false;
            					mListView.setPullLoadEnable(false);
            					reqFinish = true;
            					mHandler.removeMessages(294);
            					mHandler.sendEmptyMessage(294);
                				return;
            				}
            				SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
            				mListView.setPullLoadEnable(false);
            				reqFinish = true;
            				mHandler.removeMessages(294);
    						mHandler.sendEmptyMessage(294);
            				return;
            			}
            			// A full page of 10 means more may follow, and fewer ends paging. For
            			// example, with start at 10 and a reply of 4 items, reqFinish becomes
            			// true, pull-load is disabled and start becomes 14.
            			if(list.size() != 10){
                			reqFinish = true;
                			mListView.setPullLoadEnable(false);
                		}else{
                			reqFinish = false;
                			mListView.setPullLoadEnable(true);
                		}
            			// Both branches leave start equal to the item count and isRefresh false.
            			if(isRefresh){
            				mDatas.clear();
            				mDatas.addAll(list);
            				start = mDatas.size();
            				isRefresh = false;
            			}else{
            				mDatas.addAll(list);
            				start = mDatas.size();
            				isRefresh = false;
            			}
            			mHandler.removeMessages(294);
						mHandler.sendEmptyMessage(294);
            		}
            	}
            	
            	// Balance response coming from requestTotalScore.
            	if(object instanceof Score){
            		Score s = (Score)object;
            		if(s != null){
            			mTvTotalScore.setText("可用喵币：" + s.getmScore());	
            		}
            	}
            }
        };
    }
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity() == null || isDetached() == true){
            		return;
            	}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// Keeps start at the current end of the list, so the next load-more asks again for
				// the page that failed.
				start = mDatas.size();
				SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onRefresh() {
		// Resets paging and clears reqFinish before requesting from offset 0; the response will
		// then replace mDatas.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}
	
	@Override
	public void onLoadMore() {
		// When paging has ended no request is sent, so the load-more indicator has to be stopped
		// here, since no response will arrive to stop it.
		if(reqFinish == true){
			SmartToast.makeText(getActivity(), R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
			onLoad();
		}else{
			isRefresh = false;
			requestData();	
		}
	}
	
	/**
	 * Stops both indicators; called on every list response, on errors and on a refused load-more.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// List positions are one ahead of mDatas, so position 1 maps to mDatas.get(0). A
			// non-numeric id or a bad index throws and is caught, and the user sees a retry toast.
			UISkip.toScoreProductInfoActivity(getActivity(), Integer.valueOf(mDatas.get(position - 1).getmId()));
		} catch (Exception e) {
			e.printStackTrace();
			SmartToast.makeText(getActivity(), "出错了，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
