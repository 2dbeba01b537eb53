/*
 * Puts a BasicAutoLoadDataListView holding 30 rows into an activity and records each load-more
 * callback. Scrolling to the last row should trigger one load and show the loading footer, and
 * further scrolls are ignored until stopLoading. A total that is already reached prevents loading.
 * Click mode loads only on a footer click and keeps its click prompt while the total is not
 * reached. rows builds the adapter that the pull-to-refresh test also uses.
 */
package com.baidu.bainuo.view.ptr.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;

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
public class BasicAutoLoadDataListViewTest {

    private BasicAutoLoadDataListView list;
    /**
     * Each entry is the list passed to the listener, so the list's size counts the calls.
     */
    private final List<AutoLoadDataListView> loads = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new BasicAutoLoadDataListView(activity);
        list.setAdapter(rows(30));
        list.setOnLoadMoreListener(loads::add);
        activity.setContentView(list);
        idle();
    }

    @Test
    public void loadsTheNextPageOnlyNearTheEndAndOncePerLoad() {
        assertEquals(0, loads.size());

        scrollToEnd();
        assertEquals(1, loads.size());
        assertTrue(list.isLoading());
        assertEquals(View.VISIBLE, footerContent().getVisibility());
        assertEquals(list.getContext().getString(R.string.ptr_loadmore_label_loading), footerText());

        // A second scroll to the end while still loading must not call the listener again.
        scrollToEnd();
        assertEquals(1, loads.size());

        list.stopLoading();
        assertFalse(list.isLoading());
        assertEquals(View.GONE, footerContent().getVisibility());
    }

    @Test
    public void stopsLoadingOnceTheTotalIsReached() {
        // With the total equal to the 30 rows already shown, reaching the end asks for nothing
        // more.
        list.setTotalDataCount(30);
        scrollToEnd();
        assertEquals(0, loads.size());
    }

    @Test
    public void clickModeLoadsOnFooterClickAndKeepsTheFooterWhileDataRemains() {
        list.setTotalDataCount(60);
        list.setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
        // Switching to click mode shows the footer at once with its click prompt, before any
        // scroll.
        assertEquals(View.VISIBLE, footerContent().getVisibility());
        assertEquals(list.getContext().getString(R.string.ptr_loadmore_label_click), footerText());

        scrollToEnd();
        // In click mode, reaching the end never loads on its own.
        assertEquals(0, loads.size());

        footerContent().performClick();
        assertEquals(1, loads.size());
        list.stopLoading();
        assertEquals(View.VISIBLE, footerContent().getVisibility());
        assertEquals(list.getContext().getString(R.string.ptr_loadmore_label_click), footerText());
    }

    @Test
    public void aLoadThatEndsAtOnceLeavesTheClickPrompt() {
        list.setTotalDataCount(60);
        list.setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
        // This listener stops loading inside the callback, which covers a load that ends before
        // performClick returns.
        list.setOnLoadMoreListener(AutoLoadDataListView::stopLoading);

        footerContent().performClick();
        assertFalse(list.isLoading());
        // The footer must come back to the click prompt instead of staying on the loading label.
        assertEquals(list.getContext().getString(R.string.ptr_loadmore_label_click), footerText());
    }

    private void scrollToEnd() {
        // Selects the last row, then idles, requests layout and idles again, so the list has a
        // laid-out frame at its end before the assertions run.
        list.setSelection(list.getCount() - 1);
        idle();
        list.requestLayout();
        idle();
    }

    private View footerContent() {
        return list.geAutoLoadFootView().findViewById(R.id.footerview_content);
    }

    private String footerText() {
        return ((TextView) list.geAutoLoadFootView().findViewById(R.id.textview)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-private so BDPullToRefreshListViewTest can reuse it; the rows are fixed-height
     * TextViews labelled "row 0" to "row count−1".
     */
    static BasicRefreshListViewAdapter<String> rows(int count) {
        BasicRefreshListViewAdapter<String> adapter = new BasicRefreshListViewAdapter<String>() {
            @Override
            public View buildItemView(String item, int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                // AbsListView.LayoutParams is the type list children take, and it fixes each row's
                // height at 100 px.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                view.setText(item);
                return view;
            }
        };
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("row " + i);
        }
        adapter.addItems(items);
        return adapter;
    }
}
