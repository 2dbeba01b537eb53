/*
 * Adapts an AbsListView to ScrollableAdapterView by passing each call straight on to the list, so
 * child indexes count only the rows attached now.
 */
package com.baidu.bainuo.player.visibility.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.baidu.cyvoto.player.visibility.scroll.ScrollableAdapterView;

/**
 * A list view as the scroll tracking reads it.
 */
public class ScrollVisibilityHelper implements ScrollableAdapterView {

    private final AbsListView listView;

    public ScrollVisibilityHelper(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getFirstVisiblePosition() {
        // A child index plus this value gives the row's adapter position, which is how
        // AutoPlayCalculator finds a position.
        return listView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    @Override
    public int indexOfChild(View child) {
        return listView.indexOfChild(child);
    }
}
