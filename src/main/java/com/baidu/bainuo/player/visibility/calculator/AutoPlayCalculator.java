package com.baidu.bainuo.player.visibility.calculator;

import android.graphics.Rect;
import android.view.View;

import com.baidu.cyvoto.player.visibility.listitem.ItemVisibilityListener;
import com.baidu.cyvoto.player.visibility.listitem.ListItemData;
import com.baidu.cyvoto.player.visibility.listitem.ListItemProvider;
import com.baidu.cyvoto.player.visibility.scroll.ScrollableAdapterView;

/**
 * Picks the list row to auto play: when the list comes to rest (or new rows are laid out), the
 * row that shows the largest share of its height becomes the active one; the row that was active
 * before is told it is hidden, the new one that it is shown.
 */
public class AutoPlayCalculator {

    private final ListItemProvider provider;
    private final ListItemData activeItem = new ListItemData();

    public AutoPlayCalculator(ListItemProvider provider) {
        this.provider = provider;
    }

    public void onScrollStateIdle(ScrollableAdapterView view) {
        calculate(view);
    }

    public void onItemsLoaded(ScrollableAdapterView view) {
        calculate(view);
    }

    /** The row that the user chose himself becomes the active one, without a callback. */
    public void setActiveItem(int position, View view, ItemVisibilityListener listener) {
        activeItem.bind(position, view, listener);
    }

    private void calculate(ScrollableAdapterView view) {
        int best = -1;
        int bestPercent = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            int percent = visiblePercent(view.getChildAt(i));
            if (percent > bestPercent) {
                bestPercent = percent;
                best = i;
            }
        }
        if (best < 0) {
            return;
        }
        int position = view.getFirstVisiblePosition() + best;
        ItemVisibilityListener listener = provider.getListener(position);
        View child = view.getChildAt(best);
        if (listener == null) {
            return;
        }
        if (activeItem.isAvailable() && activeItem.getView() == child && activeItem.getListener() == listener) {
            return;
        }
        if (activeItem.isAvailable()) {
            activeItem.getListener().onItemHidden(activeItem.getView(), activeItem.getIndex());
        }
        activeItem.bind(position, child, listener);
        listener.onItemShown(child, position);
    }

    private static int visiblePercent(View child) {
        if (child == null || child.getHeight() <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!child.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / child.getHeight();
    }
}
