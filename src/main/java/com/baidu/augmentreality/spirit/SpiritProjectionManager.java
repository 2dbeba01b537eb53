/*
 * Keeps one shared set of AR projection settings in a lazily created singleton: the configuration,
 * two camera sizes, the screen size and a landscape flag. Getters and setters lock on the
 * instance, while creation and release lock on the class. After release() the next
 * getProjectionManagerInstance() call builds a new instance whose fields start null, so every
 * setting must be set again. Code still holding the old instance keeps reading that instance's
 * values.
 */
package com.baidu.augmentreality.spirit;

import com.baidu.augmentreality.ARConfiguration;
import com.baidu.augmentreality.ProjectionManager;

public class SpiritProjectionManager {
    private static SpiritProjectionManager mInstance;
    private ARConfiguration mARConfig;
    private ProjectionManager.CameraSize mCameraPreSize;
    private ProjectionManager.CameraSize mCameraSize;
    private boolean mLandscape = false;
    private ProjectionManager.ScreenSize mScreenSize;

    /**
     * Locking on the class means two threads racing on the first call still get the same instance.
     */
    public static synchronized SpiritProjectionManager getProjectionManagerInstance() {
        if (mInstance == null) {
            mInstance = new SpiritProjectionManager();
        }
        return mInstance;
    }

    public static synchronized void release() {
        mInstance = null;
    }

    public synchronized ARConfiguration getARConfig() {
        return this.mARConfig;
    }

    public synchronized ProjectionManager.CameraSize getCameraPreSize() {
        return this.mCameraPreSize;
    }

    public synchronized ProjectionManager.CameraSize getCameraSize() {
        return this.mCameraSize;
    }

    public synchronized boolean getLandscape() {
        return this.mLandscape;
    }

    public synchronized ProjectionManager.ScreenSize getScreenSize() {
        return this.mScreenSize;
    }

    public synchronized void setARConfig(ARConfiguration lpConfig) {
        this.mARConfig = lpConfig;
    }

    public synchronized void setCameraPreSize(ProjectionManager.CameraSize lpCameraPreSize) {
        this.mCameraPreSize = lpCameraPreSize;
    }

    public synchronized void setCameraSize(ProjectionManager.CameraSize lpCameraSize) {
        this.mCameraSize = lpCameraSize;
    }

    public synchronized void setScreenSize(ProjectionManager.ScreenSize lpScreenSize) {
        this.mScreenSize = lpScreenSize;
    }
}
