package com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview;

/**
 * What an ObservableRecyclerView tells about its scrolling.
 */
public interface ObservableScrollViewCallbacks {

    /** The list scrolled to scrollY; firstScroll is the first move of a drag, dragging a finger moves it. */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /** The list came to rest. */
    void onScrollStop();

    /** A drag ended: which way it moved the list. */
    void onScrollStateChange(ScrollState newState);
}
