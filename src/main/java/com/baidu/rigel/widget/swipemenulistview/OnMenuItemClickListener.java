package com.baidu.rigel.widget.swipemenulistview;

/**
 * Told which item of which row's swipe menu was tapped; true keeps the menu open.
 */
public interface OnMenuItemClickListener {
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
