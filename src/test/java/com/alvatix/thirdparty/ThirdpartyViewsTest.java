/*
 * Exercises three custom views inside Robolectric activities: the pull-to-refresh list, the tab
 * strip and the send-code button. Touches are built as MotionEvents and dispatched straight to the
 * view, and the countdown is driven by moving the shadow main looper's clock forward.
 */
package com.alvatix.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvatix.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdpartyViewsTest {

    /**
     * Builds a single-pointer event at x 50 and the given y, with the down time equal to the event
     * time, dispatches it, and then recycles it because obtain takes events from a shared pool.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int pull(float distance) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        activity.setContentView(list);
        // The list is measured and laid out at 480 by 800 before any touch, so it has a real size
        // when the drag arrives.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        AtomicInteger refreshes = new AtomicInteger();
        list.setOnRefreshListener(refreshes::incrementAndGet);
        // The gesture goes down at y 10, moves to 60, then moves to 10 plus distance and lifts
        // there. pull(600) therefore drags 600 pixels and pull(30) only 30, and the method returns
        // how many refresh callbacks fired.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 10 + distance);
        touch(list, MotionEvent.ACTION_UP, 10 + distance);
        return refreshes.get();
    }

    @Test
    public void pullPastTheHeaderRefreshesAndAShortPullDoesNot() {
        // Each pull builds its own activity and list, so the long pull and the short pull share no
        // view state.
        assertEquals(1, pull(600));
        assertEquals(0, pull(30));
    }

    @Test
    public void tappedTabIsHighlightedAndReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabChangeView tabs = new TabChangeView(activity);
        AtomicInteger picked = new AtomicInteger(-1);
        tabs.setTabListener(picked::set);
        tabs.addTab("账号登录", 0);
        tabs.addTab("手机登录", 0);
        // Clicking the second tab must report index 1, show that tab's tab_bottom view and hide
        // the first tab's.
        tabs.tabViews.get(1).performClick();
        assertEquals(1, picked.get());
        assertEquals(View.VISIBLE, tabs.tabViews.get(1).findViewById(R.id.tab_bottom).getVisibility());
        assertEquals(View.GONE, tabs.tabViews.get(0).findViewById(R.id.tab_bottom).getVisibility());
    }

    @Test
    public void sendCodeButtonCountsDownThenIsEnabledAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendCodeButton button = new SendCodeButton(activity);
        button.startCountdown();
        // Idling runs only work that is due now, so after this the first countdown tick has
        // disabled the button and shows 30 seconds.
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());
        assertEquals("30秒后重发", ((TextView) button).getText().toString());
        // Moving the clock 31 seconds covers the whole 30 second countdown, after which the button
        // is enabled again and shows its original label.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
