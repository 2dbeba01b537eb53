/*
 * Event carrying six int scroll coordinates in a Serializable DataBean. The bean can be filled
 * through its constructor, or created empty and then assigned field by field; SavedStatusBundles
 * keeps one of these as scrollData.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ActionBarMessageEvent extends Messenger.MessageEvent<ActionBarMessageEvent.DataBean> {


    public ActionBarMessageEvent(ActionBarMessageEvent.DataBean data) {
        super(data);
    }

    public static class DataBean implements Serializable {
        public int scrollY, x, y, oldx, oldy, homeLikeY;

        public DataBean(int scrollY, int x, int y, int oldx, int oldy, int homeLikeY) {
            this.scrollY = scrollY;
            this.x = x;
            this.y = y;
            this.oldx = oldx;
            this.oldy = oldy;
            this.homeLikeY = homeLikeY;
        }

        /**
         * Leaves every field at 0; callers set the public fields afterwards.
         */
        public DataBean() {
        }
    }
}
