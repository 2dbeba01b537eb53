/*
 * Turns a horizontal scroll row into a two-state pager whose only child is a container of pages;
 * releasing a drag snaps the scroll to page 0, reported as DELETE, or page 1, reported as NORMAL.
 * updatePages runs after every measure and records each page's left edge and width. onTouchEvent
 * records the start position and velocity, then picks a page on release; scrollToPage posts the
 * animated scroll and the listener call. currentPage starts at 1 and is shared by touch handling,
 * scrollToPage and scrollToState, so a short drag returns to whichever page was last chosen.
 */
package com.baidu.cyvoto.dayrecommend;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class DeleteScrollView extends HorizontalScrollView {

    private int childCount = 0;
    private ViewGroup pageContainer = null;

    /**
     * Gesture start X; 0 means not yet recorded, and it is reset to 0 after each release.
     */
    private int downX = 0;

    /**
     * Index into pageLefts of the page the row rests on; starting at 1 means the row begins in the
     * NORMAL state.
     */
    private int currentPage = 1;

    /**
     * Parallel lists: entry i holds the left edge and width of the i-th page with positive width,
     * so these indices can differ from child indices.
     */
    private ArrayList<Integer> pageLefts = new ArrayList<Integer>();
    private ArrayList<Integer> pageWidths = new ArrayList<Integer>();

    private SelectionChangeListener selectionChangeListener;

    public static interface SelectionChangeListener {
        void onStateChanged(DeleteState state);
    }

    public static enum DeleteState {
        NORMAL, DELETE
    }

    public DeleteScrollView(Context context) {
        super(context);
        init(context);
    }

    public DeleteScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public DeleteScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Caches the platform's maximum fling velocity, used to cap the measured velocity on release.
     */
    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePages();
    }

    /**
     * Rebuilds page offsets from the children of the first child. Children with zero width are
     * skipped, so list indices count only laid-out pages. currentPage is kept: a layout does not
     * move the row off the page it rests on.
     */
    public synchronized void updatePages() {
        this.pageContainer = (ViewGroup)this.getChildAt(0);
        if (pageContainer == null) {
            return;
        }
        pageLefts.clear();
        pageWidths.clear();
        this.childCount = this.pageContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (this.pageContainer.getChildAt(i).getWidth() <= 0) {
                continue;
            }
            pageLefts.add(this.pageContainer.getChildAt(i).getLeft());
            pageWidths.add(this.pageContainer.getChildAt(i).getWidth());
        }
        return;
    }

    /**
     * Obtained on the first handled event of a gesture; recycled on release, cancel or detach.
     */
    private VelocityTracker mVelocityTracker;

    private int mMaximumVelocity;

    /**
     * With no recorded pages the default scrolling runs; otherwise each event feeds the tracker,
     * and release or cancel snaps to a page and consumes the event before the superclass sees it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (pageWidths.size() < 1) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event never arrived here, the first move supplies the start
                // position.
                if (downX == 0) {
                    downX = (int)ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int)VelocityTrackerCompat.getXVelocity(velocityTracker,
                        -1);
                // A fling over 1000 px/s needs a sixth of the first page's width: with a 120 px
                // page, 21 px of travel at 1500 px/s goes to page 1. Less travel calls no
                // scrollToPage.
                if (initialVelocity > 1000) {
                    if (Math.abs(ev.getX() - downX) > pageWidths.get(0) / 6) {
                        scrollToPage(1);
                    }
                }
                else if (initialVelocity < -1000) {
                    if (Math.abs(ev.getX() - downX) > pageWidths.get(0) / 6) {
                        scrollToPage(0);
                    }
                }
                else {
                    // A slow release needs a quarter of the width, 30 px for a 120 px page: 40 px
                    // rightward picks page 1, 40 px leftward page 0, and 25 px snaps back to
                    // currentPage.
                    if (Math.abs(ev.getX() - downX) > pageWidths.get(0) / 4) {
                        if (ev.getX() > downX) {
                            scrollToPage(1);
                        }
                        else {
                            scrollToPage(0);
                        }
                    }
                    else {
                        scrollToPage(currentPage);
                    }
                }

                releaseVelocityTracker();
                downX = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns false for an index outside pageLefts; otherwise returns true at once, while the
     * scroll, the currentPage update and the listener call run later from the view's message
     * queue.
     */
    public boolean scrollToPage(final int page) {
        if (page >= 0 && page <= pageLefts.size() - 1) {
            post(new Runnable() {
                @Override
                public void run() {
                    int left = 0;
                    // A layout may rebuild the lists before the posted task runs, so an index no
                    // longer valid falls back to offset 0.
                    if (page < pageLefts.size()) {
                        left = pageLefts.get(page);
                    }
                    smoothScrollTo(left, 0);
                    currentPage = page;
                    if (selectionChangeListener != null) {

                        // Page 0 is the delete state; every other page counts as NORMAL.
                        if (page == 0) {
                            selectionChangeListener.onStateChanged(DeleteState.DELETE);
                        }
                        else {
                            selectionChangeListener.onStateChanged(DeleteState.NORMAL);
                        }
                    }

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Jumps without animation and without notifying the listener; the page jumped to becomes the
     * current one. It needs at least two pages; otherwise nothing happens.
     */
    public void scrollToState(DeleteState state) {
        if (pageLefts.size() > 1) {
            if (state == DeleteState.NORMAL) {
                scrollTo(pageLefts.get(1), 0);
                currentPage = 1;
            }
            else {
                scrollTo(pageLefts.get(0), 0);
                currentPage = 0;
            }
        }

    }

    public void setSelectionChangeListener(SelectionChangeListener changeListener) {
        selectionChangeListener = changeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVelocityTracker();
    }

    /**
     * Does nothing when no tracker is held; clearing the field lets the next gesture obtain a new
     * one.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

}
