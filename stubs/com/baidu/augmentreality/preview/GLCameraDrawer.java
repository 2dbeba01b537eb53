/*
 * Stand-in for the AR pages' GL camera background (a renderer: it draws the camera frame behind the
 * scene with a shader). Nothing is drawn; it keeps the last frame's size.
 */
package com.baidu.augmentreality.preview;

import com.baidu.augmentreality.ProjectionManager;

public class GLCameraDrawer {
    private int mFrameWidth;
    private int mFrameHeight;

    public static GLCameraDrawer newInstance() {
        return new GLCameraDrawer();
    }

    public void draw(ProjectionManager.CameraSize previewSize, byte[] frame) {
        if (previewSize != null && frame != null) {
            mFrameWidth = previewSize.cameraWidth;
            mFrameHeight = previewSize.cameraHeight;
        }
    }

    public void reset() {
        mFrameWidth = 0;
        mFrameHeight = 0;
    }
}
