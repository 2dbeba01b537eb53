/*
 * Message event whose serializable NoticeData payload declares no fields, so the event's type
 * alone conveys the notice to receivers.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class KingKongVisibleMessageEvent
        extends Messenger.MessageEvent<KingKongVisibleMessageEvent.NoticeData> {
    public KingKongVisibleMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {

    }
}
