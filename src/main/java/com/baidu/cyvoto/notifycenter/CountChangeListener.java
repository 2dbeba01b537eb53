/*
 * Lets a listener receive an updated red count as an int.
 */
package com.baidu.cyvoto.notifycenter;

public interface CountChangeListener {
    public void onCountChanged(int redCount);
}
