/*
 * A Serializable holder of three boolean flags and six floats for sensor totals, translation and
 * scale. It has no behavior.
 */
package com.baidu.cyvoto.nativehome.toutu;

import java.io.Serializable;

/**
 * savaInstanceState状态
 */
public class SavedStatusBundles implements Serializable {
    /**
     * 是否正在移动(加载旧数据时)
     */
    public boolean isAutomoved;
    /**
     * 是否在有kk时被标记标记过(等下次又kk时要移走)
     */
    public boolean markForKk;
    /**
     * 当前位置是不是刚刚加载完成时的第一个item(没有传感器影响的位置)
     */
    public boolean moveAtKkPosIsFirst;
    public float sensorXTotal;
    public float sensorYTotal;
    public float translationX;
    public float translationY;
    /**
     * Defaults to 0f, not 1f, so a fresh instance holds zero scale on both axes until set.
     */
    public float scaleX;
    public float scaleY;
}
