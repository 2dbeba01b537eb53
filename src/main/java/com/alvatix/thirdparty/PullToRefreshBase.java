/*
 * Stacks a header above a subclass-made view in a vertical layout and hides it with a negative top
 * padding equal to its measured height. onInterceptTouchEvent takes over a downward drag that
 * starts while isReadyForPull holds; onTouchEvent then scrolls the layout by half the drag, moving
 * state between 0 and 1 at the header height. Releasing in state 1 starts a refresh in state 2 and
 * calls the refresh listener, and onRefreshComplete returns to state 0. State 3 marks a refresh
 * begun by setRefreshing, and state and flags survive instance-state save and restore.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alvatix.util.PriceFormat;

/**
 * Layout that places a pull-to-refresh header above a refreshable view.
 * 
 * @param <T>
 *            - The Type of View which is added below the header.
 **/
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; each value must be
     * written and read under the same key.
     */
    private static final String STATE_STATE = "ptr_state";
    private static final String LOADINGVIEW_DISABLE_SCROLLING = "ptr_disable_scrolling";
    private static final String STATE_SHOW_REFRESHING_VIEW = "ptr_show_refreshing_view";
    private static final String STATE_SUPER = "ptr_super";

    private OnRefreshListener onRefreshListener;
    /**
     * Set once a drag has been taken over as a pull; while set, intercept claims every event
     * except a down.
     */
    private boolean isPulling = false;

    protected RefreshHeaderLayout headerLayout;
    /**
     * 0 idle or pulled short of the header, 1 pulled past it, 2 refreshing, 3 refreshing through
     * setRefreshing.
     */
    int state = 0;

    protected long lastUpdateTime;
    /**
     * Measured once in init and used both as the pull threshold and as the scroll offset that
     * shows the header.
     */
    private int headerHeight;

    private float lastY;
    private float startY;
    private float startX;

    private ScrollToRunnable scrollRunnable;
    private final Handler handler = new Handler();
    private int touchSlop;
    T refreshableView;
    private boolean enabled = true;
    private boolean showRefreshingView = true;

    /**
     * While true and a refresh runs, both touch methods consume every event, so the child cannot
     * scroll.
     */
    private boolean scrollingDisabled = true;

    private boolean preventHorizontal = true;
    private OnStateChangeListener stateListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Called from init inside the superclass constructor, before the subclass's own field
     * initializers run, so it must not rely on them.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected final void scrollToPosition(int y) {
        scrollTo(0, y);
    }

    public final void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    /**
     * Adds the refreshable view to this layout.
     */
    protected void addRefreshableView(Context context, T refreshableView) {
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f);
        addView(refreshableView, params);
    }

    public final void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public final void setLoadingText(CharSequence charsequence) {
        if (headerLayout != null)
            headerLayout.setLoadingText(charsequence);
    }

    /**
     * Tells whether the refreshable view is at a position where a pull
     * down may start.
     * 
     * @return - True if a pull down may start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean isShowRefreshingView() {
        return showRefreshingView;
    }

    public final void enableScrolling() {
        scrollingDisabled = false;
    }

    /**
     * Acts only when not idle, so a call with nothing running leaves the scroll position alone;
     * state 1 is reset as well.
     */
    public final void onRefreshComplete() {
        if (state != 0) {
            resetHeader();

            if (null != stateListener) {
                OnStateChangeListener listener = stateListener;
            }
        }
    }

    /**
     * startRefresh sets state 2, which is then replaced by 3 to mark a refresh started in code;
     * the refresh listener is not called here.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            startRefresh(true);
            state = 3;
        }

    }

    private boolean isRefreshing() {
        return state == 2 || state == 3;
    }

    protected final RefreshHeaderLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getState() {
        return state;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // The refreshable view is made and added before the header, so the header can then be
        // inserted at index 0 above it.
        refreshableView = createRefreshableView(context, attrs);

        addRefreshableView(context, refreshableView);

        this.headerLayout = new RefreshHeaderLayout(context);

        final ViewParent parent = this.headerLayout.getParent();
        if (this == parent) {
            this.removeView(this.headerLayout);
        }
        addView(this.headerLayout, 0, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        // Measure the header up front so its height is known before layout
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        if (headerParams == null) {
            headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 the width comes out unspecified, and because the params hold
        // WRAP_CONTENT rather than a positive height, the height is measured unconstrained too,
        // giving the header's natural height.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, headerParams.width);
        int height = headerParams.height;
        headerLayout.measure(widthSpec, height > 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerLayout.getMeasuredHeight();

        // Example: a 60-pixel header gives top padding -60, hiding it above the view; a scroll y
        // of -60 brings it fully into view.
        setPadding(0, -headerHeight, 0, 0);

    }

    /**
     * Returns to state 0 and animates the scroll back to 0, so the header slides out of sight.
     */
    protected void resetHeader() {
        state = 0;
        isPulling = false;
        headerLayout.reset();
        smoothScrollTo(0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        // Claiming the gesture here keeps it from the child during a refresh.
        if (isRefreshing() && scrollingDisabled) {
            return true;
        }

        final int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isPulling = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN && isPulling) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - lastY;
                    final float dx = Math.abs(event.getX() - startX);
                    final float yDiff = Math.abs(dy);

                    // Example with a touch slop of 16: down at y 100, then a move to y 120 with x
                    // shifted by 5, is a 20-pixel drag, downward and more vertical than
                    // horizontal, so the pull starts and lastY becomes 120. An upward drag never
                    // starts one, since dy must be at least 1.
                    if (yDiff > touchSlop) {
                        if (!preventHorizontal || yDiff > dx) {
                            if (dy >= 1.0f && isReadyForPull()) {
                                lastY = y;
                                isPulling = true;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Only a down at the top records the start point and refreshes the header text
                // with a fixed prefix and the formatted lastUpdateTime.
                if (isReadyForPull()) {
                    lastY = event.getY();
                    startY = lastY;
                    startX = event.getX();
                    isPulling = false;
                    headerLayout.setLoadingText("上次更新时间: " + PriceFormat.format(lastUpdateTime));
                }
                break;
            }
        }

        return isPulling;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // Missing keys fall back to true, matching the field defaults.
            scrollingDisabled = bundle.getBoolean(LOADINGVIEW_DISABLE_SCROLLING, true);
            showRefreshingView = bundle.getBoolean(STATE_SHOW_REFRESHING_VIEW, true);

            // The superclass state was saved nested under STATE_SUPER, so it is unwrapped before
            // being passed up.
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));

            int newState = bundle.getInt(STATE_STATE, 0);
            // Only a saved state of 2 or 3 resumes a refresh; any other saved state leaves the
            // view idle.
            if (newState == 2 || newState == 3) {
                // startRefresh sets state 2, so the saved value is written afterwards to keep a
                // saved 3.
                startRefresh(true);
                this.state = newState;
            }

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putInt(STATE_STATE, state);
        bundle.putBoolean(LOADINGVIEW_DISABLE_SCROLLING, scrollingDisabled);
        bundle.putBoolean(STATE_SHOW_REFRESHING_VIEW, showRefreshingView);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());

        return bundle;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Long-click goes to the refreshable view instead of this layout.
        getRefreshableView().setLongClickable(longClickable);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        } else {
            if (isRefreshing() && scrollingDisabled) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    if (isPulling) {
                        lastY = event.getY();
                        // Example: startY 100 and lastY 260 give min(-160, 0) / 2 = -80, scrolling
                        // the header 80 pixels into view; a drag above the start gives 0, so the
                        // layout never scrolls past its rest position.
                        int newScrollYPosition = Math.round(Math.min(startY - lastY, 0) / 2);
                        getScrollY();
                        scrollToPosition(newScrollYPosition);

                        if (newScrollYPosition != 0) {
                            // Check if we have pulled the Layout past the header size
                            if (state == 0 && headerHeight < Math.abs(newScrollYPosition)) {
                                // With a 60-pixel header, -80 passes it and switches to state 1;
                                // dragging back to -50 returns to state 0. Exactly 60 does not
                                // count as past.
                                state = 1;
                                headerLayout.releaseToRefresh();
                            } else if (state == 1 && headerHeight >= Math.abs(newScrollYPosition)) {
                                state = 0;
                                headerLayout.pullToRefresh();
                            }
                        }

                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        lastY = event.getY();
                        startY = lastY;
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isPulling) {
                        isPulling = false;

                        // A release past the threshold starts the refresh and then tells the
                        // listener; a release short of it just slides back.
                        if (state == 1) {
                            startRefresh(true);
                            if (null != onRefreshListener) {
                                onRefreshListener.onRefresh();
                            }

                        } else {
                            smoothScrollTo(0);
                        }
                        return true;
                    }
                    break;
                }
            }

            return false;
        }
    }

    /**
     * Keeps the header shown at -headerHeight when showRefreshingView is set; otherwise it scrolls
     * back to 0 while still marking state 2.
     */
    private void startRefresh(boolean doScroll) {
        state = 2;
        headerLayout.startRefreshing();

        if (showRefreshingView) {
            smoothScrollTo(-headerHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * Any earlier scroll is cancelled before a new one is posted, and none is posted when the
     * target equals the current scroll y, so nothing runs afterwards.
     */
    private void smoothScrollTo(int newScrollValue) {
        if (scrollRunnable != null) {
            scrollRunnable.cancel();
        }

        if (getScrollY() != newScrollValue) {
            scrollRunnable = new ScrollToRunnable(this, handler, getScrollY(), newScrollValue);
            handler.post(scrollRunnable);
        }

        return;
    }
}
