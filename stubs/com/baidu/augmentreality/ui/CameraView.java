/*
 * Stand-in for the tracking AR page's camera view (a device: the phone's camera behind a SurfaceView).
 * It keeps the state the page drives (opened, previewing, resumed, flash mode, front or back camera)
 * and answers each call's callback at once; no frame ever arrives, so the preview callback is not
 * called.
 */
package com.baidu.augmentreality.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.baidu.augmentreality.preview.CameraCallback;

public class CameraView extends SurfaceView {
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    private Camera.PreviewCallback mPreviewCallback;
    private boolean mOpened;
    private boolean mPreviewing;
    private boolean mResumed;
    private int mCameraMode = CAMERA_BACK;
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;

    public CameraView(Context context) {
        super(context);
    }

    public void setIsResume(boolean resumed) {
        mResumed = resumed;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void initCamera(Camera.PreviewCallback previewCallback, CameraCallback callback) {
        mPreviewCallback = previewCallback;
        mOpened = true;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void startPreview(CameraCallback callback) {
        mPreviewing = mOpened;
        if (callback != null) {
            callback.onResult(mPreviewing);
        }
    }

    public void stopPreview(CameraCallback callback) {
        mPreviewing = false;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void closeCamera(CameraCallback callback) {
        mPreviewing = false;
        mOpened = false;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void addPreviewBuffer(CameraCallback callback) {
        if (callback != null) {
            callback.onResult(mPreviewing);
        }
    }

    public void release() {
        closeCamera(null);
        mPreviewCallback = null;
    }

    public void switchCameraMode(Camera.PreviewCallback previewCallback, CameraCallback callback) {
        mCameraMode = mCameraMode == CAMERA_BACK ? CAMERA_FRONT : CAMERA_BACK;
        initCamera(previewCallback, callback);
        startPreview(null);
    }

    public int getCurrentCameraMode() {
        return mCameraMode;
    }

    public void setFlashMode(CameraCallback callback, String flashMode) {
        mFlashMode = flashMode;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public String getFlashMode() {
        return mFlashMode;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }
}
