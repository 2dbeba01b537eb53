package com.baidu.augmentreality.preview;

/**
 * Result callback for asynchronous camera operations
 */
public interface CameraCallback {
    /**
     * In openCamera the flag is read as whether the camera is already open.
     */
    void onResult(boolean isOpen);

    void onException(Exception exception);
}
