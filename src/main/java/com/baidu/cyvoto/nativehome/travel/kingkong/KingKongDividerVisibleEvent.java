/*
 * Message event whose serializable NoticeData payload carries one boolean, showDivider, telling
 * receivers whether a divider should be shown.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class KingKongDividerVisibleEvent extends
        Messenger.MessageEvent<KingKongDividerVisibleEvent.NoticeData> {

    public KingKongDividerVisibleEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        public boolean showDivider;

        /**
         * There is no no-argument constructor, so each NoticeData is built with an explicit flag
         * value.
         */
        public NoticeData(boolean divider) {
            this.showDivider = divider;
        }
    }
}
