package com.baidu.cyberplayer.utils;

import android.content.Context;

/**
 * Stand-in for the Cyber player's usage statistics (its statistics server is not rebuilt): the
 * values are kept.
 */
public class SdkStats {
    private static SdkStats instance;

    private String accessKey;
    private String version;
    private String videoPath;

    public static synchronized SdkStats getInstance(Context context) {
        if (instance == null) {
            instance = new SdkStats();
        }
        return instance;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
