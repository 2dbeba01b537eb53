/*
 * Event carrying a single boolean flag through Messenger.MessageEvent; the payload class is
 * Serializable, and its field stays public and mutable after construction.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 作废引导popup show/hide
 *
 */
public class ActionBarCancelTipPopupShowEvent extends Messenger.MessageEvent<ActionBarCancelTipPopupShowEvent.NoticeData> {
    public ActionBarCancelTipPopupShowEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        /**
         * Holds whatever the constructor received; nothing here validates or defaults it.
         */
        public boolean shouldCancel;

        public NoticeData(boolean shouldCancel) {
            this.shouldCancel = shouldCancel;
        }
    }
}
