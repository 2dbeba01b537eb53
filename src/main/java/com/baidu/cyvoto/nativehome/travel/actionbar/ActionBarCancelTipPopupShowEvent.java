/*
 * Sends one boolean, shouldCancel, through the Messenger.MessageEvent constructor.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 是否应当展示actionbarTip <p>
 */
public class ActionBarCancelTipPopupShowEvent extends Messenger.MessageEvent<ActionBarCancelTipPopupShowEvent.NoticeData> {
    public ActionBarCancelTipPopupShowEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        public boolean shouldCancel;

        /**
         * This is the only constructor, so shouldCancel is always given explicitly and stored
         * unchanged.
         */
        public NoticeData(boolean shouldCancel) {
            this.shouldCancel = shouldCancel;
        }
    }
}
