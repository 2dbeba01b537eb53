/*
 * Abstracts the child and visible-position queries that scroll direction detection reads, so any
 * adapter-backed list can supply them.
 */
package com.baidu.cyvoto.player.visibility.scroll;

import android.view.View;

public interface ScrollableAdapterView {


    public abstract int getChildCount();

    public abstract View getChildAt(int index);

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract int indexOfChild(View child);
}
