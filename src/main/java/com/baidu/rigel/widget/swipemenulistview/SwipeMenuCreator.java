package com.baidu.rigel.widget.swipemenulistview;

/**
 * Fills the swipe menu of a row when the row is made.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
