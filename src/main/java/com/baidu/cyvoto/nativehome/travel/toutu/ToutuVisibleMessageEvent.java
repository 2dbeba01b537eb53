/*
 * Message event carrying an int named visible inside a serializable NoticeData, whose only
 * constructor requires that value; being an int, it is not limited to two states.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class ToutuVisibleMessageEvent
        extends Messenger.MessageEvent<ToutuVisibleMessageEvent.NoticeData> {
    public ToutuVisibleMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {

        public int visible;

        public NoticeData(int visible) {
            this.visible = visible;
        }
    }
}
