/*
 * Message event whose serializable NoticeData payload declares no fields, so the event's type
 * alone carries the notice.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ToutuAutoAnimMessageEvent
        extends Messenger.MessageEvent<ToutuAutoAnimMessageEvent.NoticeData> {
    public ToutuAutoAnimMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {

    }
}
