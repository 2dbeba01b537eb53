/*
 * Video message event whose protected constructor always passes null, leaving the empty
 * PlaybackData type unused here.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class LaunchImmersiveCompleteEvent
        extends VideoMessageEvent<LaunchImmersiveCompleteEvent.PlaybackData> {

    protected LaunchImmersiveCompleteEvent() {
        super(null);
    }


    public static class PlaybackData implements Serializable {

    }
}
