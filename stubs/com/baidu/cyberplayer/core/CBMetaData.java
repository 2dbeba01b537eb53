package com.baidu.cyberplayer.core;

import android.graphics.Bitmap;

/**
 * Stand-in for the media facts that the Cyber player's prober finds (a player, not served): empty.
 */
public class CBMetaData {
    public int[] getSupportedBitrateKb() {
        return new int[0];
    }

    public String[] getSupportedResolution() {
        return new String[0];
    }

    public Bitmap getBitmap() {
        return null;
    }

    public int getDurationUs() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public String getExtension() {
        return null;
    }

    public String getLongName() {
        return null;
    }

    public String getAcodecName() {
        return null;
    }

    public String getVcodecName() {
        return null;
    }

    public int getTotBitRateKb() {
        return 0;
    }

    public int getFileSizeKb() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    public int getVBitRateKb() {
        return 0;
    }

    public float getFrameRate() {
        return 0f;
    }

    public int getSampleRate() {
        return 0;
    }

    public int getChannels() {
        return 0;
    }

    public int getABitRateKb() {
        return 0;
    }
}
