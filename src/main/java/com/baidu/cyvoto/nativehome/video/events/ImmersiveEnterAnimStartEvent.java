/*
 * Video message event with an empty serializable NoticeData payload, which the constructor
 * forwards unchanged to VideoMessageEvent.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class ImmersiveEnterAnimStartEvent
        extends VideoMessageEvent<ImmersiveEnterAnimStartEvent.NoticeData> {

    public ImmersiveEnterAnimStartEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
    }
}
