/*
 * Provides a vertical LinearLayout with a pull-down header. The header is added first and is
 * parked above the top edge by a negative top margin equal to its height; below it sits the
 * content view made by the subclass. Touch moves allowed by the subclass's PullCondition shift the
 * header's top margin. The visible height, header height plus margin, moves the status through
 * READY, PULL_DOWN, DOWN_RELEASE_REFRESH and REFRESHING. On release, finishPull either starts a
 * refresh or scrolls the header back, animating through a Scroller read in computeScroll. Status
 * changes go to PullStateListeners, refresh starts go to the RefreshListener, and stopRefresh
 * returns the view to READY.
 */
package com.baidu.bainuo.component.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.bainuo.component.pulltorefresh.impl.DefaultPulldownProvider;
import com.baidu.cyvoto.component.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshView<T extends View> extends LinearLayout implements
        RefreshableView<T> {

    private Context mContext;
    private Scroller mScroller;
    /**
     * When false, onInterceptTouchEvent never takes gestures and refresh refuses to start; a
     * refresh already running is not stopped.
     */
    private boolean refreshEnabled = true;
    /**
     * Raw screen coordinates of the last touch, used to compute deltas; onInterceptTouchEvent and
     * onTouchEvent share them, so deltas continue across the hand-off between the two.
     */
    private int lastTouchY = -1, lastTouchX = -1;

    private PulldownViewProvider2 pulldownViewProvider;
    private View pulldownView;
    /**
     * 刷新view
     */
    private T refreshableView;

    /**
     * 下拉刷新的状态
     */
    private RefreshViewStatus status;

    private PullCondition pullCondition;

    public PullToRefreshView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        // init calls initRefreshableView and createPullCondition, which run inside this
        // constructor, before any subclass field initializers have run.
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        init();
    }


    private void init() {
        // In the layout editor nothing is set up, so mScroller and the header stay null;
        // computeScroll checks the same flag before using them.
        if (isInEditMode()) {
            return;
        }
        mScroller = new Scroller(mContext);
        status = RefreshViewStatus.READY;
        pullCondition = createPullCondition();
        // The header is added before the content view, so it sits above it in this vertical
        // layout.
        bindPulldownViewProvider(null);
        // add the refreshableview to view
        setupRefreshableView();
    }

    private void bindPulldownViewProvider(PulldownViewProvider2 provider) {
        if (null == provider) {
            // A null provider selects the default header; the public setter rejects null, so only
            // init reaches this branch.
            pulldownViewProvider = new DefaultPulldownProvider(mContext);
        } else {
            pulldownViewProvider = provider;
        }
        View pulldownView = pulldownViewProvider.getPulldownView();
        setPulldownView(pulldownView);
    }

    protected PulldownViewProvider2 getPulldownViewProvider() {
        return pulldownViewProvider;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void setPulldownView(View view) {
        if (view == null) {
            return;
        }
        int lastIndex = -1;
        // When replacing a header, its child index is recorded so that the new one takes the same
        // slot, keeping it above the content view.
        if (pulldownView != null) {
            // find the index
            for (int i = 0; i < PullToRefreshView.this
                    .getChildCount(); i++) {
                if (PullToRefreshView.this.getChildAt(i) == pulldownView) {
                    lastIndex = i;
                    break;
                }
            }
            // Attach-state listeners exist only from API 12, so the listener is used only behind
            // this version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                pulldownView.removeOnAttachStateChangeListener(
                        (View.OnAttachStateChangeListener) attachStateListener);
            }
            this.removeView(pulldownView);
        }

        // The height comes from the provider just bound, because bindPulldownViewProvider replaces
        // the provider before calling here.
        int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
        // A top margin of minus the height leaves no part of the header visible: for a 300 px
        // header the visible part is 300 + (-300) = 0 px.
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, pullDownViewHeight);
        // initialize the topMargin hide the view outscreen
        params.topMargin = -pullDownViewHeight;
        if (lastIndex != -1) {
            // re-add the view at the position of the removed one
            this.addView(view, lastIndex, params);
        } else {
            this.addView(view, params);
        }
        pulldownView = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if (null == attachStateListener) {
                // One listener is created and reused across header replacements; detaching the
                // header from its window settles any pull in progress through finishPull.
                attachStateListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        finishPull();
                    }

                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }
                };
            }
            view.addOnAttachStateChangeListener((View.OnAttachStateChangeListener) attachStateListener);
        }
    }

    /**
     * create the refreshableview
     */
    private void setupRefreshableView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        refreshableView = initRefreshableView(mContext);
        // Only a return value of exactly 1 adds the content view; any other value leaves adding it
        // to the subclass.
        if (1 == this.needAddRefreshableView()) {
            this.addView(refreshableView, params);
        }
    }

    /**
     * initialize the refreshview
     */
    protected abstract T initRefreshableView(Context context);

    /**
     * 是否需要添加refreshableview
     */
    protected abstract int needAddRefreshableView();

    public View getPulldownView() {
        return pulldownViewProvider == null ? null : pulldownViewProvider.getPulldownView();
    }

    public void setPulldownViewProvider(PulldownViewProvider2 provider) {
        if (provider == null) {
            // Null is rejected here; init is the only caller that falls back to the default
            // header.
            throw new IllegalArgumentException();
        }
        bindPulldownViewProvider(provider);
    }

    public void noticeCanPullDown(boolean expand) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Clears any disallow-intercept request before each event is dispatched, so
        // onInterceptTouchEvent keeps seeing the gesture even after a child asked to block it.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (pullCondition == null || !refreshEnabled) {
            return false;
        }
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;
                int deltaX = x - lastTouchX;
                boolean canDownPull = pullCondition.canPullDown(this);
                // While pulling is not possible the anchor follows the finger; while it is, the
                // anchor moves only on vertical steps of 5 px or more, so small moves add up:
                // moves of 2, 2 and 2 px give deltas of 2, 4 and 6, and only the third can be
                // intercepted.
                if (!canDownPull || Math.abs(deltaY) >= 5) {
                    lastTouchY = y;
                    lastTouchX = x;
                }
                if (!canDownPull) {
                    break;
                }
                // little gesture nipped in the bud
                if (Math.abs(deltaY) < 5 || Math.abs(deltaY) < Math.abs(deltaX)) {
                    return false;
                }
                // A downward move is intercepted to pull the header out; an upward one only while
                // part of the header is showing, so it can be pushed back.
                if (deltaY > 0) {
                    return true;
                }

                View head = pulldownViewProvider.getPulldownView();
                int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) head.getLayoutParams();

                // see if the view can be dragged or not
                if (lp.topMargin <= -pullDownViewHeight) {
                    // noticeCanPullDown is an empty hook here that a subclass may override to
                    // react when the header is fully hidden.
                    noticeCanPullDown(false);
                    break;
                }

                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();// raw screen Y
        int deltaY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the following move and up events coming to this
                // view.
                return true;

            case MotionEvent.ACTION_MOVE:
                deltaY = y - lastTouchY;
                lastTouchY = y;

                // With pulling not possible and no pull under way, moves are left alone; once the
                // status has left READY, a move continues even if the condition no longer holds.
                if (!pullCondition.canPullDown(this) && status == RefreshViewStatus.READY) {
                    break;
                }

                if (deltaY > 0) {
                    pullRefreshView(deltaY);
                    return true;
                } else {
                    View head = pulldownViewProvider.getPulldownView();
                    int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) head.getLayoutParams();

                    // An upward move with the header already fully hidden is not consumed.
                    if (lp.topMargin <= -pullDownViewHeight) {

                        break;
                    } else {
                        pullRefreshView(deltaY);
                        return true;
                    }
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both release and cancel settle the header through finishPull, which decides
                // between refreshing and hiding.
                finishPull();
                break;
            default:
        }

        return false;
    }

    protected void pullRefreshView(int deltaY) {
        View head = pulldownViewProvider.getPulldownView();
        int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
        LayoutParams lp = (LayoutParams) head.getLayoutParams();
        // Finger movement is damped to 70 percent and the margin never goes below fully hidden:
        // with a 300 px header at margin -300, a 50 px move adds 35, giving -265 and 35 px
        // visible.
        int topMargin = Math.max(lp.topMargin + (int) (deltaY * 0.7), -pullDownViewHeight);

        lp.topMargin = topMargin;
        head.setLayoutParams(lp);

        if (status != RefreshViewStatus.REFRESHING) {
            // The release threshold is 56 dp plus 20 px of visible header, e.g. 168 + 20 = 188 px
            // at a density of 3; the status checks make each transition fire once per crossing,
            // and during REFRESHING the margin moves but the status stays.
            if (lp.height + topMargin >= DimenUtils.dp2px(mContext, 56) + 20
                    && status != RefreshViewStatus.DOWN_RELEASE_REFRESH) {
                onReleaseRefresh();
            } else if (lp.height + topMargin < DimenUtils.dp2px(mContext, 56) + 20
                    && status != RefreshViewStatus.PULL_DOWN) {
                onPullDown();
            }
            // The provider is told on every move whether the pull is past the threshold, along
            // with the raw, undamped delta.
            pulldownViewProvider.onPulldown(status == RefreshViewStatus.DOWN_RELEASE_REFRESH, deltaY);
            invalidate();
        }
    }

    private void finishPull() {
        if (status == RefreshViewStatus.DOWN_RELEASE_REFRESH) {
            // A pull released past the threshold starts a server refresh with the header expanded;
            // if refresh refuses, the status returns to READY and the header hides.
            if (!refresh(true, RefreshType.SERVER)) {
                onBackToReady();
                hideRefreshView(true);
            }
            return;
        } else if (status != RefreshViewStatus.REFRESHING) {
            // A release below the threshold simply returns to READY and hides the header.
            onBackToReady();
            hideRefreshView(true);
            return;
        }

        View head = pulldownViewProvider.getPulldownView();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
        int topMargin = lp.topMargin;
        // During a refresh, a header showing more than half of 56 dp snaps back to the 56 dp
        // refreshing position; anything less hides it while the status stays REFRESHING.
        if ((lp.height + topMargin) > (DimenUtils.dp2px(mContext, 56) / 2)) {
            displayRefreshView();
            return;
        }
        hideRefreshView(false);
    }

    public interface RefreshListener {

        /**
         * 执行刷新
         *
         * @param refreshableView 需要刷新的view
         */
        void onRefresh(RefreshableView<?> refreshableView, RefreshType refreshType);
    }

    /**
     * 进入刷新状态，执行刷新动作
     *
     * @param expandHeader 是否展开刷新头view
     * @return 是否开始刷新 true | false
     */
    public boolean refresh(boolean expandHeader, RefreshType refreshType) {
        // Returns false without side effects while already refreshing or when refreshing is
        // disabled.
        if (this.isRefreshing()) {
            return false;
        }

        if (!refreshEnabled) {
            return false;
        }

        // Without expansion only the provider's onRefresh is called; startRefreshing runs either
        // way, even when displayRefreshView declined because canRefresh was false.
        if (expandHeader) {
            displayRefreshView();
        } else {
            pulldownViewProvider.onRefresh();
        }
        startRefreshing(refreshType);
        return true;
    }

    public void displayRefreshView() {
        // 如果可以刷新,滚动头view直到露出56dp
        if (pullCondition.canRefresh(this)) {
            pulldownViewProvider.onRefresh();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pulldownViewProvider.getPulldownView().getLayoutParams();
            // The scroll ends at a top margin of 56 dp minus the header height, leaving 56 dp
            // visible: for a 300 px header and 168 px, the margin runs from its current value to
            // -132 over 500 ms.
            mScroller.startScroll(0, lp.topMargin, 0, -lp.height + DimenUtils.dp2px(mContext, 56) - lp.topMargin, 500);
            invalidate();
        }
    }

    protected void hideRefreshView(boolean systemState) {
        View head = pulldownViewProvider.getPulldownView();
        int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
        // Animates only when some of the header is showing, scrolling the margin back to minus the
        // full height over 500 ms.
        if (lp.topMargin > -pullDownViewHeight) {
            // 如果拉下了,使用动画隐藏头view
            mScroller.startScroll(0, lp.topMargin, 0, -pullDownViewHeight
                    - lp.topMargin, 500);
            invalidate();
        }
        // systemState false skips the provider notification; finishPull uses that while a refresh
        // is still running.
        if (!systemState) {
            return;
        }
        // The callers in this class that pass true set READY first, so the flag passed there is
        // false, with -1 as the delta.
        pulldownViewProvider.onPulldown(status == RefreshViewStatus.DOWN_RELEASE_REFRESH || status == RefreshViewStatus.REFRESHING, -1);
    }

    protected void startRefreshing(RefreshType refreshType) {
        // The status changes before the listener runs, so isRefreshing already returns true inside
        // onRefresh.
        setStatus(RefreshViewStatus.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this, refreshType);
        }
    }

    protected void onPullDown() {
        setStatus(RefreshViewStatus.PULL_DOWN);
    }

    protected void onReleaseRefresh() {
        setStatus(RefreshViewStatus.DOWN_RELEASE_REFRESH);
    }

    protected void onBackToReady() {
        setStatus(RefreshViewStatus.READY);
    }

    // 设置下拉刷新view的状态
    private void setStatus(RefreshViewStatus status) {

        // Listeners hear only real transitions, receiving the new status and then the old one,
        // before the field is updated.
        if (null != pullStateListeners && status != this.status) {
            synchronized (pullStateListeners) {
                for (PullStateListener l : pullStateListeners) {
                    l.onPullStateChanged(PullToRefreshView.this, status, this.status);
                }
            }
        }

        this.status = status;
    }

    @Override
    public void computeScroll() {
        if (isInEditMode()) {
            return;
        }
        // Each frame of the Scroller animation sets the header margin to the scroller's current Y,
        // never below fully hidden, and invalidates to request the next frame until the scroll
        // finishes.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            View head = pulldownViewProvider.getPulldownView();
            int pullDownViewHeight = pulldownViewProvider.getPulldownViewHeight();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
            lp.topMargin = Math.max(currY, -pullDownViewHeight);
            head.setLayoutParams(lp);
            invalidate();
        }
    }

    /**
     * create a PullCondition
     * 创建一个PullCondition
     * <p>
     * The PullCondition can be used to monitor whether the PullToRefreshView can pull down or not.
     * If the refreshableView is a ListView, the PullCondition can be used to monitor whether the
     * ListView can pull down or not.
     * PullCondition 用于监控PullToRefreshView是否可以下拉刷新。
     * 如果刷新view是ListView，PullCondition 可以用于监听是否可以下拉刷新
     * </p>
     */
    protected abstract PullCondition createPullCondition();

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void stopRefresh() {
        // Records the completion time on the header, returns to READY and hides the header with a
        // provider notification.
        pulldownViewProvider.setLastUpdateTime(System.currentTimeMillis());
        onBackToReady();
        hideRefreshView(true);
    }

    public boolean isRefreshing() {
        return status == RefreshViewStatus.REFRESHING;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * A released pull always passes SERVER to the listener; RESTORE is the value whose restore
     * flag is true.
     */
    public enum RefreshType {
        /**
         * restore: 是否为恢复数据。
         */
        RESTORE(true), SERVER(false);

        private final boolean restore;

        RefreshType(boolean isRestore) {
            this.restore = isRestore;
        }
    }

    public enum RefreshViewStatus {
        /**
         * 就绪状态
         */
        READY(1),
        /**
         * 下拉但不足以刷新的状态
         */
        PULL_DOWN(2),
        /**
         * 下拉足够、松开即刷新的状态
         */
        DOWN_RELEASE_REFRESH(3),
        /**
         * 刷新状态
         */
        REFRESHING(4);

        final int id;

        RefreshViewStatus(int id) {
            this.id = id;
        }
    }

    /**
     * Held as Object and cast to View.OnAttachStateChangeListener only inside the API 12 checks in
     * setPulldownView.
     */
    private Object attachStateListener;
    private RefreshListener refreshListener;
    private List<PullStateListener> pullStateListeners;

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Deprecated
    public void setOnPullStateListener(PullStateListener listener) {
        addPullStateListener(listener);
    }

    /**
     * The list is created on first registration, and setStatus skips notification while it is
     * null; the same listener added twice is notified twice.
     */
    public void addPullStateListener(PullStateListener listener) {
        if (pullStateListeners == null) {
            pullStateListeners = new ArrayList<>();
        }
        synchronized (pullStateListeners) {
            pullStateListeners.add(listener);
        }
    }

    public interface PullStateListener {
        void onPullStateChanged(PullToRefreshView<? extends View> refreshView,
                                RefreshViewStatus status, RefreshViewStatus oldStatus);
    }

    /**
     * 可以监听下拉刷新条件的类,具体怎么判断,由实现决定。
     * PullCondition can be used to monitor whether the PullToRefreshView can pull down or not.
     */
    public interface PullCondition {
        /**
         * canPullDown gates dragging and interception, while canRefresh gates only whether
         * displayRefreshView expands the header.
         */
        boolean canPullDown(PullToRefreshView<? extends View> refreshView);

        boolean canRefresh(PullToRefreshView<? extends View> refreshView);
    }
}
