package com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview;

/**
 * Where a finished drag moved the list: UP when its content went up (the scroll offset grew),
 * DOWN when it went down, STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
