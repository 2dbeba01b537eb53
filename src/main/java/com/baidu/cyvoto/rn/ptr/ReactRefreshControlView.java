/*
 * A FrameLayout that wraps a scrollable child and detects the same pull-down gesture as the
 * refresh control: a mostly vertical drag beginning at scroll offset zero, anchored at the raw Y
 * where it qualifies. Instead of resizing a header, it only logs the pull distance and the
 * release. setRefreshView stores a provider and inserts its view as the first child. There is no
 * refreshing state, so tracking runs on every gesture, and anchored moves are consumed before
 * reaching the children.
 */
package com.baidu.cyvoto.rn.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class ReactRefreshControlView extends FrameLayout {
    private RefreshViewProvider refreshView = null;
    private View scrollableView = null;
    private float lastTouchY = 0;
    private float pullAnchorY = 0;
    private float lastOffsetY = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;

    public ReactRefreshControlView(Context context) {
        super(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public ReactRefreshControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public ReactRefreshControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @TargetApi(21)
    public ReactRefreshControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }


    /**
     * Index 0 places the provider's view first in child and drawing order, beneath the other
     * children.
     */
    void setRefreshView(RefreshViewProvider view) {
        refreshView = view;
        addView(view.getView(), 0);
    }

    /**
     * Checks direct children only and caches the first ScrollView or ListView; while none is
     * found, the search repeats on every touch.
     */
    private void findScrollView() {
        if (scrollableView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (ScrollView.class.isInstance(child) || ListView.class.isInstance(child)) {
                    scrollableView = child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        findScrollView();
        int scrollViewY = scrollableView != null ? scrollableView.getScrollY() : getScrollY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch clears the previous anchor; -1 means no pull is active.
            pullAnchorY = -1;
            lastOffsetY = 0;
            lastTouchY = ev.getRawY();
            touchDownX = ev.getRawX();
            touchDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves at or below the anchor are swallowed so the child does not scroll during a
            // pull; moving above it drops the pull.
            if (pullAnchorY > 0) {
                if (ev.getRawY() >= pullAnchorY) {
                    onPull(ev.getRawY() - pullAnchorY);
                    return true;
                } else {
                    pullAnchorY = -1;
                    lastTouchY = ev.getRawY();
                }
            } else {
                // A pull starts only at the top of the content and on a mostly vertical drag
                if (scrollViewY == 0 && Math.abs(touchDownX - ev.getRawX()) < Math.abs(touchDownY - ev.getRawY()) &&  ev.getRawY() - lastOffsetY > 0) {
                    pullAnchorY = ev.getRawY();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Only an anchored gesture reports a release, and no distance is passed with it.
            if (pullAnchorY > 0) {
                onRelease();
            }
        }
        // Logs every event that reaches super. ev.getY() is relative to this view, while the
        // anchor is a raw screen coordinate.
        Log.d("ReactNativeJS", "dispatchTouchEvent pullAnchorY " + pullAnchorY + ", Curr " + ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only logs the anchor; nothing is resized or emitted.
     */
    private void onRelease()
    {
        Log.d("ReactNativeJS", "dispatchTouchEvent onRelease " + pullAnchorY);
    }

    /**
     * Receives the distance below the anchor for each consumed move and only logs it.
     */
    private void onPull(float distance)
    {
        Log.d("ReactNativeJS", "dispatchTouchEvent onPull " + distance);
    }
}
