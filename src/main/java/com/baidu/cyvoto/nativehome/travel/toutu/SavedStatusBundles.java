/*
 * Serializable holder of plain fields: scale, translation and sensor totals as floats plus three
 * booleans, each starting at zero or false.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import java.io.Serializable;

public class SavedStatusBundles implements Serializable {
    public boolean isAutomoved;
    public float scaleY;
    public float scaleX;
    public float translationX;
    public float translationY;
    public float sensorXTotal;
    public float sensorYTotal;
    public boolean moveAtKkPosIsFirst;
    public boolean markForKk;
}
