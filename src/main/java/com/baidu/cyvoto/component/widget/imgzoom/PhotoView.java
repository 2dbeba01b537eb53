package com.baidu.cyvoto.component.widget.imgzoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.baidu.bainuo.component.provider.page.selectimage.SimpleLoadImageView;

/**
 * The album preview's picture: a SimpleLoadImageView that, once enabled, zooms with two fingers
 * (between 1x and 4x of the fitted picture) and pans while zoomed; initZoom shows it fitted again.
 */
public class PhotoView extends SimpleLoadImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();

    private final Matrix fitted = new Matrix();

    private float scale = 1f;

    private float lastX, lastY;

    private boolean enabled;

    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Lets the picture zoom and pan. */
    public void enable() {
        enabled = true;
    }

    /** Back to the fitted picture. */
    public void initZoom() {
        scale = 1f;
        zoom.reset();
        apply();
    }

    private void apply() {
        if (scale <= 1f) {
            zoom.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            fitted.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        Matrix matrix = new Matrix(fitted);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            apply();
        }
        return true;
    }
}
