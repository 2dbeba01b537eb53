/*
 * Passes an empty Serializable NoticeData unchanged to the Messenger.MessageEvent constructor; the
 * event carries no values.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ToutuAutoAnimMessageEvent extends Messenger.MessageEvent<ToutuAutoAnimMessageEvent.NoticeData> {
    public ToutuAutoAnimMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
    }
}
