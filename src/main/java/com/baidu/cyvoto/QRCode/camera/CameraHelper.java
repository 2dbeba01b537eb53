package com.baidu.cyvoto.QRCode.camera;

/**
 * Whether the scanner holds the camera now: CameraManager tells each open and close.
 */
final class CameraHelper {

    private static volatile boolean opened;

    private CameraHelper() {
    }

    static void onCameraOpened() {
        opened = true;
    }

    static void onCameraClosed() {
        opened = false;
    }

    static boolean isCameraOpened() {
        return opened;
    }
}
