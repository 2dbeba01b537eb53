/*
 * Serializable snapshot of one video to play: its URL, id, dimensions, duration, start position,
 * ad flag and the player state it should reach. The immersive activity receives it as an intent
 * extra and saves it across recreation. Its toString gives a compact log line.
 */
package com.baidu.cyvoto.nativehome.video.immersive;

import com.baidu.cyvoto.nativehome.video.events.EventFormatter;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;

public class ImmersiveVideoBean implements KeepAttr, Serializable, Cloneable {
    public int position;
    public int videoWidth;
    public int videoHeight;
    public int duration;
    public boolean isAd;
    public String videoUrl;
    private long videoId;
    // 3 = PLAYING
    private int expectedState = 3;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getExpectedState() {
        return expectedState;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly. Every field is a primitive or an immutable String,
        // so a clone shares nothing mutable with the original.
        return super.clone();
    }

    public void setExpectedState(int expectedState) {
        this.expectedState = expectedState;
    }

    @Override
    public String toString() {
        // A bean at position 1200 with duration 30000, the default state and URL u prints "{
        // position: 1200, duration: 30000, state: PLAYING, url: u }". The id, size and ad flag are
        // left out.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(" position: ").append(position);
        builder.append(", duration: ").append(duration);
        builder.append(", state: ").append(EventFormatter.stateName(expectedState));
        builder.append(", url: ").append(videoUrl);
        builder.append(" }");
        return builder.toString();
    }
}
