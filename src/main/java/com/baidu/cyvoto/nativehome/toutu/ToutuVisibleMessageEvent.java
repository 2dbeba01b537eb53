/*
 * Passes a NoticeData with a single int visible value to the Messenger.MessageEvent constructor.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * 头屠相关事件 <p>
 */
public class ToutuVisibleMessageEvent extends Messenger.MessageEvent<ToutuVisibleMessageEvent.NoticeData> {
    public ToutuVisibleMessageEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
        public int visible;

        /**
         * The only constructor, so every NoticeData is built with a visible value; no range check
         * is made.
         */
        public NoticeData(int visible) {
            this.visible = visible;
        }
    }
}
