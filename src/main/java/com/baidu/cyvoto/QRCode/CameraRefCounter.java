/*
 * Holds a single process-wide counter that starts at 1. Each successful camera start in
 * ArRecognitionManager and CameraManager decrements it. getInstance returns the same object every
 * time, and getCount reads the current value.
 */
package com.baidu.cyvoto.QRCode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 相机启动计数
 */
public class CameraRefCounter {

    private volatile AtomicInteger refCount;
    private static CameraRefCounter instance;

    private CameraRefCounter() {
        refCount = new AtomicInteger(1);
    }

    public static synchronized CameraRefCounter getInstance() {
        if (instance == null) {
            synchronized (CameraRefCounter.class) {
                if (instance == null) {
                    instance = new CameraRefCounter();
                }
            }
        }
        return instance;
    }

    public void decrementCount() {
        refCount.decrementAndGet();
    }

    public void releaseCamera() {
        // Any number of earlier decrements is undone at once: the count goes back to 1 no matter
        // its current value.
        refCount.getAndSet(1);
    }

    public int getCount() {
        return refCount.get();
    }

}
