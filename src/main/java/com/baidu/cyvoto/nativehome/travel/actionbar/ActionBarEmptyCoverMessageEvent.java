/*
 * Passes a NoticeData with one int visible value to the Messenger.MessageEvent constructor.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ActionBarEmptyCoverMessageEvent extends Messenger.MessageEvent<ActionBarEmptyCoverMessageEvent.NoticeData> {
    public ActionBarEmptyCoverMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        public int visible;

        /**
         * Stores the int unchanged; any value is accepted.
         */
        public NoticeData(int visible) {
            this.visible = visible;
        }
    }
}
