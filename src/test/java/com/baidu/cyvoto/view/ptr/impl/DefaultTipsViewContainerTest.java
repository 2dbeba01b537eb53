/*
 * Checks the tip views that DefaultTipsViewContainer inflates for list pages: which texts each
 * TipViewType shows, when the retry view is visible and clickable, and that the loading animation
 * stops on release. Each test gets a fresh Robolectric activity, a FrameLayout used only as the
 * parent passed to getTipView, and a new container built on that activity.
 */
package com.baidu.cyvoto.view.ptr.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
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
public class DefaultTipsViewContainerTest {

    private Activity activity;
    private DefaultTipsViewContainer container;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // The container starts with no event handler; errorTipsOfferRetryOnlyWithAHandler depends
        // on this to see the retry view hidden before setTipsViewEventHandler is called.
        container = new DefaultTipsViewContainer(activity);
    }

    @Test
    public void emptyListTipShowsTextAndNoButton() {
        View tip = container.getTipView(TipViewType.EMPTY_FOR_LIST, null, parent);

        assertEquals(activity.getString(R.string.tip_empty_list), text(tip, R.id.page_tip_text));
        assertEquals(activity.getString(R.string.tip_empty_list_sub), text(tip, R.id.page_tip_sub_text));
        assertEquals(View.VISIBLE, tip.findViewById(R.id.page_tip_img).getVisibility());
        // The empty-list tip hides its retry view as INVISIBLE rather than GONE, so the view still
        // keeps its place in the layout.
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.page_tip_eventview).getVisibility());
    }

    @Test
    public void errorTipsOfferRetryOnlyWithAHandler() {
        View withoutHandler = container.getTipView(TipViewType.ERROR, null, parent);
        assertEquals(activity.getString(R.string.tip_sys_error), text(withoutHandler, R.id.page_tip_text));
        assertEquals(View.INVISIBLE, withoutHandler.findViewById(R.id.page_tip_eventview).getVisibility());

        List<TipViewType> events = new ArrayList<>();
        // events::add records each TipViewType the handler receives, so the click below can be
        // checked for both count and type.
        container.setTipsViewEventHandler(events::add);
        View netError = container.getTipView(TipViewType.NET_ERROR, null, parent);
        assertEquals(activity.getString(R.string.tip_net_error), text(netError, R.id.page_tip_text));
        View retry = netError.findViewById(R.id.page_tip_eventview);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry view is itself a TextView, which is why its label is read with the same text
        // helper.
        assertEquals(activity.getString(R.string.tip_error_retry), text(netError, R.id.page_tip_eventview));
        // One click must deliver exactly one event, carrying the tip's own type, NET_ERROR.
        retry.performClick();
        assertEquals(1, events.size());
        assertEquals(TipViewType.NET_ERROR, events.get(0));
    }

    @Test
    public void loadingTipAnimatesUntilReleased() {
        View loading = container.getTipView(TipViewType.LOADING, null, parent);
        assertEquals(activity.getString(R.string.tip_loading), text(loading, R.id.page_tip_text));
        // The image's drawable is cast to AnimationDrawable, and it must already be running when
        // getTipView returns.
        AnimationDrawable drawable =
                (AnimationDrawable) ((ImageView) loading.findViewById(R.id.page_tip_img)).getDrawable();
        assertTrue(drawable.isRunning());

        // releaseTipView takes the type as well as the view, and releasing stops the same drawable
        // instance read above.
        container.releaseTipView(loading, TipViewType.LOADING);
        assertFalse(drawable.isRunning());
    }

    /**
     * Reads a TextView's text by id; a ClassCastException here would mean the id points at a view
     * that isn't a TextView.
     */
    private static String text(View tip, int id) {
        return ((TextView) tip.findViewById(id)).getText().toString();
    }
}
