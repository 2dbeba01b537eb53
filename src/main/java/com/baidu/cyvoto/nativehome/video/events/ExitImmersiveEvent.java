/*
 * Video message event whose payload holds an AnimatedVideoView reference, left null when built
 * with the no-argument constructor.
 */
package com.baidu.cyvoto.nativehome.video.events;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;

import java.io.Serializable;

public class ExitImmersiveEvent extends VideoMessageEvent<ExitImmersiveEvent.ImmersiveData> {

    public ExitImmersiveEvent(ImmersiveData data) {
        super(data);
    }


    public static class ImmersiveData implements Serializable {

        public AnimatedVideoView videoView;

        public ImmersiveData() {
        }

        /**
         * Stores the given view reference as is, so the payload points at the same view object the
         * caller holds.
         */
        public ImmersiveData(AnimatedVideoView videoView) {
            this.videoView = videoView;
        }
    }
}
