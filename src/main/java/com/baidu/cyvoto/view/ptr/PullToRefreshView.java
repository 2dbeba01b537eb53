/*
 * Makes a vertical LinearLayout with a pull-down header above a content view that the subclass
 * creates. The header comes from a PulldownViewProvider and is hidden by a negative top margin
 * equal to its height. onInterceptTouchEvent takes over vertical drags that the inspector allows,
 * and onTouchEvent moves the header margin. Status steps through READY, PULL_DOWN,
 * DOWN_RELEASE_REFRESH and REFRESHING. On release, handleRelease either starts a refresh or
 * animates the header away through mScroller and computeScroll. stopRefresh ends a refresh and
 * hides the header again.
 */
package com.baidu.cyvoto.view.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.cyvoto.view.ptr.impl.DefaultPulldownViewProdiver;

/**
 * 
 * 下拉刷新控件. 该控件扩展了{@link android.widget.LinearLayout} ，代理了一个{@link View}来展示内容.
 * 代理{@link View}可以继承{@link android.widget.ListView}, {@link android.widget.GridView},
 * {@link android.webkit.WebView}.
 * @param <T> 代理视图的类型
 */
public abstract class PullToRefreshView<T extends View> extends LinearLayout implements PullToRefresh<T> {

    /**
     * 刷新监听器
     */
    public interface OnRefreshListener {
        /**
         * 
         * 当下拉刷新被触发
         * @param view 
         */
        void onRefresh(PullToRefresh<?> view, RefreshType type);
    }
    
    /**
     * 刷新状态变化监听器.
     * */
	public static interface OnPullStateListener {
		/**
		 * Called from setStatus only when the status really changes, with the new status first and
		 * the previous one second.
		 */
		void onStateChanged(PullToRefreshView<? extends View> view,
				RefreshViewStatus newState, RefreshViewStatus oldState);
	}
	
	/**
	 * 
	 *下拉刷新检查器，用来判断下拉动作能否被触发
	 *
	 */
	public static interface PullToRefreshInspector {
		/**
		 * 
		 * 该控件是否能够被下拉
		 * @return 是true，否false
		 */
		boolean canPulldown(PullToRefreshView<? extends View> view);
		
		/**
		 * 该控件是否展示刷新头(在调用displayRefreshView方法时触显)
		 * @param view
		 * @return
		 */
		boolean canDisplayPulldownView(PullToRefreshView<? extends View> view);
	}
	
	/**
	 * 刷新状态<br>
	 *
	 */
	public enum RefreshViewStatus {
		/**
		 * 初始
		 */
		READY(1),
		/**
		 * 下拉
		 */
		PULL_DOWN(2),

		/**
		 * 释放并刷新
		 */
		DOWN_RELEASE_REFRESH(3),
		/**
		 * 刷新中
		 */
		REFRESHING(4);

		final int id;

		RefreshViewStatus(int id) {
			this.id = id;
		}
	}

    /**
     * Created once in init by the subclass. While it is null, onInterceptTouchEvent never
     * intercepts.
     */
    private PullToRefreshInspector inspector;

    private T refreshableView;

    // 下拉刷新时展示的视图
    private View pulldownView;

    // 下拉提供器
    private PulldownViewProvider pulldownViewProvider;

    // 回弹
    private Scroller mScroller;

    // 开启或者关闭ptr
    private boolean refreshEnabled = true;

    // 刷新状态
    private RefreshViewStatus status;

    private OnRefreshListener refreshListener;
    
    private OnPullStateListener pullStateListener;

    /**
     * Raw screen Y of the last counted pointer position, shared by onInterceptTouchEvent and
     * onTouchEvent. It stays -1 until the first ACTION_DOWN.
     */
    private int lastY = -1;

    private int lastX = -1;

    /**
     * Kept as an Object and cast only inside the HONEYCOMB_MR1 checks. A single instance is
     * created lazily and reused, so it can be removed from a header that is being replaced.
     */
    private Object attachStateListener;

    private Context mContext;
    
    public PullToRefreshView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        init();
    }

    /**
     * Order matters: the provider's header is added before the refreshable view, so the header
     * sits above the content. The abstract methods run while this constructor runs, before any
     * subclass field initializers.
     */
    private void init() {
        if (!isInEditMode()) {
            mScroller = new Scroller(mContext);
            status = RefreshViewStatus.READY;

            inspector = createPullToRefreshInspector();

            attachProvider(null);

            // 添加可刷新的代理视图
            addRefreshableView();

        }

    }

    /**
     * 使用给定的provider提供下拉刷新视图.<br/>
     * provider如果为null时，使用默认的provider.
     * 
     * @param provider
     */
    private void attachProvider(PulldownViewProvider provider) {
        // Only init passes null here, because setPulldownViewProvider rejects null.
        if (provider == null) {
            pulldownViewProvider = new DefaultPulldownViewProdiver(mContext);
        } else {
            pulldownViewProvider = provider;
        }

        attachPulldownView(pulldownViewProvider.getPulldownView());
    }

    /**
     * 获取下拉提供器.
     * 
     */
    protected PulldownViewProvider getPulldownViewProvider() {
        return pulldownViewProvider;
    }

    /**
     * 替换下拉刷新的View.
     * 
     * @param view
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void attachPulldownView(View view) {
        // A null view is ignored and the old header stays. A replacement header takes the old
        // header's child index, so it stays above the content.
        if (view != null) {
            int index = -1;
            if (pulldownView != null) {

                index = indexOfChild(pulldownView);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // Detaching the listener from the old header stops its removal from firing
                    // handleRelease.
                    pulldownView
                            .removeOnAttachStateChangeListener((OnAttachStateChangeListener) attachStateListener);
                }

                removeView(pulldownView);
            }
            // init topMargin
            int pulldownHeight = pulldownViewProvider.getPulldownViewHeight();
            LayoutParams p = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, pulldownHeight);
            // A margin equal to minus the height puts the header just above the visible top. For a
            // height of 100, topMargin is -100, so 0 px of it shows.
            p.topMargin = -pulldownHeight;
            if (index != -1) {
                addView(view, index, p);
            } else {
                addView(view, p);
            }
            pulldownView = view;
            // 当下拉loading被关闭时释放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                if (attachStateListener == null) {
                    attachStateListener = new OnAttachStateChangeListener() {
                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // When the header leaves the window, the pull is settled the same way
                            // as a finger lift.
                            handleRelease();
                        }

                        @Override
                        public void onViewAttachedToWindow(View v) {

                        }
                    };
                }
                view.addOnAttachStateChangeListener((OnAttachStateChangeListener) attachStateListener);
            }
        }
    }

    private void addRefreshableView() {
        LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        refreshableView = initRefreshableView(mContext);
        // Only the value 1 adds the view here. With any other value the view is created but left
        // for the subclass to place.
        if (1 == needAddRefreshableView()) {
            addView(refreshableView, p);
        }
    }

    @Override
    public View getPulldownView() {
        return pulldownViewProvider == null ? null : pulldownViewProvider
                .getPulldownView();
    }
    
    /**
     * 设置一个自定义的下拉刷新视图提供器，它会彻底的替换调默认的视图.
     * @param provider 不能为null
     * @see {@link DefaultPulldownViewProdiver}
     */
    public void setPulldownViewProvider(PulldownViewProvider provider) {
        if (provider == null) {
            // Unlike attachProvider, which falls back to the default provider, this public entry
            // refuses null.
            throw new IllegalArgumentException();
        }
        attachProvider(provider);
    }

    
    /**
     * 分发触摸事件前允许父view拦截.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 允许父view拦截触摸事件
        this.requestDisallowInterceptTouchEvent(false);
        // Before each dispatch this clears the disallow-intercept flag on this view and its
        // ancestors, so a parent can again take the gesture even if a child blocked it earlier.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要拦截触摸事件.
     * <p>
     * 如果refreshable view(代理view)可以被pull down,让自己获取它。
     * 否则，不拦截.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        // 当检查器存在且允许刷新时我们才尝试拦截
        if (inspector != null && refreshEnabled) {
            // Raw screen coordinates are used because they do not shift when the header margin
            // moves this layout's children.
            int y = (int) event.getRawY();
            int x = (int) event.getRawX();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 刷新初始化
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否是下拉动作
                int dy = y - lastY; // 纵向变化
                // lastX is set only on ACTION_DOWN, so dx is measured from the down point, while
                // dy is measured from the last move that reached the threshold.
                int dx = x - lastX;
                boolean canPullDown = inspector.canPulldown(this);
                // While the content can be pulled, moves smaller than 5 px do not advance lastY,
                // so they add up. Example: lastY 100, then 103 (dy 3, kept), then 106 (dy 6,
                // considered, and lastY becomes 106).
                if (!canPullDown || Math.abs(dy) >= 5) {
                    lastY = y;
                }

                if (canPullDown && Math.abs(dy) >= 5) {

                    // 垂直方向的位移大与水平位移
                        if(Math.abs(dy) >= Math.abs(dx)) {
                            // 如果刷新头未完全隐藏我们将改事件传递给本
                            // view的onTouchEvent
                            if (dy > 0) {
                                // From here on, a downward drag is sent to this view's
                                // onTouchEvent instead of the content.
                                result = true;
                            } else {
                                // 向上滚动
                                // 获取顶部的loading container
                                View view = pulldownViewProvider.getPulldownView();

                                int height = pulldownViewProvider
                                        .getPulldownViewHeight();
                                    // header view已经进入了屏幕，开始pull down view
                                if (((MarginLayoutParams) view
                                        .getLayoutParams()).topMargin > -height) {
                                    result = true;
                                } else {
                                    noticeCanPullDown(false);
                                }

                            }
                            
                        }
                    
                }
                break;
            }

        } else {
            result = false;
        }

        return result;

    }

    /**
     * Hook that is empty here. It is called with false when an upward drag finds the header
     * already hidden.
     */
    public void noticeCanPullDown(boolean result) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Consuming ACTION_DOWN keeps the later events of the gesture coming here when no
            // child took the down event.
            return true;
        case MotionEvent.ACTION_MOVE:
            // 判断是否是下拉事件
            int dy = y - lastY; // 变化
            // Unlike interception, every move counts in full here, measured from the previous
            // move.
            lastY = y;
            boolean canPullDown = inspector.canPulldown(this);
            // A non-READY status keeps the header tracking the finger even if the inspector now
            // refuses, for example while refreshing.
            if (canPullDown || status != RefreshViewStatus.READY) {
                if (dy > 0) {
                    // 下拉，包括pulldownview已经显示的情况
                    pullRefreshView(dy);
                    return true;
                } else {
                    // 向上滚动
                    // 获取顶部的loading容器
                    View view = pulldownViewProvider.getPulldownView();

                    int pulldownViewHeight = pulldownViewProvider
                            .getPulldownViewHeight();
                    // Upward drags move the header only while it is visible. pullRefreshView stops
                    // the margin at minus the height.
                    if (((MarginLayoutParams) view.getLayoutParams()).topMargin > -pulldownViewHeight) {
                        // header view已进入屏幕，pull down the view
                        pullRefreshView(dy);
                        return true;
                    }

                }

            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Cancel and up both settle the pull through handleRelease.
            handleRelease();
            return false;
        }
        return false;
    }

    /**
     * 下拉Refresh中的view.
     * 
     * @param deltaY
     */
    protected void pullRefreshView(int deltaY) {
        View view = pulldownViewProvider.getPulldownView();

        int pulldownViewHeight = pulldownViewProvider.getPulldownViewHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();

        // The finger delta is damped by 0.7: a 100 px drag adds 70 to topMargin. The margin has a
        // floor of minus the height but no ceiling.
        int h = (int) (deltaY * 0.7) + lp.topMargin;

        // 如果当前下拉距离小于loading视图高度，置当前距离 = loading视图高度
        int newTopMargin = Math.max(h, -pulldownViewHeight);

        lp.topMargin = newTopMargin;

        view.setLayoutParams(lp);
        
        // 如果不是刷新中状态，我们确实需要根据当前的状态更新ui
        if (status != RefreshViewStatus.REFRESHING) {

            // Visible height is lp.height plus topMargin, compared against dip2px(56) + 20.
            // Reaching it switches to DOWN_RELEASE_REFRESH, and dropping back below switches to
            // PULL_DOWN. The status checks skip re-setting the same state. While REFRESHING,
            // neither the state nor the provider changes here.
            if ((lp.height + lp.topMargin) >= DefaultPulldownViewProdiver.dip2px(mContext, 56.0F) + 20 && (status != RefreshViewStatus.DOWN_RELEASE_REFRESH)) {
                onReleaseRefresh();
            } else if ((lp.height + lp.topMargin) < DefaultPulldownViewProdiver.dip2px(mContext, 56.0F) + 20 && (status != RefreshViewStatus.PULL_DOWN)) {
                onPullDown();
            }

            // The provider learns whether a release would refresh now, together with this move's
            // raw delta.
            pulldownViewProvider.onPulldown(
                    (status == RefreshViewStatus.DOWN_RELEASE_REFRESH), deltaY);
            invalidate();
        }

    }

    /**
     * 释放pull down的view.
     */
    private void handleRelease() {
        if (status == RefreshViewStatus.DOWN_RELEASE_REFRESH) {
            // performRefresh returns false when refreshing is disabled or already running. The
            // header then goes back to READY and hides.
            if (!performRefresh(true, RefreshType.SERVER)) {
                onBackToReady();
                hideRefreshView(true);// 如果没有执行刷新，仍然恢复
            }
        } else if (status != RefreshViewStatus.REFRESHING) {
            // 状态变成初始化
            onBackToReady();
            hideRefreshView(true);
        } else {
            LinearLayout.MarginLayoutParams params = (MarginLayoutParams) pulldownViewProvider
                    .getPulldownView().getLayoutParams();
            int topMargin = params.topMargin;

            // During a refresh, a header showing more than half of dip2px(56) snaps back to its
            // refreshing position. A smaller one hides but stays REFRESHING, and
            // hideRefreshView(false) does not notify the provider.
            if ((params.height + topMargin) > DefaultPulldownViewProdiver.dip2px(mContext, 56.0F) / 2) {
                // 如果header view显示高度大于一半我们显示正常的header
                displayRefreshView();
            } else {
                hideRefreshView(false);
            }
        }

    }
 

    /**
     *<p>
     * 执行下拉刷新操作.<br> 在{@link #handleRelease()}中也会被触发.
     * </p>
     * @see #handleRelease()
     * @param showLoading 是否滚动显示刷新视图
     * @return 是否执行了刷新
     */
    @Override
    public boolean performRefresh(boolean showLoading, RefreshType type) {
        boolean res = false;
        // Does nothing when a refresh is already running or refreshing is disabled. Without
        // showLoading, only the provider is switched to its refreshing look, and the header stays
        // where it is.
        if (!isRefreshing() && refreshEnabled) {
            if (showLoading) {
                displayRefreshView();
            } else {
                pulldownViewProvider.onRefresh();
            }
            // The status becomes REFRESHING before the listener runs, so isRefreshing() is already
            // true inside the callback.
            onRefresh(type);
            res = true;
        }
        return res;
    }
    
    /**
     * 
     * 显示刷新视图.<br>
     * 使用{@link PulldownViewProvider#onRefresh()} 可以把视图改变成刷新状态.
     */
    @Override
    public void displayRefreshView() {
        // If the inspector refuses, nothing is shown or animated. performRefresh still goes on to
        // set REFRESHING.
        if (inspector.canDisplayPulldownView(this)) {
            // 还原状态
            pulldownViewProvider.onRefresh();

            MarginLayoutParams lp = (MarginLayoutParams) pulldownViewProvider
                    .getPulldownView().getLayoutParams();

            // Animates topMargin to dip2px(56) minus the height, so exactly dip2px(56) of the
            // header stays visible. Example: height 200, dip2px(56) = 112, topMargin -50 gives dy
            // -38, ending at -88.
            mScroller.startScroll(0, lp.topMargin, 0, -lp.height + DefaultPulldownViewProdiver.dip2px(mContext, 56.0F)
                    - lp.topMargin, 500);
            invalidate();
        }

    }

    /**
     * Scrolls pull Loading view above the screen.
     * 
     * @param pullRefresh
     */
    protected void hideRefreshView(boolean pullRefresh) {
        View view = pulldownViewProvider.getPulldownView();

        int pulldownViewHeight = pulldownViewProvider.getPulldownViewHeight();

        int topMargin = ((MarginLayoutParams) view.getLayoutParams()).topMargin;

        // Animates only when some of the header shows, ending at minus the height (fully hidden).
        if (topMargin > -pulldownViewHeight) {
            mScroller.startScroll(0, topMargin, 0, -pulldownViewHeight
                    - topMargin, 500);
            invalidate();
        }

        // Delta -1 marks a release rather than a drag. This notification happens at the start of
        // the animation, not at its end.
        if (pullRefresh) {
            pulldownViewProvider
                    .onPulldown(status == RefreshViewStatus.DOWN_RELEASE_REFRESH || status == RefreshViewStatus.REFRESHING,
                            -1);
        }
    }

    protected void onRefresh(RefreshType type) {
        setStatus(RefreshViewStatus.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this, type);
        }
    }

    protected void onPullDown() {
        setStatus(RefreshViewStatus.PULL_DOWN);
    }

    protected void onReleaseRefresh() {
        setStatus(RefreshViewStatus.DOWN_RELEASE_REFRESH);
    }

	/**
	 * Puts the header 20 px below its fully shown position and lets pullRefreshView(0) work out
	 * the state. When the height reaches dip2px(56), that state is DOWN_RELEASE_REFRESH. The
	 * refresh itself starts only on a later release or performRefresh.
	 */
	public void startRefresh() {
		onPullDown();
		View view = pulldownViewProvider.getPulldownView();
		MarginLayoutParams lp = (MarginLayoutParams) view
				.getLayoutParams();
		lp.topMargin = 20;
		view.setLayoutParams(lp);
		if (getPulldownViewProvider() == null) {
			return;
		}
		
		pullRefreshView(0);
	}

    protected void onBackToReady() {
        setStatus(RefreshViewStatus.READY);
    }

	/**
	 * The listener sees the old status because the field is assigned after the callback.
	 */
	private void setStatus(RefreshViewStatus newStatus) {
		if (null != pullStateListener && newStatus != status) {
			pullStateListener.onStateChanged(this, newStatus, status);
		}
		status = newStatus;
	}

	@Override
	public void computeScroll() {
		if (isInEditMode()) {
			return;
		}
		// Runs during drawing. Each frame copies the scroller's current Y into the header's
		// topMargin, with the same floor as a drag. invalidate() keeps frames coming until the
		// scroller finishes.
		if (mScroller.computeScrollOffset()) {
			int newY = mScroller.getCurrY();
			View view = pulldownViewProvider.getPulldownView();
			int pulldownViewHeight = pulldownViewProvider
					.getPulldownViewHeight();
			MarginLayoutParams lp = (MarginLayoutParams) view
					.getLayoutParams();
			int newTopMargin = Math.max(newY, -pulldownViewHeight);
			lp.topMargin = newTopMargin;
			view.setLayoutParams(lp);
			invalidate();

		}
	}

    /**
     * The start and delta Y values are header topMargin values, because computeScroll applies the
     * scroller's Y as the margin.
     */
    public void onScroll(int startX, int startY, int dx, int dy, int duration) {
        mScroller.startScroll(startX, startY, dx, dy, duration);
        invalidate();
    }
    
    
    @Override
    public void setRefreshEnabled(boolean enable) {
        this.refreshEnabled = enable;
    }

    @Override
    public void stopRefresh() {

        // 记录最后更新时间
        pulldownViewProvider
                .setLastUpdateTime(System.currentTimeMillis());
        // Setting READY before hiding makes hideRefreshView report false for the refresh flag to
        // the provider.
        onBackToReady();
        hideRefreshView(true);
    }

    @Override
    public boolean isRefreshing() {
        return status == RefreshViewStatus.REFRESHING;
    }

    /**
     * 获得可刷新的代理视图.
     * 
     * @return
     */
    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 设置刷新监听器.
     * 
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    
    /**
     * 设置状态变化监听器.
     * 
     * @param pullStateListener
     */
	public void setOnPullStateListener(OnPullStateListener pullStateListener) {
		this.pullStateListener = pullStateListener;
	}

    /**
     * 创建下拉刷新检查器
     * @return
     */
    protected abstract PullToRefreshInspector createPullToRefreshInspector();

    /**
     * Create the pullable view.
     * 
     * @param context
     * @return
     */
    protected abstract T initRefreshableView(Context context);
    /**
     * 子类判断是否需要重写添加refreshView
     * 
     * @return
     */
    protected abstract int needAddRefreshableView();

	/**
	 * A pull gesture released past the threshold always refreshes with SERVER. Only RESTORE
	 * reports true from isAcceptRestore.
	 */
	public static enum RefreshType {
		RESTORE(true), SERVER(false);
		private final boolean restore;

		RefreshType(boolean isCache) {
			this.restore = isCache;
		}

		public boolean isAcceptRestore() {
			return this.restore;
		}

	}
}
