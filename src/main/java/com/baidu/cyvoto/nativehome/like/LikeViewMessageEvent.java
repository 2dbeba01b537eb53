/*
 * Passes a Serializable DataBean holding one scroll snapshot of six ints to the
 * Messenger.MessageEvent constructor.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * like列表滚动事件
 */
public class LikeViewMessageEvent extends Messenger.MessageEvent<LikeViewMessageEvent.DataBean> {
    public LikeViewMessageEvent(DataBean data) {
        super(data);
    }

    public static class DataBean implements Serializable {
        /**
         * 0 表示顶部
         */
        public int scrollY;
        public int x;
        public int y;
        public int oldx;
        public int oldy;
        public int homeLikeY;

        /**
         * All six fields stay 0 here, and a scrollY of 0 reads as the top position.
         */
        public DataBean() {

        }

        /**
         * Copies the arguments into the fields in declaration order: scrollY, x, y, oldx, oldy,
         * then homeLikeY.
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
