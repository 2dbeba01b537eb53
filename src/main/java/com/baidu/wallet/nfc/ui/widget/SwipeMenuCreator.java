package com.baidu.wallet.nfc.ui.widget;

/** Fills the swipe menu of each row when the row is made. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
