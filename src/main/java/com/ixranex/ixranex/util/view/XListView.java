/*
 * ListView with pull-to-refresh at the top, and load-more at the bottom by pulling up or tapping
 * the footer. Finger moves resize the header or the footer's bottom margin by a damped amount. On
 * release, a pull past the threshold calls the IXListViewListener, and a Scroller animates the
 * view back through computeScroll. The caller ends each operation with stopRefresh or
 * stopLoadMore. The header is added in the constructor and the footer on the first setAdapter.
 */
package com.ixranex.ixranex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉（或点脚）加载更多的ListView。
 * 列表头固定有一个刷新头，所以列表项的position比数据下标大1。
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// 上拉超过这个距离松手即加载更多（dp）
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 刷新头内容的高度（dp），与xlistview_header一致
	private final static int HEADER_HEIGHT = 60;
	/**
	 * Damping divisor for finger movement: a 90-px drag changes the header or footer by 50 px.
	 */
	private final static float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no touch position is stored, and onTouchEvent then takes the current one.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running Scroller animation resizes the header or the footer.
	 */
	private int mScrollBack;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Converted to pixels: at density 2.0, the 60 dp header is 120 px and the 50 dp load
		// threshold is 100 px.
		mHeaderViewHeight = (int) (HEADER_HEIGHT * density);
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density);

		mHeaderView = new XListViewHeader(context);
		// Makes list position 0 the header, so data rows start at position 1.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any leftover loading state, so the footer starts idle.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// 点脚也可以加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public boolean getEnablePullLoad() {
		return mEnablePullLoad;
	}

	/** 刷新结束，收起刷新头 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		// Does nothing if no load is running.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 显示正在刷新（不回调onRefresh，由调用者自己请求） */
	public void setPullRefreshNow() {
		// Opens the header fully at once with no animation; stopRefresh later collapses it.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderViewHeight);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新且没有拉到整个头时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// While refreshing, an over-pulled header settles at full height; otherwise it collapses
		// to 0. For example, refreshing at 180 px with a 120-px header scrolls by -60.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The footer turns ready once the pull passes mPullLoadMoreDelta, and the margin
			// itself has no upper limit.
			if (height > mPullLoadMoreDelta) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Prevents a second load while one is running, for both the tap and the pull paths.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, the header grows on downward moves. Once it is open it follows moves
			// both ways, so the user can push it back.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and any other action end the gesture: a refresh or load starts only if pulled
		// past its threshold, and then both views spring back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				// Also runs right after a refresh starts, leaving an over-pulled header at full
				// height instead of collapsing it.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event, so normal scrolling continues alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Keeps redrawing until the Scroller finishes, applying its current value on each
			// frame.
			postInvalidate();
		}
		super.computeScroll();
	}
}
