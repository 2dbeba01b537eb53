/*
 * Stand-in for the camera callback of Baidu's DuMix AR SDK (not served): what the SDK's camera
 * controller reports after each step.
 */
package com.baidu.ar.camera;

public interface CameraCallback {
    void onSurfaceTextureSet(boolean result);

    void onSurfaceHolderSet(boolean result);

    void onCameraSetup(boolean result);

    void onCameraReopen(boolean result);

    void onCameraRelease(boolean result);

    void onPreviewCallbackSet(boolean result);

    void onPreviewStart(boolean result);

    void onPreviewStop(boolean result);

    void onFlashOpen(boolean result);

    void onFlashClose(boolean result);
}
