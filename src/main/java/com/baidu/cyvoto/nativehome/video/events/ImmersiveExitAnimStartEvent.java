/*
 * Video message event whose serializable NoticeData declares no fields; the constructor hands the
 * payload straight to VideoMessageEvent.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class ImmersiveExitAnimStartEvent
        extends VideoMessageEvent<ImmersiveExitAnimStartEvent.NoticeData> {

    public ImmersiveExitAnimStartEvent(NoticeData data) {
        super(data);
    }

    public static class NoticeData implements Serializable {
    }
}
