/*
 * Process-wide, lazily created holder for a brightness range, 0 to 1 by default, which callers may
 * narrow with the setters and restore with reset.
 */
package com.baidu.cyvoto.nativehome.video.e;

public class BrightnessSettings {

    private static BrightnessSettings instance;
    private float minValue = 0;
    private float maxValue = 1f;

    private BrightnessSettings() {
        minValue = 0;
        maxValue = 1f;
    }


    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static BrightnessSettings getInstance() {
        if (instance == null) {
            synchronized (BrightnessSettings.class) {
                if (instance == null) {
                    instance = new BrightnessSettings();
                }
            }
        }
        return instance;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void reset() {
        minValue = 0;
        maxValue = 1f;
    }
}
