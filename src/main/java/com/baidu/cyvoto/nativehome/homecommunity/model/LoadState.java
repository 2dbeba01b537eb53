/*
 * Tracks one load's status with three flags that reset, setLoaded and setFailed keep mutually
 * exclusive; a new instance starts as loading, and reset leaves index unchanged.
 */
package com.baidu.cyvoto.nativehome.homecommunity.model;

/**
 * 加载状态
 */

public class LoadState {
    public boolean isLoading = true; // 正在加载
    public boolean isLoaded = false; // 已经加载完毕
    public boolean isFailed = false; // 加载失败
    public int index = 0;

    public void reset() {
        isLoading = true;
        isLoaded = false;
        isFailed = false;
    }

    public void setLoaded() {
        isLoading = false;
        isLoaded = true;
        isFailed = false;
    }

    public void setFailed() {
        isLoading = false;
        isLoaded = false;
        isFailed = true;
    }
}
