/*
 * A distinct event class that passes a DefaultMessageEvent.NoticeData straight to its superclass
 * and adds no fields or behavior.
 */
package com.baidu.cyvoto.nativehome;

import com.baidu.cyvoto.nativehome.internal.Messenger;

/**
 * Bus 用于 NativeHomeFragment 之间接受各种通知.
 */
public class NativeHomeFragmentMessageEvent extends Messenger.DefaultMessageEvent {
    public NativeHomeFragmentMessageEvent(Messenger.DefaultMessageEvent.NoticeData data) {
        super(data);
    }
}
