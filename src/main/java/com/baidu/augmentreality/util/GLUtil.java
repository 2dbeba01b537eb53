package com.baidu.augmentreality.util;

import android.opengl.Matrix;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData.TextureType;
import com.baidu.augmentreality.bean.ObjectBean;

import rajawali.h.d;

/**
 * The projection math of the AR scenes. A camera is a frustum (left, right, bottom, top, near, far)
 * at the origin looking down -z; calculateProjection makes it from the camera's intrinsics.
 */
public class GLUtil {

    /**
     * The frustum of a camera with focal lengths fx, fy (pixels) and principal point cx, cy in an
     * image of width x height pixels, between near and far: frustum = {left, right, bottom, top, near,
     * far}, the near plane's edges.
     */
    public static void calculateProjection(float fx, float fy, float cx, float cy, float near, float far,
            float[] frustum, int width, int height) {
        frustum[0] = -cx * near / fx;
        frustum[1] = (width - cx) * near / fx;
        frustum[2] = -(height - cy) * near / fy;
        frustum[3] = cy * near / fy;
        frustum[4] = near;
        frustum[5] = far;
    }

    /**
     * A screen point (x, y in pixels from the top left, z the distance in front of the camera) to the
     * world point it shows on the camera's frustum.
     */
    public static d transformScreenToWorld(ProjectionManager.ScreenSize screenSize, float[] frustum, d screen) {
        float left = frustum[0];
        float right = frustum[1];
        float bottom = frustum[2];
        float top = frustum[3];
        float near = frustum[4];
        float depth = screen.z;
        float nx = left + screen.x / screenSize.screenWidth * (right - left);
        float ny = top - screen.y / screenSize.screenHeight * (top - bottom);
        return new d(nx * depth / near, ny * depth / near, -depth);
    }

    /**
     * Object coordinates to window coordinates (x, y in pixels from the bottom left, z depth 0..1)
     * through the model and projection matrices (column-major) and a viewport of width x height.
     */
    public static d glkMathProject(d object, float[] model, float[] projection, int width, int height) {
        float[] in = {object.x, object.y, object.z, 1};
        float[] eye = new float[4];
        float[] clip = new float[4];
        Matrix.multiplyMV(eye, 0, model, 0, in, 0);
        Matrix.multiplyMV(clip, 0, projection, 0, eye, 0);
        float w = clip[3] == 0 ? 1 : clip[3];
        return new d((clip[0] / w + 1) / 2 * width, (clip[1] / w + 1) / 2 * height, (clip[2] / w + 1) / 2);
    }

    /** The inverse of glkMathProject: window coordinates back to object coordinates. */
    public static d glkMathUnproject(d window, float[] projection, float[] model, int width, int height) {
        float[] pm = new float[16];
        float[] inverse = new float[16];
        Matrix.multiplyMM(pm, 0, projection, 0, model, 0);
        if (!Matrix.invertM(inverse, 0, pm, 0)) {
            return new d();
        }
        float[] in = {window.x / width * 2 - 1, window.y / height * 2 - 1, window.z * 2 - 1, 1};
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, inverse, 0, in, 0);
        float w = out[3] == 0 ? 1 : out[3];
        return new d(out[0] / w, out[1] / w, out[2] / w);
    }

    /** Whether the object is drawn from pictures: an image texture that names at least one. */
    public static boolean checkIsImage(ObjectBean item) {
        return item.getTexture() != null
                && item.getTexture().getType() == TextureType.IMAGE
                && item.getTexture().getImageList() != null
                && item.getTexture().getImageList().size() != 0;
    }
}
