package com.baidu.cyberplayer.core;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Cyber player's native media prober (a player, not served): its native library
 * is not here, so it reports the library as failed and probes nothing.
 */
public class CyberPlayerCore {
    public static boolean nativeLibLoadFailed = true;

    public ByteBuffer byteBuffer;

    public CyberPlayerCore(Context context) {
    }

    public void initialize() {
    }

    public void configure(int timeUs, int width, int height) {
    }

    public void setExtraParam(String headerInfo) {
    }

    public CBMetaData loadMediaInfo(String url) {
        return null;
    }

    public void releaseThumbnail() {
        byteBuffer = null;
    }
}
