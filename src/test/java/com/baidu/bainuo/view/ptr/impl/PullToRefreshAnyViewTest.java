/*
 * Checks that the pull-to-refresh view starts a refresh from a drag only when its ScrollView
 * content is scrolled to the top. The content is a ScrollView holding a 5000-pixel-tall TextView,
 * so it can scroll. Drags are built as synthetic touch events that share one down time and are
 * dispatched straight into the view. Each refresh callback adds its RefreshType to a list, and the
 * tests count refreshes by the size of that list.
 */
package com.baidu.bainuo.view.ptr.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshAnyViewTest {

    private PullToRefreshAnyView view;
    private ScrollView content;
    /**
     * Filled by the refresh listener set in setUp, one entry per refresh; a fresh list is made for
     * each test instance.
     */
    private final List<RefreshType> refreshes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshAnyView(activity);
        content = new ScrollView(activity);
        TextView tall = new TextView(activity);
        // Far taller than the screen, so that scrollTo(0, 300) really moves the content off its
        // top.
        tall.setHeight(5000);
        content.addView(tall);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnRefreshListener((v, type) -> refreshes.add(type));
        activity.setContentView(view);
        // Runs the main looper's pending work, so layout has finished before any touch is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullsToRefreshOnlyWhileTheContentIsAtItsTop() {
        // With the content 300 pixels down, the same drag must neither call the listener nor leave
        // the view refreshing.
        content.scrollTo(0, 300);
        drag();
        assertEquals(0, refreshes.size());
        assertFalse(view.isRefreshing());

        content.scrollTo(0, 0);
        drag();
        assertEquals(1, refreshes.size());
        assertTrue(view.isRefreshing());
    }

    @Test
    public void slowDragInSmallStepsStillPullsToRefresh() {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 100);
        // Moves from 103 to 700 in 3-pixel steps: 200 moves covering 600 pixels, so no single step
        // is large.
        for (int y = 103; y <= 700; y += 3) {
            touch(t, MotionEvent.ACTION_MOVE, y);
        }
        touch(t, MotionEvent.ACTION_UP, 700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes.size());
    }

    /**
     * A 400-pixel downward drag made of two 200-pixel moves (100 to 300 to 500), then a release at
     * 500. The looper is idled afterwards so work the view posts on release has run before the
     * asserts.
     */
    private void drag() {
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 300, 500};
        touch(t, MotionEvent.ACTION_DOWN, ys[0]);
        touch(t, MotionEvent.ACTION_MOVE, ys[1]);
        touch(t, MotionEvent.ACTION_MOVE, ys[2]);
        touch(t, MotionEvent.ACTION_UP, ys[2]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(long downTime, int action, int y) {
        // Every event of a gesture gets the same downTime, so they form one gesture. x is fixed at
        // 50 and only y changes.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
