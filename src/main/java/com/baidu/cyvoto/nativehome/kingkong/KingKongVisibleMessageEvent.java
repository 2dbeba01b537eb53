/*
 * Event whose payload type is an empty Serializable class.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * King Kong 显示状态通知.
 */
public class KingKongVisibleMessageEvent extends Messenger.MessageEvent<KingKongVisibleMessageEvent.NoticeData> {
    public KingKongVisibleMessageEvent(NoticeData data) {
        super(data);
    }

    /**
     * Declares no fields, so instances carry no values and differ only by identity.
     */
    public static class NoticeData implements Serializable {
    }

}
