/*
 * Turns list scroll positions into ActionBarMessageEvent and LikeViewMessageEvent posts on
 * Messenger, and hides or shows the HomeTabActivity's home fragment according to scroll direction.
 * initScrollListener hooks into SpringRecyclerView's forwarding listener, which only runs once
 * setOrientation has installed its OnScrollListener. Both build methods assume a
 * LinearLayoutManager and rewrite the shared scrollOffset field, which onScrolled reads right
 * afterwards. adjustHeadOffset overwrites the stored restore target so restorePosition places item
 * 1 at headOffset.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarCancelTipPopupShowEvent;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.travel.like.LikeViewMessageEvent;

public class NativeTravelHomeRecyclerView extends SpringRecyclerView {
    /**
     * Distance item 0's top has moved above the list's top edge, or 10000 when item 0 has no
     * laid-out view; every build call rewrites it.
     */
    private int scrollOffset = 0;
    private int headOffset = 0;

    public NativeTravelHomeRecyclerView(Context context) {
        super(context);
    }

    public NativeTravelHomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeTravelHomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeadOffset(int headOffset) {
        this.headOffset = headOffset;
    }

    public void sendLikeViewEvent() {
        Messenger.post(new LikeViewMessageEvent(
                buildLikeViewData(0, 0)));
    }

    public void adjustHeadOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = null;
        int headEnd = 0;
        // headEnd stays 0 when item 0 is scrolled away, so with a positive headOffset the override
        // also applies then. Example: headOffset 200 and a header bottom at 150 store position 1
        // at offset 200.
        if (layoutManager.findFirstVisibleItemPosition() < 1) {

            view = layoutManager.findViewByPosition(0);
            if (view != null) {
                headEnd = view.getBottom();
            }
        }

        if(headEnd < headOffset){
            setLastOffset(headOffset);
            setLastPosition(1);
        }
    }

    public void initScrollListener() {
        setRlistener(new ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, the home fragment is shown again and the action bar gets
                // a snapshot with zero deltas.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getContext() instanceof HomeTabActivity) {
                        ((HomeTabActivity) getContext()).showHomeFragment();
                    }

                    Messenger.post(new ActionBarMessageEvent(
                            buildActionBarData(0, 0)));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step, and each build call refreshes scrollOffset, so the
                // status-bar check below sees this step's value.
                Messenger.post(new ActionBarMessageEvent(
                        buildActionBarData(dx, dy)));
                Messenger.post(new LikeViewMessageEvent(
                        buildLikeViewData(dx, dy)));

                if (getContext() instanceof HomeTabActivity) {
                    if (dy > 0) {
                        ((HomeTabActivity) getContext()).hideHomeFragment();
                    } else if (dy < 0) {
                        ((HomeTabActivity) getContext()).showHomeFragment();
                    }
                    // Once item 0's top has passed the status bar height, or item 0 is off screen
                    // (offset 10000), a cancel-tip event is posted on each further scroll step.
                    int top = UiUtil.getStatusBarHeight(getContext());
                    if (scrollOffset >= top) {
                        Messenger.post(new ActionBarCancelTipPopupShowEvent(
                                new ActionBarCancelTipPopupShowEvent.NoticeData(true)));
                    }
                }

            }
        });
    }


    /**
     * headEnd is -1 when the first visible item is past 0. It is item 0's bottom when item 0 is
     * laid out, and 10000 otherwise. Example: item 0 top at -120 with dy 15 gives scrollOffset 120
     * and a pre-step offset of 105. When item 0 has no view, dy is zeroed so both offsets read
     * 10000.
     */
    public ActionBarMessageEvent.DataBean buildActionBarData(int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = layoutManager.findViewByPosition(0);
        int headEnd = -1;
        if (layoutManager.findFirstVisibleItemPosition() < 1) {
            if (view != null)
                headEnd = view.getBottom();
            else
                headEnd = 10000;
        }

        if (view == null) {
            scrollOffset = 10000;
            dy = 0;
        } else {
            scrollOffset = -view.getTop();
        }

        return new ActionBarMessageEvent.DataBean(
                scrollOffset,
                dx,
                scrollOffset,
                0,
                scrollOffset - dy,
                headEnd
        );
    }

    /**
     * Same calculation as buildActionBarData, packed into the like-view event's DataBean, and it
     * also rewrites scrollOffset.
     */
    public LikeViewMessageEvent.DataBean buildLikeViewData(int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View view = layoutManager.findViewByPosition(0);
        int headEnd = -1;
        if (layoutManager.findFirstVisibleItemPosition() < 1) {
            if (view != null)
                headEnd = view.getBottom();
            else
                headEnd = 10000;
        }

        if (view == null) {
            scrollOffset = 10000;
            dy = 0;
        } else {
            scrollOffset = -view.getTop();
        }

        return new LikeViewMessageEvent.DataBean(
                scrollOffset,
                dx,
                scrollOffset,
                0,
                scrollOffset - dy,
                headEnd
        );
    }
}
