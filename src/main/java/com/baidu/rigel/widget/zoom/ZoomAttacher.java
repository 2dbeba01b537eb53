/*
 * Lays pinch zoom, drag and double-tap zoom over an ImageView by driving its image matrix. The
 * matrix has two parts: baseMatrix fits the drawable centred in the view, and zoomMatrix, in view
 * coordinates, gathers the user's scaling and moving. apply() multiplies the two, sets the result
 * on the view and reports the picture's mapped rectangle. Touch events feed both gesture
 * detectors, whose callbacks change zoomMatrix through zoomBy or a translation. A change of view
 * size refits baseMatrix and keeps zoomMatrix. cleanup() unhooks the touch and layout listeners
 * and clears the view, after which apply() does nothing.
 */
package com.baidu.rigel.widget.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom (1x to 4x), drag to move, double tap to switch between 1x and 2x, single tap
 * reported, on an ImageView's picture. The picture starts fitted to the view.
 */
public class ZoomAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 4f;

    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnTapListener tapListener;
    private OnRectChangedListener rectListener;
    /**
     * Only a change of width or height refits; a view that moves without resizing keeps its fit.
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                fit();
            }
        }
    };

    public ZoomAttacher(ImageView view) {
        this.imageView = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, previous minus current
                // position, so they are negated to move the picture with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = currentScale();
                // Below 2x the factor lands on 2x, otherwise on 1x: at 1.5x the factor is 2/1.5,
                // about 1.33; at 3x it is 1/3.
                zoomBy(scale < 2f ? 2f / scale : 1f / scale, e.getX(), e.getY());
                return true;
            }
        });
        view.addOnLayoutChangeListener(layoutListener);
        fit();
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public void setOnRectChangedListener(OnRectChangedListener listener) {
        this.rectListener = listener;
    }

    /** Detaches from the view. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(layoutListener);
            imageView = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to the detectors.
        return true;
    }

    private void fit() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        baseMatrix.reset();
        // Before layout the size is 0 and baseMatrix stays the identity; the layout listener
        // refits once the size is known. Example: a 200x100 drawable in a 400x400 view scales by 2
        // to 400x200 and moves down 100 to centre.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            baseMatrix.setRectToRect(src, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float currentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever gets uniform scales and translations, so its X scale entry is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float target = currentScale() * factor;
        // The factor is cut so the zoom stays within 1x to 4x: at 3x a factor of 2 would give 6x,
        // so it becomes 4/3.
        if (target < 1f) {
            factor = 1f / currentScale();
        } else if (target > MAX_SCALE) {
            factor = MAX_SCALE / currentScale();
        }
        zoomMatrix.postScale(factor, factor, x, y);
        apply();
    }

    private void apply() {
        if (imageView == null) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        // Base first, then zoom, so the zoom acts on the fitted picture in view coordinates.
        matrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(matrix);
        Drawable d = imageView.getDrawable();
        if (rectListener != null && d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // The drawable's bounds through the same matrix give its rectangle in view
            // coordinates, e.g. (0,100,400,300) for the fitted example at 1x.
            matrix.mapRect(rect);
            rectListener.onRectChanged(rect);
        }
    }
}
