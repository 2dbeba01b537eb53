package com.baidu.cyvoto.lib.animvideoview;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Where the video shows inside its view. The view draws the video stretched over its whole area;
 * a TransformValue scales, rotates (about the view's centre) and moves that picture so that it
 * fills a given rect, which is how a video glides from a list card to full screen and back.
 */
public class VideoTransform {

    /** One transform; the setters let an ObjectAnimator animate it by property name. */
    public static class TransformValue {
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float translateX;
        public float translateY;
        public float rotation;

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
    }

    private final AnimatedVideoView view;
    private final TransformValue value = new TransformValue();
    private final Matrix matrix = new Matrix();

    VideoTransform(AnimatedVideoView view) {
        this.view = view;
    }

    public int getVideoWidth() {
        return view.getVideoWidth();
    }

    public int getVideoHeight() {
        return view.getVideoHeight();
    }

    /**
     * The transform that shows the video in target (in the view's coordinates) turned by rotation
     * degrees; at 90 or 270 degrees the picture's width covers the rect's height.
     */
    public TransformValue computeTransform(Rect target, int rotation) {
        TransformValue result = new TransformValue();
        float width = Math.max(1, view.getWidth());
        float height = Math.max(1, view.getHeight());
        boolean turned = (rotation / 90) % 2 != 0;
        result.scaleX = (turned ? target.height() : target.width()) / width;
        result.scaleY = (turned ? target.width() : target.height()) / height;
        result.translateX = target.exactCenterX() - width / 2f;
        result.translateY = target.exactCenterY() - height / 2f;
        result.rotation = rotation;
        return result;
    }

    public void setTransformValue(TransformValue newValue) {
        value.scaleX = newValue.scaleX;
        value.scaleY = newValue.scaleY;
        value.translateX = newValue.translateX;
        value.translateY = newValue.translateY;
        value.rotation = newValue.rotation;
    }

    public TransformValue getTransformValue() {
        return value;
    }

    /** Hands the current transform to the view. */
    public void apply() {
        float centerX = view.getWidth() / 2f;
        float centerY = view.getHeight() / 2f;
        matrix.reset();
        matrix.postScale(value.scaleX, value.scaleY, centerX, centerY);
        matrix.postRotate(value.rotation, centerX, centerY);
        matrix.postTranslate(value.translateX, value.translateY);
        view.setTransform(matrix);
    }
}
