/*
 * Generic base for the video events in this package: a Messenger.MessageEvent that also implements
 * KeepAttr and forwards its payload unchanged.
 */
package com.baidu.cyvoto.nativehome.video.events;

import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

public class VideoMessageEvent<Message> extends Messenger.MessageEvent<Message> implements
        KeepAttr {

    public VideoMessageEvent(Message message) {
        super(message);
    }
}
