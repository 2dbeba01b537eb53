/*
 * Stand-in for the camera settings of Baidu's DuMix AR SDK (not served): which camera opens.
 */
package com.baidu.ar.camera;

public class CameraParams {
    public int cameraId = 0;
}
