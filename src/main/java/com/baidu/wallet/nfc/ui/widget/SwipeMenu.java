package com.baidu.wallet.nfc.ui.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons a card row shows when it is swiped to the left, in the order they are added. */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
