/*
 * Messenger event whose payload is one serializable flag, shouldCancel. The flag is set through
 * the nested NoticeData constructor and handed to the base MessageEvent.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ActionBarCancelTipPopupShowEvent extends Messenger.MessageEvent<ActionBarCancelTipPopupShowEvent.NoticeData> {

    public ActionBarCancelTipPopupShowEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        public boolean shouldCancel;

        public NoticeData(boolean shouldCancel) {
            this.shouldCancel = shouldCancel;
        }
    }
}
