/*
 * manipulate unwraps the header/footer wrapper, lets the caller change the adapter that was set,
 * then calls notifyDataSetChanged when that adapter is a BaseAdapter. With the animation on, it
 * first records each visible row's top, keyed by item id. On the next pre-draw, after the list has
 * laid out the new rows, it compares those tops with the new ones.
 */
package com.baidu.bainuo.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter is changed through {@link #manipulate(b)}: the change is made on the
 * adapter that was set (not the header/footer wrapper around it) and the list is then redrawn.
 * With {@link #setOpenChangeDisappearAnimation(boolean)} on, rows that stay slide from their old
 * place to the new one and rows that come in fade in.
 */
public class AnimationListView extends ListView {

    /**
     * Milliseconds for both the slide and the fade.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * A change to make on the list's adapter.
     */
    public interface b<T extends ListAdapter> {
        void apply(T adapter);
    }

    /**
     * Off by default, and then manipulate records no row tops.
     */
    private boolean openChangeDisappearAnimation;

    public AnimationListView(Context context) {
        super(context);
    }

    public AnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOpenChangeDisappearAnimation(boolean open) {
        this.openChangeDisappearAnimation = open;
    }

    @SuppressWarnings("unchecked")
    public <T extends ListAdapter> void manipulate(b<T> manipulator) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter == null) {
            return;
        }
        // The tops are recorded before the change, since the old layout is gone once the list lays
        // out again.
        final LongSparseArray<Integer> oldTops = openChangeDisappearAnimation ? visibleRowTops() : null;
        // The cast is unchecked: a T that does not match the real adapter fails with
        // ClassCastException inside apply.
        manipulator.apply((T) adapter);
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (oldTops != null) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself so it runs once; returning true lets that frame draw.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    animateRows(oldTops);
                    return true;
                }
            });
        }
    }

    /**
     * Rows are matched by item id, so an item keeps its key across the change only if the adapter
     * reports the same id for it.
     */
    private LongSparseArray<Integer> visibleRowTops() {
        LongSparseArray<Integer> tops = new LongSparseArray<Integer>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            tops.put(getItemIdAtPosition(first + i), getChildAt(i).getTop());
        }
        return tops;
    }

    private void animateRows(LongSparseArray<Integer> oldTops) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            Integer oldTop = oldTops.get(getItemIdAtPosition(first + i));
            if (oldTop == null) {
                // A row with no recorded top is new and fades in from transparent.
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(ANIMATION_DURATION);
            } else if (oldTop != row.getTop()) {
                // A moved row starts where it was and slides home, e.g. old top 120 and new top
                // 300 start it at -180; rows whose top is unchanged are left alone.
                row.setTranslationY(oldTop - row.getTop());
                row.animate().translationY(0f).setDuration(ANIMATION_DURATION);
            }
        }
    }
}
