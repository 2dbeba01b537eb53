/*
 * A SpringRecyclerView for the home feed that turns scrolling into events for the action bar, the
 * like view and video views, and drives the host activity's home fragment. setupScrollListener
 * installs the listener: each scroll posts a video notice plus action-bar and like data and shows
 * or hides the home fragment by direction, and going idle re-shows the fragment and posts a
 * zero-delta action-bar update. buildActionBarData and buildLikeData measure the first item the
 * same way and both write the shared scrollTopOffset field, which the listener reads after they
 * run. The layout manager must be a LinearLayoutManager.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarCancelTipPopupShowEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.like.LikeViewMessageEvent;
import com.baidu.cyvoto.nativehome.video.events.VideoScrollEvent;

public class NativeHomeRecyclerView extends SpringRecyclerView {
    //界面头部的偏移
    private int headOffset = 0;

    public void setHeadOffset(int headOffset) {
        this.headOffset = headOffset;
    }

    public void postLikeMessage() {
        Messenger.post(new LikeViewMessageEvent(buildLikeData(0, 0)));
    }

    /**
     * Stores headOffset as the last offset at position 1 when the first item's bottom lies above
     * headOffset or the first item is not visible.
     */
    public void resetLastOffset() {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();

        int var = 0;
        View view = null;
        if (llm.findFirstVisibleItemPosition() < 1
                && (view = llm.findViewByPosition(0)) != null) {
            var = view.getBottom();
        }

        if (var < headOffset) {
            setLastOffset(headOffset);
            setLastPosition(1);
        }
    }

    public void setupScrollListener() {
        setRlistener(new SpringRecyclerView.SpringScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // Fragment calls happen only when the context is the HomeTabActivity host.
                    if (getContext() instanceof HomeTabActivity) {
                        ((HomeTabActivity) getContext()).onHomeVisible();
                        ((HomeTabActivity) getContext()).showHomeFragment();
                    }
                    Messenger.post(new ActionBarMessageEvent(buildActionBarData(0, 0)));

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Messenger.post(new VideoScrollEvent(new VideoScrollEvent.NoticeData()));
                // Both builders run before the offset check below, so scrollTopOffset reflects
                // this scroll.
                Messenger.post(new ActionBarMessageEvent(buildActionBarData(dx, dy)));
                Messenger.post(new LikeViewMessageEvent(buildLikeData(dx, dy)));
                if (getContext() instanceof HomeTabActivity) {
                    // Scrolling down hides the home fragment, scrolling up shows it, and dy 0
                    // leaves it as is.
                    if (dy > 0) {
                        ((HomeTabActivity) getContext()).hideHomeFragment();

                    } else if (dy < 0) {
                        ((HomeTabActivity) getContext()).showHomeFragment();
                    }

                    int stateHeight = UiUtil.getStatusBarHeight(getContext());
                    // Once the first item has moved up by at least the status bar height, or has
                    // no view and sits at 10000, the tip popup event is posted.
                    if (scrollTopOffset >= stateHeight) {
                        //需要显示引导气泡
                        Messenger.post(
                                new ActionBarCancelTipPopupShowEvent(new ActionBarCancelTipPopupShowEvent.NoticeData(
                                        true)));
                    }
                }
            }

        });
    }

    public NativeHomeRecyclerView(final Context context) {
        super(context);
    }

    public NativeHomeRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHomeRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Distance in px that the first item's top lies above the list's top; 10000 when that item has
     * no view.
     */
    private int scrollTopOffset = 0;

    public ActionBarMessageEvent.DataBean buildActionBarData(int dx, int dy) {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();

        View view = llm.findViewByPosition(0);
        int var = -1;
        // var is the first item's bottom when it is the first visible item, 10000 if its view is
        // missing, and -1 otherwise.
        if (llm.findFirstVisibleItemPosition() < 1) {
            var = view != null ? view.getBottom() : 10000;
        }

        // With no view the offset is pinned at 10000 and dy is zeroed, so the fifth argument
        // equals the offset.
        if (view == null) {
            scrollTopOffset = 10000;
            dy = 0;
        } else {
            scrollTopOffset = -view.getTop();
        }

        // The offset goes in twice, with 0 and the offset minus dy as the fifth argument: a top of
        // -120 and dy 30 give 120 and 90.
        return new ActionBarMessageEvent.DataBean(scrollTopOffset, dx, scrollTopOffset, 0,
                scrollTopOffset - dy, var);
    }

    /**
     * Measures the same way as buildActionBarData for the like event's bean, and also overwrites
     * scrollTopOffset.
     */
    public LikeViewMessageEvent.DataBean buildLikeData(int dx, int dy) {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();

        View view = llm.findViewByPosition(0);
        int var = -1;
        if (llm.findFirstVisibleItemPosition() < 1) {
            var = view != null ? view.getBottom() : 10000;
        }

        if (view == null) {
            scrollTopOffset = 10000;
            dy = 0;
        } else {
            scrollTopOffset = -view.getTop();
        }

        return new LikeViewMessageEvent.DataBean(scrollTopOffset, dx, scrollTopOffset, 0,
                scrollTopOffset - dy, var);

    }
}
