/*
 * Event class that forwards a DefaultMessageEvent.NoticeData to its superclass and adds nothing
 * else.
 */
package com.baidu.cyvoto.nativehome.arrives;

import com.baidu.cyvoto.nativehome.internal.Messenger;

public class ArriveHomeMessageEvent extends Messenger.DefaultMessageEvent {
    public ArriveHomeMessageEvent(Messenger.DefaultMessageEvent.NoticeData data) {
        super(data);
    }
}
