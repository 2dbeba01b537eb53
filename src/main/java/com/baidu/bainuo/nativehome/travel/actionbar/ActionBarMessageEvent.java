/*
 * Messenger event carrying a snapshot of a list's scroll position. ActionBarScrollState compares y
 * with oldy to pick the scroll direction. ActionBarViewImpl keeps the latest DataBean and compares
 * homeLikeY against its bar height.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 功能: 用于监听列表的y偏移变化
 */
public class ActionBarMessageEvent extends Messenger.MessageEvent<ActionBarMessageEvent.DataBean> {
    public ActionBarMessageEvent(DataBean dataBean) {
        super(dataBean);
    }

    public static class DataBean implements Serializable {

        public int y;
        public int x;
        public int homeLikeY;
        public int scrollY;
        public int oldx;
        public int oldy;

        public DataBean() {
        }

        /**
         * Argument order differs from field order: scrollY comes first and homeLikeY last, so
         * callers must match this signature rather than the field list.
         */
        public DataBean(int scrollY, int x, int y, int oldx, int oldy, int homeLikeY) {
            this.scrollY = scrollY;
            this.x = x;
            this.y = y;
            this.oldx = oldx;
            this.oldy = oldy;
            this.homeLikeY = homeLikeY;
        }
    }
}
