/*
 * Shows one forum topic and its reply floors in a paged pull-to-refresh list, and handles
 * praising, replying to and deleting rows. Each page request sends a start offset and a size of
 * 10, and a shared success listener dispatches on the parsed type, either a page of posts or a
 * praise result. Row 0 of mDatas is always the topic itself and later rows are floors, so praise,
 * topic replies and topic deletion all act on index 0. List changes are applied by posting message
 * 294 to mHandler, which redraws the list and the praise counter. Reply screens return through
 * onActivityResult, where new replies are merged into the matching row.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.bean.req.ReqBBSPost;
import com.ixranex.ixranex.model.community.adapter.PostInfoAdapter;
import com.ixranex.ixranex.model.community.bean.Delete;
import com.ixranex.ixranex.model.community.bean.Praise;
import com.ixranex.ixranex.model.community.parser.BBSPostInfoParser;
import com.ixranex.ixranex.model.community.parser.DeleteParser;
import com.ixranex.ixranex.model.community.parser.PraiseParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.view.XListView;

import java.util.ArrayList;

/**
 * Acts as its own click, refresh, load-more and item listener, so every list and button event ends
 * up in the methods below.
 */
public class CommunityBBSPostInfoFragment extends CommonFragment implements
		View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private LinearLayout mLlReply, mLlPraise;

	/**
	 * REQUEST_AT_CODE and REQUEST_AT_CODE_2 lead to the same merge branch in onActivityResult,
	 * while REQUEST_REPLY_CODE appends a whole new floor.
	 */
	public static final int REQUEST_AT_CODE = 11;
	public static final int REQUEST_REPLY_CODE = 12;
	public static final int REQUEST_AT_CODE_2 = 13;

	private TextView mTvNoData, mTvPraise;
	private XListView mListView;
	private PostInfoAdapter mAdapter;
	/**
	 * Backing list shared with PostInfoAdapter; index 0 holds the topic and later indexes hold its
	 * floors in page order.
	 */
	private ArrayList<BBSPost> mDatas = new ArrayList<BBSPost>();

	/**
	 * Offset for the next page request; after each page it is set to mDatas.size(), and onRefresh
	 * resets it to 0.
	 */
	private int start = 0;
	private int requestTimes = 0;
	/**
	 * True once a short or empty page arrives, so onLoadMore stops requesting and shows the
	 * no-more-data toast instead.
	 */
	private boolean reqFinish = false;
	/**
	 * Set only by onRefresh; tells the success listener to replace mDatas rather than append to
	 * it.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared by the first empty page; both empty-page branches do the same work whatever its
	 * value.
	 */
	private boolean isFirst = true;

	/** 上一页面传递过来的帖子id */
	private int postId = -1;

	/**
	 * Holds this fragment so anonymous listeners can pass it to the adapter and to UISkip, which
	 * need the fragment and not the inner class.
	 */
	private CommunityBBSPostInfoFragment mFragment;

	private ImageView mIvPraise;

	/**
	 * Every list change is funnelled through message 294; removing pending copies before sending
	 * collapses bursts into one redraw on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 294:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();

					if (mDatas != null && mDatas.size() > 0) {
						// Reads the count from row 0 because the topic's praise number lives on
						// the first entry; with an empty list the label is left as it is.
						mTvPraise.setText(getString(R.string.parise) + "（"
								+ mDatas.get(0).getmPraiseNum() + "）");
					}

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
		// A missing extra leaves -1, and any negative id makes requestData and toPraise show an
		// error toast instead of sending a request.
		postId = getActivity().getIntent()
				.getIntExtra(IntentBundleKey.POST_ID, -1);
		mFragment = this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Puts a fixed entry into the bundle before the superclass saves, so outState is never
		// empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_bbs_post_info,
				container, false);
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
		// Views and the adapter are set up first, because the response callbacks write to
		// mListView, mTvNoData and mAdapter.
		startReqTask(this);
	}

	/**
	 * 初始化头布局
	 */
	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setTitleText(R.string.post_info);
	}

	private void initViews(View view) {
		mTvNoData = view.findViewById(R.id.post_info_tv_no_data);

		mLlPraise = view.findViewById(R.id.post_info_ll_praise);
		mLlReply = view.findViewById(R.id.post_info_ll_reply);

		mIvPraise = view.findViewById(R.id.post_info_iv_parise);
		mTvPraise = view.findViewById(R.id.post_info_tv_parise);

		mLlReply.setOnClickListener(this);
		mLlPraise.setOnClickListener(this);

		mListView = view.findViewById(R.id.post_info_xlist);
		mListView.setXListViewListener(this);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		mAdapter = new PostInfoAdapter(getActivity(), mDatas, mFragment);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 请求网络数据
	 */
	@Override
	public void requestData() {
		// Builds a GET for one page of the topic, passing the current user id, the start offset
		// and a page size of 10; BBSPostInfoParser turns the reply into a ReqBBSPost.
		if (postId < 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.50/api/bbs/topic/" + postId);
			url.setmGetParamPrefix("principal").setmGetParamValues(IxranexApplication.getInstance().getUserInfo(getActivity()).getId());
			// With 23 rows already loaded start is 23, so the next request asks for rows 23 to 32.
			url.setmGetParamPrefix("start").setmGetParamValues(start + "");
			url.setmGetParamPrefix("size").setmGetParamValues("10");

			param.setmHttpURL(url);
			param.setmParserClassName(BBSPostInfoParser.class.getName());

			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	/**
	 * 创建请求成功的回调
	 * 
	 * @return
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// Responses can arrive after the fragment has left its activity; returning early
				// avoids touching views or calling getString without a context.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(MSG_LOADING_DONE);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

				onLoad();
				// The same listener also serves praise requests, so the branch is picked by the
				// parsed object's type.
				if (object instanceof ReqBBSPost) {
					ReqBBSPost rb = (ReqBBSPost) object;
					if (rb != null) {
						ArrayList<BBSPost> list = rb.getmArrayList();
						// An empty page means there is nothing further to load; the no-data text
						// is shown only when nothing at all has been loaded.
						if (list == null || list.size() == 0) {
							if (isFirst) {
								isFirst = false;
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(true);
									mTvNoData
											.setText(R.string.error_no_data);
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
								return;
							} else {
								reqFinish = true;
								mListView.setPullLoadEnable(false);
								if (mDatas.size() == 0) {
									mTvNoData.setVisibility(View.VISIBLE);
									mTvNoData.setClickable(true);
									mTvNoData
											.setText(R.string.error_no_data);
								} else {
									mTvNoData.setVisibility(View.GONE);
								}
								return;
							}
						}

						// A full page of 10 may have more behind it, while anything shorter is the
						// last page: pages of 10, 10 and 3 leave start at 23 with pull-load turned
						// off.
						if (list.size() != 10) {
							reqFinish = true;
							mListView.setPullLoadEnable(false);
						} else {
							reqFinish = false;
							mListView.setPullLoadEnable(true);
						}

						// On refresh the old rows are dropped before the first page is added, so
						// start equals the new size, for example 10, rather than the old size plus
						// 10.
						if (isRefresh) {
							mDatas.clear();
							mDatas.addAll(list);
							start = mDatas.size();
							isRefresh = false;
						} else {
							mDatas.addAll(list);
							isRefresh = false;
							start = mDatas.size();
						}

						mHandler.removeMessages(294);
						mHandler.sendEmptyMessage(294);
					}

					// Checked again after merging, so the empty-state text matches the list in
					// both the page and the empty-page paths.
					if (mDatas.size() == 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						mTvNoData.setClickable(true);
						mTvNoData.setText(R.string.error_no_data);
					} else {
						mTvNoData.setVisibility(View.GONE);
					}
				}

				// Code 0 means the server accepted the toggle; the local flag on row 0 decides
				// which way the count moves, so 5 praised becomes 4 unpraised after a successful
				// cancel.
				if (object instanceof Praise) {
					Praise p = (Praise) object;
					if (p != null) {
						if (p.getmCode() == 0 && mDatas.get(0).isPraised()) {
							SmartToast
									.makeText(getActivity(), "取消点赞成功", Toast.LENGTH_SHORT)
									.show();
							mDatas.get(0).setPraised(false);
							mDatas.get(0).setmPraiseNum(
									mDatas.get(0).getmPraiseNum() - 1);
							mTvPraise
									.setText(getString(R.string.parise)
											+ "（"
											+ mDatas.get(0).getmPraiseNum()
											+ "）");

						} else if (p.getmCode() == 0
								&& !mDatas.get(0).isPraised()) {
							SmartToast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT)
									.show();
							mDatas.get(0).setPraised(true);
							mDatas.get(0).setmPraiseNum(
									mDatas.get(0).getmPraiseNum() + 1);
							mTvPraise
									.setText(getString(R.string.parise)
											+ "（"
											+ mDatas.get(0).getmPraiseNum()
											+ "）");

						} else {
							// Any non-zero code leaves the local state unchanged and shows the
							// server's message.
							SmartToast.makeText(getActivity(),
									p.getmMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		};
	}

	/**
	 * 创建请求失败的回调
	 * 
	 * @return
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				mLoadHandler.removeMessages(MSG_LOADING_FAIL);
				mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
				onLoad();
				// Shows the no-data view on any network or parse error, without changing mDatas or
				// the paging state.
				mTvNoData.setVisibility(View.VISIBLE);

				SmartToast
						.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT)
						.show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_info_ll_reply:// 评论
			// The reply button always targets the topic in row 0, with REQUEST_REPLY_CODE so the
			// result is appended as a new floor.
			UISkip.toBBSPostReplyActivity(mFragment, CommunityBBSReplyFragment.FLAG_REPLY, mDatas.get(0),
					REQUEST_REPLY_CODE);
			break;
		case R.id.post_info_ll_praise:// 点赞
			toPraise();
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞请求
	 */
	private void toPraise() {
		// Sends a POST that toggles the current user's praise: flag 1 when row 0 is already
		// praised, 0 otherwise; the reply is handled in the shared success listener.
		if (postId < 0 || mDatas == null || mDatas.size() <= 0) {
			SmartToast.makeText(getActivity(), R.string.error_for_id, Toast.LENGTH_SHORT).show();
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.50/api/bbs/praise");
			url.setmGetParamPrefix("principal").setmGetParamValues(
					IxranexApplication.getInstance().getUserInfo(getActivity())
							.getId());
			// 题id
			url.setmGetParamPrefix("topicId").setmGetParamValues(postId + "");
			// 赞（0） 取消赞（1）
			if (mDatas.get(0).isPraised()) {
				url.setmGetParamPrefix("flag").setmGetParamValues("1");
			} else {
				url.setmGetParamPrefix("flag").setmGetParamValues("0");
			}
			param.setmHttpURL(url);
			param.setmParserClassName(PraiseParser.class.getName());
			param.setPostRequestMethod();
			RequestManager.getRequestData(getActivity(),
					createMyReqSuccessListener(), createMyReqErrorListener(),
					param);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// List positions run one ahead of mDatas indexes, so position 1 is the topic at index 0
		// and position 2 is the first floor.
		final BBSPost bp = mDatas.get(position - 1);
		new AlertDialog.Builder(getActivity())
				.setItems(
						new String[] {
								getActivity().getString(R.string.reply),
								getActivity().getString(R.string.delete) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {// 评论
									// Replying from the topic row adds a new floor, while replying
									// from a floor opens the nested reply flow and returns through
									// REQUEST_AT_CODE_2.
									if (position == 1) {
										UISkip.toBBSPostReplyActivity(
												mFragment,
												CommunityBBSReplyFragment.FLAG_REPLY,
												mDatas.get(0),
												REQUEST_REPLY_CODE);
									} else {
										UISkip.toBBSPostReplyActivity(
												mFragment,
												CommunityBBSReplyFragment.FLAG_AT_2,
												mDatas.get(position - 1),
												REQUEST_AT_CODE_2);
									}
								} else { // 删除
									delete(bp);
								}
							}
						}).show();
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page and marks the response to replace the list instead of
		// appending.
		requestTimes = 0;
		start = 0;
		isRefresh = true;
		reqFinish = false;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// After the last page nothing is requested; onLoad still runs so the footer spinner stops.
		if (reqFinish) {
			SmartToast.makeText(getActivity(),
					R.string.xlistview_no_more_data, Toast.LENGTH_SHORT).show();
			onLoad();
		} else {
			isRefresh = false;
			requestData();
		}

	}

	private void onLoad() {
		// Stops both the header and footer animations, since the same callback ends refreshes and
		// page loads alike.
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A nested reply is merged into the floor it answers: first by matching the floor's reply
		// id, then by matching the first reply inside a row's reply list.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == REQUEST_AT_CODE || requestCode == REQUEST_AT_CODE_2)
				&& data != null) {

			Reply reply = (Reply) data.getSerializableExtra(IntentBundleKey.REPLY);
			int replyId = data.getIntExtra(IntentBundleKey.REPLY_ID, -1);
			// row 0 is the post, whose id may equal a floor's
			for (int i = 1; i < mDatas.size(); i++) {
				if (replyId == mDatas.get(i).getmReplyId()) {
					ArrayList<Reply> list = mDatas.get(i).getmReplyList();

					// Floors with no replies yet may hold a null list, so one is created and
					// stored before the new reply is added.
					if (list == null) {
						list = new ArrayList<Reply>();
						mDatas.get(i).setmReplyList(list);
					}
					list.add(reply);
					mHandler.removeMessages(294);
					mHandler.sendEmptyMessage(294);
					return;
				}
			}

			// Fallback for when no floor id matched; the reply joins the first row whose leading
			// reply has that id, and if none matches it is dropped while the list is still
			// redrawn.
			for (int i = 0; i < mDatas.size(); i++) {
				ArrayList<Reply> list = mDatas.get(i).getmReplyList();
				if (list != null && list.size() != 0
						&& replyId == list.get(0).getmReplyId()) {
					list.add(reply);
					break;
				}
			}
			mHandler.removeMessages(294);
			mHandler.sendEmptyMessage(294);

		}

		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_REPLY_CODE && data != null) {
			BBSPost bbsPost = (BBSPost) data
					.getSerializableExtra(IntentBundleKey.BBSPOST);
			// A new floor is appended only when pull-load is off, that is, once the last page has
			// been received, so it lands at the end of the full list.
			if (!mListView.getEnablePullLoad()) {
				mDatas.add(bbsPost);
			}
			mHandler.removeMessages(294);
			mHandler.sendEmptyMessage(294);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Same menu as a single tap; returning true consumes the long press so onItemClick does
		// not also fire.
		final BBSPost bp = mDatas.get(position - 1);
		new AlertDialog.Builder(getActivity())
				.setItems(
						new String[] {
								getActivity().getString(R.string.reply),
								getActivity().getString(R.string.delete) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {// 评论
									if (position == 1) {
										UISkip.toBBSPostReplyActivity(
												mFragment,
												CommunityBBSReplyFragment.FLAG_REPLY,
												mDatas.get(0),
												REQUEST_REPLY_CODE);
									} else {
										UISkip.toBBSPostReplyActivity(
												mFragment,
												CommunityBBSReplyFragment.FLAG_AT_2,
												mDatas.get(position - 1),
												REQUEST_AT_CODE_2);
									}
								} else { // 删除
									delete(bp);
								}
							}
						}).show();
		return true;
	}

	protected void delete(BBSPost bp) {

		/** 删除贴的位置 */
		int position = bp == mDatas.get(0) ? 0 : mDatas.lastIndexOf(bp);

		// Row 0 deletes the whole topic by its post id, while any other row deletes a single floor
		// by its reply id, both through DeleteParser.
		if (position == 0) {
			// 删除贴
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.50/api/bbs/topic/"
					+ bp.getmPostId() + "/remove");
			url.setmGetParamPrefix("principal").setmGetParamValues(
					IxranexApplication.getInstance().getUserInfo(getActivity())
							.getId());
			param.setmHttpURL(url);
			param.setmParserClassName(DeleteParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createDeleteReqSuccessListener(bp),
					createDeleteReqErrorListener(), param);
		} else {
			RequestParam param = new RequestParam();
			HttpURL url = new HttpURL();
			url.setmBaseUrl("http://203.0.113.50/api/bbs/reply/"
					+ bp.getmReplyId() + "/remove");
			url.setmGetParamPrefix("principal").setmGetParamValues(
					IxranexApplication.getInstance().getUserInfo(getActivity())
							.getId());
			param.setmHttpURL(url);
			param.setmParserClassName(DeleteParser.class.getName());
			RequestManager.getRequestData(getActivity(),
					createDeleteReqSuccessListener(bp),
					createDeleteReqErrorListener(), param);

		}

	}

	/**
	 * Captures the deleted post so that, on code 0, the same row is found again and removed from
	 * mDatas.
	 */
	private Response.Listener<Object> createDeleteReqSuccessListener(final BBSPost bp) {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {

				if (getActivity() == null || isDetached()) {
					return;
				}
				if (object instanceof Delete) {
					Delete d = (Delete) object;
					if (d != null && d.getmCode() == 0) {
						SmartToast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

						if (mDatas != null && mDatas.contains(bp)) {
							// the topic itself sits at index 0
							int index = bp == mDatas.get(0) ? 0 : mDatas.lastIndexOf(bp);
							mDatas.remove(index);
							if (index == 0) {
								// Deleting the topic leaves nothing to show, so the hosting
								// activity is closed instead of the list being redrawn.
								getActivity().finish();
								return;
							}
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else if (d != null) {
						SmartToast.makeText(getActivity(), d.getmMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		};
	}

	/**
	 * A failed delete only logs and toasts; mDatas is unchanged, so the row stays visible.
	 */
	private Response.ErrorListener createDeleteReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached()) {
					return;
				}
				AppLog.Loge(" data failed to load" + error.getMessage());
				SmartToast
						.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT)
						.show();
			}
		};
	}
}
