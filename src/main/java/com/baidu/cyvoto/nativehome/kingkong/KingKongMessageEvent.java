/*
 * Event subclass that passes a DefaultMessageEvent.NoticeData straight to its superclass without
 * adding fields.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class KingKongMessageEvent extends Messenger.DefaultMessageEvent {
    public KingKongMessageEvent(Messenger.DefaultMessageEvent.NoticeData data) {
        super(data);
    }
}
