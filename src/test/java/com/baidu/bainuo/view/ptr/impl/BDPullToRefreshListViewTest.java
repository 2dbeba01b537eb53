/*
 * Builds a BDPullToRefreshListView around a 30-row adapter, records every refresh type and every
 * new pull state from its listeners, and drives it with synthetic touch drags. The tests cover a
 * full pull that starts a SERVER refresh until stopRefresh, a short pull that springs back, and a
 * refresh refused while a load-more runs. They also cover the whole-view and in-list tip views and
 * how header and body clicks are numbered. drag and touch share one down time, so the four events
 * form one gesture.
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
import android.view.View;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshType;
import com.baidu.cyvoto.view.ptr.PullToRefreshView.RefreshViewStatus;
import com.baidu.cyvoto.view.ptr.TipsViewContainer.TipViewType;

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
public class BDPullToRefreshListViewTest {

    private BDPullToRefreshListView view;
    /**
     * Filled by the listeners set in setUp; JUnit creates a new instance per test, so each test
     * starts with empty lists.
     */
    private final List<RefreshType> refreshes = new ArrayList<>();
    private final List<RefreshViewStatus> states = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BDPullToRefreshListView(activity);
        // Reuses the 30-row adapter helper from BasicAutoLoadDataListViewTest, in which each row
        // is 100 px tall.
        view.getRefreshableView().setAutoRefreshListAdapter(BasicAutoLoadDataListViewTest.rows(30));
        view.setOnRefreshListener((v, type) -> refreshes.add(type));
        view.setOnPullStateListener((v, newState, oldState) -> states.add(newState));
        // The view is set as content and idled so it is measured and laid out before any touch
        // arrives.
        activity.setContentView(view);
        idle();
    }

    @Test
    public void pullingFarEnoughAndReleasingRefreshesUntilStopped() {
        // Down at 100, then moves to 300 and 500: a 400 px pull, far enough to reach the
        // release-to-refresh state that the states list later shows.
        drag(100, 300, 500);

        assertEquals(1, refreshes.size());
        assertEquals(RefreshType.SERVER, refreshes.get(0));
        assertTrue(view.isRefreshing());
        assertEquals(view.getContext().getString(R.string.ptr_pulldown_label_refreshing2),
                ((TextView) view.getPulldownView().findViewById(R.id.textview_pulltorefresh_status)).getText().toString());
        // A second refresh request while one is running returns false.
        assertFalse(view.performRefresh(true, RefreshType.SERVER));

        view.stopRefresh();
        assertFalse(view.isRefreshing());
        // Only new states are recorded: release-to-refresh during the pull, refreshing on release,
        // and ready after stopRefresh.
        assertEquals(List.of(RefreshViewStatus.DOWN_RELEASE_REFRESH, RefreshViewStatus.REFRESHING,
                RefreshViewStatus.READY), states);
    }

    @Test
    public void aShortPullGoesBackWithoutRefreshing() {
        // A 30 px pull only reaches PULL_DOWN, so release returns to READY without calling the
        // refresh listener.
        drag(100, 110, 130);

        assertEquals(0, refreshes.size());
        assertFalse(view.isRefreshing());
        assertEquals(List.of(RefreshViewStatus.PULL_DOWN, RefreshViewStatus.READY), states);
    }

    @Test
    public void noRefreshWhileTheNextPageIsLoading() {
        // A no-op load-more listener is set first so the load started next has a listener to call.
        view.setOnLoadMoreListener(list -> { });
        view.performLoadingMore();
        assertTrue(view.isLoading());

        assertFalse(view.performRefresh(false, RefreshType.SERVER));
        assertEquals(0, refreshes.size());

        view.stopLoading();
        // Once loading stops, the same call returns true and calls the refresh listener before
        // returning.
        assertTrue(view.performRefresh(false, RefreshType.SERVER));
        assertEquals(1, refreshes.size());
    }

    @Test
    public void tipViewTakesTheListsPlaceUntilHidden() {
        // The whole-view tip hides the list itself (GONE) instead of replacing its rows.
        view.displayTipView(TipViewType.EMPTY_FOR_LIST, null, false);

        assertTrue(view.isTipsViewDisplayed());
        assertEquals(View.GONE, view.getRefreshableView().getVisibility());
        View text = view.findViewById(R.id.page_tip_text);
        assertEquals(view.getContext().getString(R.string.tip_empty_list), ((TextView) text).getText().toString());

        view.hideTipView();
        assertFalse(view.isTipsViewDisplayed());
        assertEquals(View.VISIBLE, view.getRefreshableView().getVisibility());
    }

    @Test
    public void listTipReplacesTheRowsWithOneTipRow() {
        BDAutoLoadDataListView list = view.getRefreshableView();
        // While no tip is shown, the tips adapter reports the 30 data rows.
        assertEquals(30, list.getTipsViewAdapter().getCount());

        list.displayTipView(TipViewType.NET_ERROR, null, false);
        assertTrue(list.isTipsViewDisplayed());
        // While the tip shows, the adapter's count drops to the single tip row; hiding it brings
        // back 30.
        assertEquals(1, list.getTipsViewAdapter().getCount());
        View row = list.getTipsViewAdapter().getView(0, null, list);
        assertEquals(view.getContext().getString(R.string.tip_net_error),
                ((TextView) row.findViewById(R.id.page_tip_text)).getText().toString());

        list.hideTipView();
        assertEquals(30, list.getTipsViewAdapter().getCount());
    }

    @Test
    public void rowClicksReachTheListenerWithPositionsWithinTheirSection() {
        BDAutoLoadDataListView list = view.getRefreshableView();
        // With one header, list position 0 is the header and positions 1 onward are body rows.
        list.addHeaderView(new TextView(list.getContext()));
        List<Integer> bodyClicks = new ArrayList<>();
        List<Integer> headerClicks = new ArrayList<>();
        list.setOnItemClickListener((parent, row, position, id) -> bodyClicks.add(position));
        list.setOnHeaderItemClickListener((parent, row, position, id) -> headerClicks.add(position));
        idle();

        list.performItemClick(null, 0, 0);
        // Position 3 is body row 2 after the single header, so each listener gets positions
        // counted within its own section.
        list.performItemClick(null, 3, 3);
        assertEquals(List.of(0), headerClicks);
        assertEquals(List.of(2), bodyClicks);

        list.displayTipView(TipViewType.EMPTY_FOR_LIST, null, false);
        // With the empty tip shown, a click at position 1 reaches no body listener, so bodyClicks
        // stays [2].
        list.performItemClick(null, 1, 1);
        assertEquals(List.of(2), bodyClicks);
    }

    /**
     * The move to interceptY is a separate event from the move to toY, so the view sees motion
     * begin before the pull reaches its full length.
     */
    private void drag(int fromY, int interceptY, int toY) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, fromY);
        touch(t, MotionEvent.ACTION_MOVE, interceptY);
        touch(t, MotionEvent.ACTION_MOVE, toY);
        touch(t, MotionEvent.ACTION_UP, toY);
        idle();
    }

    private void touch(long downTime, int action, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain hands out pooled objects, so each event is recycled once dispatched.
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
