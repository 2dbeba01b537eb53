/*
 * A React Native scroll view that turns a downward drag at the top of its content into a
 * pull-to-refresh gesture with a growing header. dispatchTouchEvent tracks raw screen coordinates
 * and sets an anchor once the content sits at scroll offset zero and the drag is mostly vertical.
 * It then feeds each move's distance past the anchor to updatePull, which sizes the header
 * container and switches its label. On release, onRelease either animates the header shut or, past
 * the threshold, holds it open and emits onRefresh, and setRefreshing(false) later clears that
 * state. findViews lazily locates the inner scrollable child and the header container, and it
 * inflates the header's label and circle views, which the pull methods need.
 */
package com.baidu.cyvoto.rn.ptr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.ReactScrollView;
import com.alvatix.R;

public class BNStyleRefreshControl extends ReactScrollView {
    final EventDispatcher eventDispatcher;
    /**
     * The first direct ScrollView or ListView child, cached once found. Its scroll offset decides
     * whether a pull may start; without one, the control's own offset is used.
     */
    private View scrollableView = null;
    private float lastTouchY = 0;
    /**
     * Raw screen Y where the current pull began; -1, or any value not above zero, means no pull is
     * in progress.
     */
    private float pullAnchorY = 0;
    /**
     * Reset to 0 on each down and never changed elsewhere, so the move check against it reduces to
     * raw Y being positive.
     */
    private float lastOffsetY = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * While true, touch handling skips pull tracking entirely.
     */
    private boolean isRefreshing = false;
    private View contentView = null;
    private BNStyleRefreshViewContainer refreshView = null;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;

    /**
     * Rotated on every pull move; circleImageView is shown while pulling and hidden while
     * refreshing, and statusText shows one of the three labels.
     */
    private ImageView circleView;
    private TextView statusText;
    private ImageView circleImageView;


    public BNStyleRefreshControl(ReactContext context) {
        super(context);
        eventDispatcher = context.getNativeModule(UIManagerModule.class).getEventDispatcher();
        pullLabel = context.getString(R.string.ptr_pulldown_for_native_label_pull_to_refres);
        releaseLabel = context.getString(R.string.ptr_pulldown_for_native_label_release_for_refresh);
        refreshingLabel = context.getString(R.string.ptr_pulldown_for_native_label_refreshing);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Depth-first search in child order, including the view itself; it returns the first match, or
     * null when no descendant is a container.
     */
    private BNStyleRefreshViewContainer findRefreshContainer(View view) {
        if (BNStyleRefreshViewContainer.class.isInstance(view)) {
            return (BNStyleRefreshViewContainer) view;
        } else if (ViewGroup.class.isInstance(view)) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {

                BNStyleRefreshViewContainer matched = findRefreshContainer(parent.getChildAt(i));
                if (matched != null) return  matched;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Each lookup runs only while its field is null, so after a success it is skipped, but a miss
     * is retried on every call.
     */
    private void findViews() {

        if (scrollableView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (ScrollView.class.isInstance(child) || ListView.class.isInstance(child)) {
                    scrollableView = child;
                    break;
                }
            }
        }

        if (refreshView == null) {

            refreshView = findRefreshContainer(this);
            if (refreshView != null) {
                // Passing the container as root attaches the inflated layout inside it; this
                // happens only once, when the container is first found.
                LayoutInflater.from(getContext()).inflate(R.layout.native_home_ptr_pulldown_bearanim, refreshView);
                circleView = (ImageView) refreshView.findViewById(R.id.native_home_ptr_circle);
                statusText = (TextView) refreshView.findViewById(R.id.native_home_ptr_status);
                circleImageView = (ImageView) refreshView.findViewById(R.id.native_home_ptr_circle_image);
                // Starts collapsed so the header stays hidden until a pull.
                refreshView.setHeight(0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, gestures go straight to the scroll view and no new pull can start.
        if (isRefreshing) return super.dispatchTouchEvent(ev);
        findViews();
        int scrollViewY = scrollableView != null ? scrollableView.getScrollY() : getScrollY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch clears any earlier anchor and records the down point used for the
            // vertical-drag test.
            pullAnchorY = -1;
            lastOffsetY = 0;
            lastTouchY = ev.getRawY();
            touchDownX = ev.getRawX();
            touchDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once anchored, moves at or below the anchor are consumed without calling super, so
            // the content does not scroll while the header grows. Dragging back above the anchor
            // drops the pull and lets scrolling resume.
            if (pullAnchorY > 0) {
                if (ev.getRawY() >= pullAnchorY) {
                    updatePull(ev.getRawY() - pullAnchorY);
                    return  true;
                } else {
                    pullAnchorY = -1;
                    lastTouchY = ev.getRawY();
                }
            } else {
                // A pull starts only at the top of the content and on a mostly vertical drag
                if (scrollViewY == 0 && Math.abs(touchDownX - ev.getRawX()) < Math.abs(touchDownY - ev.getRawY()) &&  ev.getRawY() - lastOffsetY > 0) {
                    // Example: down at (100, 500) and a move to (103, 520) gives |dx| 3 < |dy| 20,
                    // so the anchor becomes 520 and later distances count from there.
                    pullAnchorY = ev.getRawY();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Super still receives the up or cancel event after the release is handled.
            if (pullAnchorY > 0) {
                onRelease(ev.getRawY() - pullAnchorY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 80dp in pixels; at density 2.0 this is 160.
     */
    protected int getRefreshThreshold() {
        return dip2px(getContext(), 80);
    }

    protected View getContentView() {
        findViews();
        return contentView;
    }

    protected BNStyleRefreshViewContainer getRefreshView() {
        findViews();
        return refreshView;
    }

    /**
     * Rotation adds the whole current distance on every move, not the change since the last one,
     * so the circle spins faster as the pull lengthens. The header gets half the finger travel,
     * while the label compares the full travel. At density 2.0, the label switches at 160px of
     * travel, when the header is 80px.
     */
    private void updatePull(float distance) {
        isRefreshing = false;
        circleImageView.setVisibility(View.VISIBLE);

        circleView.setRotation(circleView.getRotation() + distance);
        if (distance >= getRefreshThreshold()) {
            statusText.setText(releaseLabel);
        } else {
            statusText.setText(pullLabel);
        }

        if (getRefreshView() != null) {
            getRefreshView().setHeight(distance / 2.0f);
        }
    }

    /**
     * Below the threshold, the header animates back to 0 over 200ms. At or above it, the control
     * enters the refreshing state and opens the header to the full threshold height. Example: a
     * 200px release shows a 100px header that animates to 160px.
     */
    private void onRelease(float distance) {

        int refreshThreadhold = getRefreshThreshold();
        float currentTranslationY = refreshView.getHeight();
        if (distance < refreshThreadhold) {
            if (getRefreshView() != null) {
                getRefreshView().changeHeightTo(0.0f, 200);
            }
        } else {
            // Set before anything else so later touches bypass tracking until
            // setRefreshing(false).
            isRefreshing = true;
            statusText.setText(refreshingLabel);
            circleImageView.setVisibility(View.INVISIBLE);
            if (getRefreshView() != null) {
                getRefreshView().changeHeightTo(refreshThreadhold, 200);
            }
            emitRefresh();
        }
    }

    /**
     * Starting a refresh changes only the flag and circle visibility. Ending one also collapses
     * the header.
     */
    public void setRefreshing(boolean refreshing) {
        // Runs findViews so the circle image exists when refreshing is turned on; a call matching
        // the current state does nothing.
        findViews();

        if (refreshing != isRefreshing) {
            if (isRefreshing) {
                isRefreshing = false;
                if (getRefreshView() != null) {
                    getRefreshView().changeHeightTo(0.0f, 200);
                }
            } else {
                isRefreshing = true;
                circleImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The event carries the view's React tag and no payload. The cast holds because the
     * constructor passes a ReactContext to super.
     */
    private void emitRefresh() {
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onRefresh",
                null);
    }


    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 80dp at density 1.5 gives 120.5,
     * which becomes 120.
     */
    public static  int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
