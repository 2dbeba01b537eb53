package com.baidu.rigel.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown beside a row when it is swiped to the left.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
