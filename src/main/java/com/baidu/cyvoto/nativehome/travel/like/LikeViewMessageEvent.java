/*
 * Message event carrying a serializable snapshot of plain int values: scrollY, the x, y, oldx and
 * oldy positions, and homeLikeY.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class LikeViewMessageEvent extends Messenger.MessageEvent<LikeViewMessageEvent.DataBean> {
    public LikeViewMessageEvent(DataBean data) {
        super(data);
    }

    public static class DataBean implements Serializable {

        public int scrollY;
        public int x;
        public int y;
        public int oldx;
        public int oldy;
        public int homeLikeY;


        public DataBean() {
        }

        /**
         * Assigns all six fields in declaration order; the no-argument constructor instead leaves
         * every one of them at 0.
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
