/*
 * Stand-in for the AR SDK's native image tracker (a device-side engine, a native library that is not
 * here). arInit loads nothing and answers 0; arTracking finds the target in no frame (answers -1
 * and leaves the matrix); arCameraIntrinsics hands the camera's intrinsics back unchanged.
 */
package com.baidu.augmentreality;

public class JniClient {
    public static int arInit(byte[] frame, int targetWidth, int targetHeight, int previewWidth, int previewHeight,
            String modelFile, int[] targetRect) {
        return 0;
    }

    public static int arTracking(byte[] frame, int width, int height, float[] matrix, int matrixLength) {
        return -1;
    }

    public static void arRelease() {
    }

    public static void arCameraIntrinsics(float[] cameraParams, int length, float[] resizeParams) {
        System.arraycopy(cameraParams, 0, resizeParams, 0, Math.min(length, resizeParams.length));
    }

    /** The tracker's version, sent with the case query. */
    public static int getVersion() {
        return 1;
    }
}
