/*
 * Video message event carrying a rectangle given as x, y, w and h integers together with an
 * AnimatedVideoView reference.
 */
package com.baidu.cyvoto.nativehome.video.events;

import com.baidu.cyvoto.lib.animvideoview.AnimatedVideoView;

import java.io.Serializable;

public class LaunchImmersiveEvent extends VideoMessageEvent<LaunchImmersiveEvent.PlaybackData> {

    public LaunchImmersiveEvent(PlaybackData data) {
        super(data);
    }


    public static class PlaybackData implements Serializable {

        public int x;
        public int y;
        public int w;
        public int h;
        public AnimatedVideoView videoView;

        public PlaybackData() {
        }

        /**
         * Assigns each argument to the same-named field; the no-argument constructor instead
         * leaves the ints at 0 and the view null.
         */
        public PlaybackData(int x, int y, int w, int h, AnimatedVideoView videoView) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.videoView = videoView;
        }
    }

}
