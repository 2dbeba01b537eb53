/*
 * Speech settings built on BaseModel, where speed starts at 3 and pitch starts at 5 until changed.
 */
package com.baidu.tts.param;

import com.baidu.tts.base.BaseModel;

public class SpeechParams<T> extends BaseModel<T> {

    private int speed = 3;

    private int pitch = 5;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPitch() {
        return pitch;
    }

    /**
     * Pitch arrives as text and is parsed with Integer.parseInt, so "7" sets 7, while null or
     * non-numeric text throws NumberFormatException and leaves the old pitch in place.
     */
    public void setPitch(String p) {
        pitch = Integer.parseInt(p);
    }

}
