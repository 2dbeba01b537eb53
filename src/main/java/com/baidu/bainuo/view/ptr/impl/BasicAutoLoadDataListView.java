/*
 * List view that asks a listener for more data when the user scrolls near the end or clicks a
 * footer, and shows progress in a footer it adds itself. init inflates the footer and installs an
 * internal scroll listener. That listener forwards to the caller's listener and then decides
 * whether to call performLoadingMore. performLoadingMore sets loading and shows the progress
 * footer; stopLoading is the only method that clears loading again. totalDataCount plus
 * baseDataCount bounds how many adapter items may be loaded. Mostly horizontal drags are not
 * intercepted.
 */
package com.baidu.bainuo.view.ptr.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bainuo.video.view.AnimationListView;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.alvatix.R;

public class BasicAutoLoadDataListView extends AnimationListView implements AutoLoadDataListView {

	private AutoLoadDataListView.OnLoadMoreListener onLoadMoreListener;
	private AbsListView.OnScrollListener outerScrollListener;

	/**
	 * -1 means the total is unknown, so loading continues without an upper bound.
	 */
	private int totalDataCount = -1;
	/**
	 * True from performLoadingMore until stopLoading; automatic and click-triggered loads are
	 * blocked meanwhile.
	 */
	private volatile boolean loading;

	/**
	 * Added to totalDataCount when comparing with the adapter count; e.g. a total of 50 and a base
	 * of 2 stop automatic loads once the adapter holds 52 items.
	 */
	private int baseDataCount = 0;

	/**
	 * Two independent switches: loadingEnabled is the public one, innerLoadingEnabled is set by
	 * setInnerLoadingEnabled, and a load needs both to be true.
	 */
	private boolean loadingEnabled = true;
	private boolean innerLoadingEnabled = true;

	/**
	 * An automatic load starts when at most this many list positions lie below the visible ones.
	 */
	private int preloadFactor = 5;

	private AutoLoadDataListView.Mode loadingMode = AutoLoadDataListView.Mode.AUTO_MODE;

	private String loadingStr;
	private String unLoadingStr;

	/**
	 * Adapter as passed to setAdapter, before ListView wraps it for header and footer views, so
	 * its count excludes the loading footer.
	 */
	private ListAdapter mAdapter;

	private View footerView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;

	public BasicAutoLoadDataListView(Context context) {
		super(context);
		init(context);
	}

	public BasicAutoLoadDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasicAutoLoadDataListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
        loadingStr = context.getString(R.string.ptr_loadmore_label_loading);
        unLoadingStr = context.getString(R.string.ptr_loadmore_label_click);
		View view = LayoutInflater.from(context).inflate(R.layout.ptr_loadmore_footerview,
				this, false);
		// The footer stays in the list for the view's whole life; hideLoadingView and
		// showLoadingFooter only toggle its content.
		super.addFooterView(view);
		footerView = view;
		footerTextView = (TextView) view.findViewById(R.id.textview);
		footerProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		hideLoadingView();
		super.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (outerScrollListener != null) {
					outerScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (outerScrollListener != null) {
					outerScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}

				// No automatic load happens in click mode, while disabled, while a load is
				// running, or without an adapter.
				if (loadingMode == AutoLoadDataListView.Mode.CLICK_MODE || !loadingEnabled
						|| !innerLoadingEnabled || loading || mAdapter == null) {
					return;
				}
				// Counts positions below the visible window, footer included; e.g. total 30, first
				// 20 and visible 6 give 4, which is within the default preloadFactor of 5.
				int lastItem = totalItemCount - firstVisibleItem
						- visibleItemCount;
				// An empty adapter never triggers a load, so the first page comes from elsewhere;
				// with a known total, loading stops once the adapter count reaches totalDataCount
				// + baseDataCount.
				if (lastItem <= preloadFactor && mAdapter.getCount() != 0
						&& (totalDataCount == -1 || mAdapter.getCount() < totalDataCount + baseDataCount)) {
					performLoadingMore();
				}
			}
		});

	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.outerScrollListener = onScrollListener;
	}

	@Override
	public void addFooterView(View v) {
		// Re-adding the loading footer after each new footer keeps it last in the list.
		super.addFooterView(v);
		if (footerView != null) {
			removeFooterView(footerView);
			super.addFooterView(footerView);
		}
	}

	@Override
	public void performLoadingMore() {
		// Does not check loading itself, because the scroll and click paths do; without a listener
		// nothing happens and loading stays false.
		if (loadingEnabled && innerLoadingEnabled && onLoadMoreListener != null) {
			// Set before the listener runs, so scroll events during or after onLoadMore do not
			// start a second load.
			loading = true;
			showLoadingFooter(loadingStr, false);
			onLoadMoreListener.onLoadMore(this);
		}
	}

	@Override
	public void stopLoading() {
		loading = false;
		footerProgressBar.setVisibility(View.GONE);
		// In click mode the footer disappears only when the adapter count equals totalDataCount +
		// baseDataCount exactly; with an unknown total (-1, base 0) that never matches, so the
		// clickable label shows again. An adapter must be set here.
		if (loadingMode == AutoLoadDataListView.Mode.CLICK_MODE) {
			if (mAdapter.getCount() == totalDataCount + baseDataCount) {
				hideLoadingView();
			} else {
				showLoadingFooter(unLoadingStr, true);
			}
		} else {
			hideLoadingView();
		}
	}

	private void hideLoadingView() {
		setFooterDividersEnabled(false);
		// Hides only the footer's inner content; the footer row itself stays in the list.
		footerView.findViewById(R.id.footerview_content).setVisibility(View.GONE);
	}

	private void showLoadingFooter(String str, boolean clickable) {
        setFooterDividersEnabled(true);
		footerView.findViewById(R.id.footerview_content).setVisibility(View.VISIBLE);
		footerTextView.setText(str);
		// A clickable footer shows just the label; the non-clickable loading state also shows the
		// progress bar.
		footerProgressBar.setVisibility(clickable ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingMode(AutoLoadDataListView.Mode autoLoadMode) {
		if (autoLoadMode == loadingMode) {
			return;
		}
		// The finally block records the new mode even on the early returns below.
		try {
			if (autoLoadMode == AutoLoadDataListView.Mode.CLICK_MODE) {
				// Clicking the footer content starts a load only when enabled and idle; the
				// listener stays attached after switching back to automatic mode, where the
				// content is hidden.
				footerView.findViewById(R.id.footerview_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (loadingEnabled && innerLoadingEnabled && !loading) {
                            performLoadingMore();
                        }
                    }
                });

				// While loading, without an adapter or with no items yet, the footer is left as it
				// is.
				if (loading || null == mAdapter) {
					return;
				}

				if (mAdapter.getCount() == 0) {
					return;
				}

				// The clickable label is offered only if more data may exist.
				if (totalDataCount == -1 || mAdapter.getCount() < totalDataCount + baseDataCount) {
					showLoadingFooter(unLoadingStr, true);
				}

			} else if (autoLoadMode == AutoLoadDataListView.Mode.AUTO_MODE) {
                hideLoadingView();
			}
		} finally {
			loadingMode = autoLoadMode;
		}

	}

	@Override
	public void setOnLoadMoreListener(AutoLoadDataListView.OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public int getTotalDataCount() {
		return totalDataCount;
	}

	@Override
	public void setTotalDataCount(int totalCount) {
		this.totalDataCount = totalCount;
	}

	@Override
	public void setBaseDataCount(int baseCount) {
		this.baseDataCount = baseCount;
	}

	@Override
	public void setPreloadFactor(int preloadFactor) {
		this.preloadFactor = preloadFactor;
	}

	@Override
	public boolean isLoadingEnabled() {
		return loadingEnabled;
	}

	@Override
	public void setLoadingEnabled(boolean loadingEnabled) {
		this.loadingEnabled = loadingEnabled;
	}

	public void setInnerLoadingEnabled(boolean enable) {
		this.innerLoadingEnabled = enable;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	public void scrollToTop() {
		if (null != mAdapter) {
			// A synthetic ACTION_CANCEL ends any touch gesture in progress, so the list drops its
			// current gesture state before setSelection(0); the event is recycled after dispatch.
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
					0.0f, 0.0f, 0);
			dispatchTouchEvent(event);
			event.recycle();
			setSelection(0);
		}

	}

	@Override
	public AutoLoadDataListView.Mode getLoadingMode() {
		return loadingMode;
	}

	@Override
	public void setUnLoadingStr(String str) {
		this.unLoadingStr = str;
	}

	@Override
	public void setLoadingStr(String str) {
		this.loadingStr = str;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Keeps the raw adapter for counting; super always receives it, even if it is unchanged.
		if (mAdapter != adapter) {
			mAdapter = adapter;
		}
		super.setAdapter(adapter);
	}

	private float downX = -1;
	private float downY = -1;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// dX and dY are measured from the ACTION_DOWN position in screen coordinates; e.g. dX
			// 50 and dY 40 give 40 < 60, so the move is not intercepted, while dY 70 reaches 60
			// and super decides.
			float dX = ev.getRawX() - downX;
			float dY = ev.getRawY() - downY;
			// mostly horizontal moves are left to the children
			if (Math.abs(dY) < Math.abs(dX) * 1.2) {
				// Returns without consulting super, so the list's own intercept handling does not
				// see this move.
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Exposes the loading footer created in init.
	 */
	public View geAutoLoadFootView(){
		return footerView;
	}
}
