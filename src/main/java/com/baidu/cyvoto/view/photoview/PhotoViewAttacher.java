/*
 * Three matrices drive the picture: baseMatrix holds the starting fit worked out from the scale
 * type and the view's padded size, suppMatrix holds the user's zoom and pan on top of it, and
 * drawMatrix is their product, rebuilt on each use and handed to the ImageView. Touches go to a
 * tap detector for single taps, double taps and long presses and, while zoomable, to the
 * scale-and-drag detector, whose callbacks post scales and translations onto suppMatrix. Every
 * change then passes through applyMatrix, which shifts suppMatrix so the picture stays on the
 * view, draws, and notifies the matrix listener. update refits the base and clears the user's
 * zoom; after cleanup the touch, drag, tap and update paths return early.
 */
package com.baidu.cyvoto.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.baidu.bainuo.view.photoview.VersionedGestureDetector;

/**
 * Lets the fingers zoom and move the picture of an ImageView whose scale type is MATRIX: pinch to
 * zoom between the minimum and maximum scale, drag to move (the picture's edges stay on the view;
 * at an edge a parent such as a pager may take the drag), double tap to step through the
 * minimum, middle and maximum scale, and taps and long presses reported to the listeners. The
 * scale type given is applied as the picture's starting fit.
 */
public class PhotoViewAttacher implements View.OnTouchListener, VersionedGestureDetector.OnGestureListener,
        View.OnLayoutChangeListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the picture's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Null after cleanup; the methods that reach the view check it first.
     */
    private ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are posted here, so its MSCALE_X entry alone is the
     * zoom that getScale reports.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of base and supp, rebuilt by drawMatrix(); this same instance is what
     * setImageMatrix receives.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Every display-rect result, including the one given to the matrix listener, is this one
     * object, so its values change on the next call; copy it to keep it.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    /**
     * Keep minScale <= midScale <= maxScale, since the double-tap cycle depends on that order.
     */
    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    /**
     * When false, pinches, drags and double taps are ignored, but single taps and long presses
     * still reach their listeners.
     */
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private VersionedGestureDetector scaleDragDetector;
    private GestureDetector tapDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Its callbacks arrive in onDrag, onFling and onScale below.
        scaleDragDetector = VersionedGestureDetector.newInstance(imageView.getContext(), this);
        // onSingleTapConfirmed fires only once a double tap is ruled out, so the two never both
        // fire for the same taps.
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) {
                    return false;
                }
                float scale = getScale();
                // With the defaults the cycle is 1 to 1.75 to 3 and back to 1; a pinched scale of
                // 2.2 jumps to 3, and any scale at or above max goes to min.
                float next = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
                zoomTo(next, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null && PhotoViewAttacher.this.imageView != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        // Before layout the view has no size, so fitBaseMatrix leaves the identity; onLayoutChange
        // refits once the size is known.
        update();
    }

    public boolean canZoom() {
        return zoomable;
    }

    /** Where the picture is drawn in the view now; null without a picture. */
    public RectF getDisplayRect() {
        return imageView == null ? null : displayRect(drawMatrix());
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** The user's zoom over the starting fit (1 = as fitted). */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMidScale(float midScale) {
        this.midScale = midScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** The starting fit; MATRIX itself is the attacher's own and is not taken. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // A null, MATRIX or unchanged value leaves everything as is, including the user's zoom;
        // any other change refits and resets the zoom.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        // Refits and drops the user's zoom even when the value is unchanged.
        this.zoomable = zoomable;
        update();
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        // With scale 5, max 3 and a current scale of 1.5, target is 3 and factor 2; posting a
        // relative factor about the focal point keeps that view point fixed while the zoom
        // doubles.
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    /** The picture or the view's size changed: fit the picture anew, the user's zoom dropped. */
    public void update() {
        if (imageView == null) {
            return;
        }
        suppMatrix.reset();
        fitBaseMatrix();
        applyMatrix();
    }

    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(this);
        }
        imageView = null;
        matrixChangeListener = null;
        photoTapListener = null;
        viewTapListener = null;
        longClickListener = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height refits; a move that keeps the size, such as bounds
        // 0..500 shifting to 100..600, leaves the user's zoom alone.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view handle the event itself when there is no picture or after
        // cleanup.
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        // On the first finger the parent, such as a pager, is kept from stealing the gesture;
        // onDrag hands it back at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null && zoomable) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Sees every event whether zoomable or not, so taps and long presses always work.
        tapDetector.onTouchEvent(event);
        if (zoomable) {
            scaleDragDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // onScale checks only the max, so a pinch may shrink below minScale while the fingers
            // are down; on lift the picture grows back to minScale about its own centre.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
                RectF rect = getDisplayRect();
                zoomTo(minScale, rect == null ? 0 : rect.centerX(), rect == null ? 0 : rect.centerY());
            }
        }
        // Consuming the event keeps the view's own touch handling from seeing it while a picture
        // is shown.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drag steps are dropped while the detector reports a pinch in progress.
        if (imageView == null || scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        // applyMatrix may take back part of the move to keep the picture on the view; its result
        // tells which side the picture rests against.
        int edge = applyMatrix();
        ViewParent parent = imageView.getParent();
        // The parent may intercept when the picture is no wider than the view (edge 3), or when it
        // was pushed against its left side by a rightward drag of at least a pixel, or its right
        // side by a leftward one; so dx = +4 at the left edge releases the parent, dx = -4 there
        // does not.
        if (allowParentInterceptOnEdge && parent != null
                && (edge == 3 || (edge == 1 && dx >= 1f) || (edge == 2 && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Enlarging is checked before the step, so the last enlarging step may end above maxScale:
        // at 2.9 with max 3, a factor of 1.1 gives 3.19; shrinking is always allowed.
        if (getScale() < maxScale || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    private void onTap(float x, float y) {
        if (imageView == null) {
            return;
        }
        RectF rect = getDisplayRect();
        // Inside the picture the point becomes fractions of it, so x = 150 on a rect from 100 to
        // 300 gives 0.25; outside it, or with no photo listener, the view listener gets raw view
        // coordinates.
        if (photoTapListener != null && rect != null && rect.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    private Matrix drawMatrix() {
        // Base first, then the user's matrix, so zoom and pan act in view coordinates on top of
        // the fit.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF displayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the picture on the view (where it is smaller than the view, at the start for FIT_START,
     * at the end for FIT_END, else centred), draws it, and
     * tells the listener. Returns which edge it touches sideways: 0 none, 1 left, 2 right, 3 both.
     */
    private int applyMatrix() {
        if (imageView == null) {
            return 0;
        }
        RectF rect = displayRect(drawMatrix());
        int edge = 0;
        if (rect != null) {
            // Measured inside the padding, the same way as in fitBaseMatrix.
            int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Example: view 400 wide, picture 300 centred with left at 80 gives dx = 50 - 80 = -30
            // and edge 3; a 600-wide picture with left at 30 gives dx = -30 and edge 1.
            if (rect.width() <= viewW) {
                dx = scaleType == ImageView.ScaleType.FIT_START ? -rect.left
                        : scaleType == ImageView.ScaleType.FIT_END ? viewW - rect.right
                        : (viewW - rect.width()) / 2 - rect.left;
                edge = 3;
            } else if (rect.left > 0) {
                dx = -rect.left;
                edge = 1;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
                edge = 2;
            }
            // The same rules apply vertically, but no edge is reported for them.
            if (rect.height() <= viewH) {
                dy = scaleType == ImageView.ScaleType.FIT_START ? -rect.top
                        : scaleType == ImageView.ScaleType.FIT_END ? viewH - rect.bottom
                        : (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            // The correction is kept in suppMatrix with the user's pan, and the rect is mapped
            // again so the listener sees the final place.
            suppMatrix.postTranslate(dx, dy);
            rect = displayRect(drawMatrix());
        }
        // drawMatrix was rebuilt by the drawMatrix() call above, so the field is current even when
        // there is no drawable.
        imageView.setImageMatrix(drawMatrix);
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(rect);
        }
        return edge;
    }

    /** The starting fit of the picture in the view, by the scale type. */
    private void fitBaseMatrix() {
        // Reset first so an early return leaves the identity and the picture is drawn unscaled at
        // the top-left of the padded area.
        baseMatrix.reset();
        Drawable d = imageView.getDrawable();
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        switch (scaleType) {
            case CENTER:
                baseMatrix.postTranslate((viewW - w) / 2, (viewH - h) / 2);
                break;
            case CENTER_CROP: {
                // View 400x300 and picture 800x400: s = max(0.5, 0.75) = 0.75, giving 600x300
                // shifted left by 100 so the middle shows.
                float s = Math.max(viewW / w, viewH / h);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewW - w * s) / 2, (viewH - h * s) / 2);
                break;
            }
            case CENTER_INSIDE: {
                // Never enlarges: the same view and picture give s = min(1, 0.5) = 0.5, so 400x200
                // shifted down by 50.
                float s = Math.min(1f, Math.min(viewW / w, viewH / h));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewW - w * s) / 2, (viewH - h * s) / 2);
                break;
            }
            case FIT_XY:
                // Scales width and height separately, so the fit may stretch the picture; the
                // user's zoom on top stays uniform.
                baseMatrix.setScale(viewW / w, viewH / h);
                break;
            default: {
                // setRectToRect scales uniformly to fit inside the view and aligns at the start,
                // end or centre.
                Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                baseMatrix.setRectToRect(new RectF(0, 0, w, h), new RectF(0, 0, viewW, viewH), fit);
            }
        }
    }
}
