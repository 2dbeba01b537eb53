/*
 * Opens the camera whose id CameraController reports once this view's surface exists, turns its
 * preview 90 degrees onto the surface and starts it. The delegate hears twice: first with the
 * freshly opened camera, then once the preview runs. destroy() detaches the camera from the view
 * before stopping and releasing it, either on the calling thread (as when the surface goes away)
 * or on a new thread, and then runs an optional callback. initied tells whether a preview is
 * currently running.
 */
package com.baidu.bainuo.common.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Live preview of the camera that CameraController found. The delegate hears when the camera is
 * opened and when its preview runs.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * onCameraCreated gets the camera before its orientation and preview display are set.
     * onCameraInit comes only after startPreview succeeded.
     */
    public interface CameraViewDelegate {
        void onCameraCreated(Camera camera);

        void onCameraInit();
    }

    private final boolean frontFace;
    private CameraViewDelegate delegate;
    private Camera camera;
    /**
     * True only between a successful startPreview and the next destroy.
     */
    private boolean initied;

    public CameraView(Context context, boolean frontFace) {
        super(context);
        this.frontFace = frontFace;
        getHolder().addCallback(this);
    }

    public void setDelegate(CameraViewDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isInitied() {
        return initied;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int id = CameraController.getInstance().getCameraId();
        // A negative id means no camera was chosen. A non-null camera means one is already open,
        // so a repeated surfaceCreated never opens a second one.
        if (id < 0 || camera != null) {
            return;
        }
        try {
            camera = Camera.open(id);
            if (delegate != null) {
                delegate.onCameraCreated(camera);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            initied = true;
            if (delegate != null) {
                delegate.onCameraInit();
            }
        } catch (Exception e) {
            // Any failure in opening, in the delegate or in starting the preview releases whatever
            // was opened, here on this thread. initied stays false and onCameraInit is not called.
            destroy(false, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroy(false, null);
    }

    /** Stops the preview and frees the camera, on a thread of its own when async; then runs whenDone. */
    public void destroy(boolean async, final Runnable whenDone) {
        // The field is cleared before the release runs, so a later surfaceCreated may open the
        // camera again even while an async release is still going. A second destroy finds null and
        // releases nothing twice.
        final Camera released = camera;
        camera = null;
        initied = false;
        Runnable release = new Runnable() {
            @Override
            public void run() {
                if (released != null) {
                    released.stopPreview();
                    released.release();
                }
                if (whenDone != null) {
                    whenDone.run();
                }
            }
        };
        // When async, whenDone also runs on the new thread, not on the caller's.
        if (async) {
            new Thread(release).start();
        } else {
            release.run();
        }
    }
}
