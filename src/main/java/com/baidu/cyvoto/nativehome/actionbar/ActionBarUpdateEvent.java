/*
 * Event carrying two ints: a visibility value for a switch button, and a tips mode that sits
 * beside the three tips constants declared on the event.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * Action Bar 切换显示状态.
 */
public class ActionBarUpdateEvent extends Messenger.MessageEvent<ActionBarUpdateEvent.NoticeData> {

    public static final int SHOW_TIPS = 0;
    public static final int HIDE_TIPS = 1;
    /**
     * A negative sentinel, distinct from SHOW_TIPS 0 and HIDE_TIPS 1; the NoticeData constructor
     * does not check that showTips is one of these three values.
     */
    public static final int STAY_TIPS = -1;

    public ActionBarUpdateEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        /**
         * @see android.view.View#VISIBLE
         * @see android.view.View#INVISIBLE
         * @see android.view.View#GONE
         *
         */
        public int switchBtnVisible;

        public int showTips;

        public NoticeData(int switchBtnVisible, int showTips) {
            this.switchBtnVisible = switchBtnVisible;
            this.showTips = showTips;
        }
    }
}
