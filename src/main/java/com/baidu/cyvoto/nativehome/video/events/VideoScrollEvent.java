/*
 * Video message event whose serializable NoticeData payload declares no fields; the constructor
 * forwards it to VideoMessageEvent.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class VideoScrollEvent
        extends VideoMessageEvent<VideoScrollEvent.NoticeData> {
    public VideoScrollEvent(NoticeData data) {
        super(data);
    }


    public static class NoticeData implements Serializable {

    }
}
