/*
 * Passes a Serializable six-int scroll snapshot to the Messenger.MessageEvent constructor. The
 * same DataBean type is held as scrollData in the actionbar SavedStatusBundles.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ActionBarMessageEvent extends Messenger.MessageEvent<ActionBarMessageEvent.DataBean> {
    public ActionBarMessageEvent(DataBean data) {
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
         * All six fields stay 0, so scrollY reads as the top.
         */
        public DataBean() {

        }

        /**
         * Copies the arguments in declaration order: scrollY, x, y, oldx, oldy, then homeLikeY.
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
