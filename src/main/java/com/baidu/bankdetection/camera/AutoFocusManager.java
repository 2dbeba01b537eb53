/*
 * Keeps the scanner's camera refocusing while the preview runs. focus() asks the camera for one
 * autofocus pass. Each completion, or a failure to start a pass, schedules the next pass on the
 * main looper two seconds later. The stopped flag, guarded by the object's lock, ends this loop;
 * stop() also drops any pending pass and cancels the focusing in progress. Construction starts the
 * loop at once.
 */
package com.baidu.bankdetection.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the card in focus while the preview runs: asks the camera to focus, and again a while after
 * each focus ends, until stopped.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };
    private boolean stopped;

    AutoFocusManager(Context context, CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        start();
    }

    synchronized void start() {
        stopped = false;
        focus();
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        Camera camera = cameraManager.getCamera();
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // the camera is already released
            }
        }
    }

    private synchronized void focus() {
        Camera camera = cameraManager.getCamera();
        // A null camera ends the loop: nothing is rescheduled until start() runs again.
        if (stopped || camera == null) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // A failed autoFocus call is treated as an unsuccessful pass, so the retry is still
            // scheduled.
            onAutoFocus(false, camera);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!stopped) {
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }
}
