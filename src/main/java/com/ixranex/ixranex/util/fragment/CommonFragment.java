/*
 * Base fragment that sets up an optional shared title bar and a loading overlay, which subclasses
 * drive through a main-thread handler. startReqTask shows the overlay and calls the subclass's
 * requestData. The subclass later sends MSG_LOADING_DONE or MSG_LOADING_FAIL to mLoadHandler,
 * which either hides the overlay at once or shows a failure note that a delayed task removes.
 * mIsLoading lets loading start before the view exists, because onViewCreated looks up the header
 * views and then shows the overlay. The header setters do nothing before onViewCreated or after
 * onDestroyView.
 */
package com.ixranex.ixranex.util.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.Constant;

/**
 * Fragment基类。
 * 标题栏：布局里include的fragment_header（没有也可以），用setTitleText、setLeftHeadIcon、
 * setRightText、setRightMoreIcon设置，未设置的按钮不显示。
 * 加载提示：startLoading显示"正在加载..."（在界面建好之前调用也可以，界面建好时再显示），
 * mLoadHandler收到2307（加载完成）时去掉，收到2306（加载失败）时显示加载失败，稍后去掉。
 */
public abstract class CommonFragment extends Fragment {

	/** 加载失败 */
	protected static final int MSG_LOADING_FAIL = 2306;
	/** 加载完成 */
	protected static final int MSG_LOADING_DONE = 2307;

	/**
	 * Milliseconds the failure note stays on screen before mRemoveLoadingTask removes the overlay.
	 */
	private static final long FAIL_NOTE_TIME = 1500;

	protected Activity mActivity;

	/**
	 * True from startLoading until a done or fail message arrives. It is kept across view
	 * destruction, so a rebuilt view shows the overlay again.
	 */
	private boolean mIsLoading = false;
	private View mLoadingView;

	private ImageView mHeaderLeftIcon;
	private TextView mHeaderTitle;
	private TextView mHeaderRightText;
	private ImageView mHeaderRightMore;

	private Runnable mRemoveLoadingTask = new Runnable() {
		@Override
		public void run() {
			removeLoadingView();
		}
	};

	/**
	 * Bound to the main looper, so subclasses can send the done and fail codes from any thread.
	 * Any other message code is ignored.
	 */
	protected Handler mLoadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING_DONE:
				mIsLoading = false;
				removeLoadingView();
				break;
			case MSG_LOADING_FAIL:
				mIsLoading = false;
				showLoadingFail();
				break;
			}
		}
	};

	/** 请求本页数据 */
	public abstract void requestData();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHeaderLeftIcon = view.findViewById(R.id.header_left_icon);
		mHeaderTitle = view.findViewById(R.id.header_title);
		mHeaderRightText = view.findViewById(R.id.header_rignt_text);
		mHeaderRightMore = view.findViewById(R.id.header_right_more);
		// Replays a loading state that was requested before the view hierarchy existed.
		if (mIsLoading) {
			showLoadingView();
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels any pending overlay removal and drops the view references; mIsLoading is kept
		// for the next view.
		mLoadHandler.removeCallbacks(mRemoveLoadingTask);
		mLoadingView = null;
		mHeaderLeftIcon = null;
		mHeaderTitle = null;
		mHeaderRightText = null;
		mHeaderRightMore = null;
		super.onDestroyView();
	}

	/** 显示加载提示并请求数据 */
	public void startReqTask(CommonFragment fragment) {
		// Acts on the fragment passed in rather than on this one, and sets up the overlay before
		// requestData runs.
		fragment.startLoading(fragment);
		fragment.requestData();
	}

	/** 显示加载提示，直到mLoadHandler收到2307或2306 */
	public void startLoading(CommonFragment fragment) {
		fragment.mIsLoading = true;
		fragment.showLoadingView();
	}

	// ---------------------------- 加载提示 ----------------------------

	private void showLoadingView() {
		// Cancels a removal still pending from an earlier failure, so the reused overlay is not
		// taken away while loading again.
		mLoadHandler.removeCallbacks(mRemoveLoadingTask);
		if (mLoadingView == null) {
			mLoadingView = addLoadingView();
			// The view does not exist yet or its root type is unsupported, so only mIsLoading
			// records the state and onViewCreated retries.
			if (mLoadingView == null) {
				return;
			}
		}
		mLoadingView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
		((TextView) mLoadingView.findViewById(R.id.txt_loading_note)).setText(R.string.loading_text);
	}

	private void showLoadingFail() {
		// With no overlay on screen, the failure is not shown at all.
		if (mLoadingView == null) {
			return;
		}
		mLoadingView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
		((TextView) mLoadingView.findViewById(R.id.txt_loading_note)).setText(R.string.loading_fail);
		mLoadHandler.removeCallbacks(mRemoveLoadingTask);
		mLoadHandler.postDelayed(mRemoveLoadingTask, FAIL_NOTE_TIME);
	}

	private void removeLoadingView() {
		mLoadHandler.removeCallbacks(mRemoveLoadingTask);
		if (mLoadingView != null && mLoadingView.getParent() != null) {
			((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
		}
		// Cleared so that the next showLoadingView inflates a fresh overlay.
		mLoadingView = null;
	}

	/**
	 * 把加载提示放进本页的根布局：FrameLayout、RelativeLayout里居中浮在内容上，
	 * 竖直的LinearLayout里放在标题栏下面；别的根布局不显示加载提示。
	 */
	private View addLoadingView() {
		if (!(getView() instanceof ViewGroup)) {
			return null;
		}
		ViewGroup root = (ViewGroup) getView();
		View loading = LayoutInflater.from(root.getContext()).inflate(R.layout.view_loading, root, false);
		if (root instanceof FrameLayout) {
			root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		} else if (root instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.addView(loading, lp);
		} else if (root instanceof LinearLayout
				&& ((LinearLayout) root).getOrientation() == LinearLayout.VERTICAL) {
			View header = root.findViewById(R.id.header_layout);
			// If the header is a direct child, the overlay goes right after it; a header at index
			// 0 puts the overlay at index 1. Otherwise the overlay becomes the first child.
			int index = header != null && header.getParent() == root ? root.indexOfChild(header) + 1 : 0;
			root.addView(loading, index, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			return null;
		}
		return loading;
	}

	// ---------------------------- 标题栏 ----------------------------

	public void setTitleText(int resId) {
		if (mHeaderTitle != null) {
			mHeaderTitle.setText(resId);
		}
	}

	public void setTitleText(String title) {
		if (mHeaderTitle != null) {
			mHeaderTitle.setText(title);
		}
	}

	/**
	 * 显示左边图标，点击关闭当前Activity；
	 * resId为Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG（0）时用默认的返回箭头
	 */
	public void setLeftHeadIcon(int resId) {
		setLeftHeadIcon(resId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity returns null once the fragment is detached, so a late click does
				// nothing.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
	}

	/** 显示左边图标（0为默认的返回箭头），点击交给listener */
	public void setLeftHeadIcon(int resId, View.OnClickListener listener) {
		if (mHeaderLeftIcon == null) {
			return;
		}
		// Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG selects the bundled back arrow; any other
		// value is used as a drawable resource.
		mHeaderLeftIcon.setImageResource(resId == Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG
				? R.drawable.header_back : resId);
		mHeaderLeftIcon.setOnClickListener(listener);
		mHeaderLeftIcon.setVisibility(View.VISIBLE);
	}

	/** 显示右边文字按钮 */
	public void setRightText(int resId, View.OnClickListener listener) {
		if (mHeaderRightText == null) {
			return;
		}
		// Calling this again replaces both the text and the click listener.
		mHeaderRightText.setText(resId);
		mHeaderRightText.setOnClickListener(listener);
		mHeaderRightText.setVisibility(View.VISIBLE);
	}

	/** 显示右边"更多"图标 */
	public void setRightMoreIcon(int resId, View.OnClickListener listener) {
		if (mHeaderRightMore == null) {
			return;
		}
		mHeaderRightMore.setImageResource(resId);
		mHeaderRightMore.setOnClickListener(listener);
		mHeaderRightMore.setVisibility(View.VISIBLE);
	}
}
