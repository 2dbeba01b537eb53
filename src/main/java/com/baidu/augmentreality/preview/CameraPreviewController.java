/*
 * Drives an AsyncCameraManager whose camera writes preview frames into a SurfaceTexture owned by
 * this controller. setCallback caches the preview and open callbacks, and openCamera passes them
 * on only after the asynchronous isOpen check reports the camera closed, so they must be set
 * before that check answers. After opening, callers add buffers and start the preview. closeCamera
 * stops the preview and then closes the driver, and releaseCameraThread frees the manager and the
 * surface.
 */
package com.baidu.augmentreality.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.baidu.augmentreality.util.ARLog;

/**
 * Controls the camera and its preview surface
 */
public class CameraPreviewController implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Texture name handed to the SurfaceTexture constructor; this class never binds or reads it.
     */
    private static final int MAGIC_TEXTURE_ID = 10;

    private AsyncCameraManager mCameraManager = null;

    // cached it here, just in case user call it before camera open
    private Camera.PreviewCallback mPreviewCallback;

    private CameraCallback mOpenCameraCallback;

    SurfaceTexture mSurface = null;

    Context mContext = null;

    /**
     * Initialize the camera CameraManager
     *
     * @param context
     */
    public CameraPreviewController(Context context) {

        // Initialize data
        mCameraManager = new AsyncCameraManager(context);

        mSurface = new SurfaceTexture(MAGIC_TEXTURE_ID);
        mSurface.setOnFrameAvailableListener(this);
    }

    /**
     * Called whenever a new frame is available on the surface texture.
     *
     * @param surfaceTexture
     *            SurfaceTexture
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        ARLog.d("onFrameAvailable...");
    }

    /**
     * Opens the camera driver unless it is already open.
     */
    public void openCamera() {
        ARLog.e("openCamera");

        mCameraManager.isOpen(new CameraCallback() {
            @Override
            public void onResult(boolean isCameraOpen) {
                // When the camera is already open nothing happens, and mOpenCameraCallback gets no
                // result.
                if (!isCameraOpen) {
                    ARLog.d("start openDriver");
                    mCameraManager.setPreviewCallback(mPreviewCallback);
                    mCameraManager.openDriver(mOpenCameraCallback, mSurface);
                }
            }

            @Override
            public void onException(Exception exception) {
                // A failed check is logged, and it is passed on only if an open callback was set.
                ARLog.e("isOpen check failed: " + exception);
                if (mOpenCameraCallback != null) {
                    mOpenCameraCallback.onException(exception);
                }
            }
        });
    }

    public void setCallback(Camera.PreviewCallback previewCallback,
            CameraCallback openCameraCallback) {
        mPreviewCallback = previewCallback;
        mOpenCameraCallback = openCameraCallback;
    }

    public void addPreviewBuffer(CameraCallback cb) {
        ARLog.i("addPreviewBuffer");
        mCameraManager.addPreviewBuffer(cb);
    }

    public void startPreview(CameraCallback cb) {
        ARLog.d("startPreview");

        mCameraManager.startPreview(cb);
    }

    public void closeCamera(CameraCallback cb) {
        if (mCameraManager != null) {
            // The preview is stopped first, with a null callback so its outcome is not reported;
            // cb receives only the close result.
            mCameraManager.stopPreview(null);
            mCameraManager.closeDriver(cb);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurface;
    }

    /**
     * Releases the camera manager
     */
    public void releaseCameraThread() {
        // The surface is released too, so getSurfaceTexture returns a released object afterwards.
        mCameraManager.release();
        if (mSurface != null) {
            mSurface.release();
        }
    }

}
