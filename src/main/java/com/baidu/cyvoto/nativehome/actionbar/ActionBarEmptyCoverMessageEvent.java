/*
 * Event whose Serializable payload is a single int named visible, handed unchanged to the
 * Messenger.MessageEvent superclass.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ActionBarEmptyCoverMessageEvent extends Messenger.MessageEvent<ActionBarEmptyCoverMessageEvent.NoticeData> {

    public ActionBarEmptyCoverMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        /**
         * Stored as given with no range check, so any int is accepted.
         */
        public int visible;

        public NoticeData(int visible) {
            this.visible = visible;
        }
    }

}
