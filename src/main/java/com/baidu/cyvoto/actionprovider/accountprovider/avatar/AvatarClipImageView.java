package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The image matrix follows touch: one finger drags; two fingers zoom or rotate about their
 * midpoint; a double tap zooms at the tap. After each change, the image is kept covering the
 * square crop area inset by padding.
 */
public class AvatarClipImageView extends ImageView {
    /**
     * Static, so it is shared by every instance. Each fitImage call sets it to 3 * 2.25, so it
     * becomes 6.75 after a fit.
     */
    static float minScale = 3;
    float viewHeight;
    float viewWidth;
    float originalWidth;
    float originalHeight;
    float scaledWidth;
    float scaledHeight;

    /**
     * position: this is the matrix that wil determine how the image is drawn
     */
    Matrix drawMatrix = new Matrix();

    /**
     * during certain touch events, a copy of the matrix is created in order to
     * calculate the image's new position before checking if the new matrix is
     * "legal" (the image doesn't go beyond the edges of the view)
     */
    Matrix savedMatrix = new Matrix();

    /**
     * DRAG is one finger. BOTH is two fingers not yet classified; the first large enough move
     * turns it into ZOOM or ROTATE.
     */
    int mode = NONE;
    private int verticalSpare;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int ROTATE = 3;
    static final int BOTH = 4;
    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();
    PointF lastClickPoint = new PointF();
    long lastClickTime = 0;
    /**
     * CLICK is a distance in pixels; DOUBLE_CLICK_TIME_SPACE is in milliseconds.
     */
    static final float CLICK = 50;
    static final int DOUBLE_CLICK_TIME_SPACE = 500;
    double imageRotation = 0;
    /**
     * 45 degrees: a released rotation snaps to the nearest quarter turn.
     */
    static final double MINROTATE = Math.PI / 4;
    float pinchStartDistance = 1f;
    /**
     * Raw pixels. AvatarRectView insets its crop circle by the same 30px.
     */
    private int padding = 30;

    public AvatarClipImageView(Context context) {
        super(context);
        init();
    }

    public AvatarClipImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarClipImageView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The MATRIX scale type is required, or setImageMatrix has no effect on drawing.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initDrawableSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initDrawableSize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initDrawableSize();
    }

    private void initDrawableSize() {
        final Drawable d = getDrawable();
        if (d != null) {
            // scaledWidth and scaledHeight start as the intrinsic size and are swapped after
            // quarter-turn rotations. A drawable with no intrinsic size reports -1, which fitImage
            // rejects.
            originalWidth = scaledWidth = d.getIntrinsicWidth();
            originalHeight = scaledHeight = d.getIntrinsicHeight();
            fitImage();
        }
    }

    /**
     * get the rotation of the current image
     *
     * @return: angle of rotation in radians
     */
    public double getImageRotation() {
        return imageRotation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // save the new size
        viewWidth = w;
        viewHeight = h;

        // Example: a 1080x1920 view with padding 30 gives 1920 - 1080 + 60 = 900. The crop height
        // is then 1920 - 900 = 1020, equal to the crop width 1080 - 60, so the crop area is
        // square.
        verticalSpare = h - w + padding * 2;

        // check for old size (which means that the view has changed
        // size, wich we'll assume is due to an orientation change)
        if (oldw == 0) {
            // first size change of the view, the image positon still isn't
            // set, so we can call fitImage() and initialise the matrix
            fitImage();
        } else {
            // not at first initialization, view changed size due to
            // orientation change, will redraw the image to fit the new width and height
            scaleToFill();
            // On later resizes the current zoom and position are kept. The image is only grown to
            // cover the crop area and pulled back into it.
            keepInBounds();
            setImageMatrix(drawMatrix);
        }
    }

    /**
     * fit image inside view
     */
    private void fitImage() {
        // don't do anything if width or height are 0
        if (viewWidth <= 0 || viewHeight <= 0 || originalWidth <= 0 || originalHeight <= 0) {
            // This needs both a view size and an intrinsic image size. It runs from both
            // onSizeChanged and initDrawableSize, so whichever comes second does the fit.
            return;
        }

        // reset previous settings:
        mode = NONE;
        // A zero matrix drops any earlier zoom or rotation and sends scaleToFill into its setScale
        // branch.
        drawMatrix.setScale(0f, 0f);
        //finally, scale and center image:
        scaleToFill();
        keepInBounds();
        centerInView();
        minScale = (float) (3 * 2.25);
        setImageMatrix(drawMatrix);
    }

    /**
     * scale image up to fill view
     */
    private void scaleToFill() {
        // get image dimensions
        float[] f = new float[9];
        drawMatrix.getValues(f);
        // |scaleX| + |skewX| is the true scale only at multiples of 90 degrees. At 45 degrees and
        // scale 1 it gives about 1.41.
        float scale = Math.abs(f[Matrix.MSCALE_X]) + Math.abs(f[Matrix.MSKEW_X]);

        // _target_ is the scale we want the image to have:
        float targetX = (viewWidth - padding * 2) / scaledWidth;
        float targetY = (viewHeight - verticalSpare) / scaledHeight;
        // The larger target makes the image cover the crop area on both axes. Example: a 2000x1000
        // image into a 1020x1020 area gives 0.51 and 1.02, and 1.02 is chosen.
        float target = Math.max(targetX, targetY);

        float factor;
        // This only ever enlarges; an image already at or above the target is left alone.
        if (scale < target) {
            // the image should be scaled up to fit view
            if (scale > 0) {
                // Multiplying all four linear entries by one factor keeps the rotation. The
                // translation is untouched, so keepInBounds must follow.
                factor = target / scale;
                f[Matrix.MSCALE_X] *= factor; // aspect x
                f[Matrix.MSKEW_Y] *= factor; // rotation
                f[Matrix.MSKEW_X] *= factor; // rotation
                f[Matrix.MSCALE_Y] *= factor; // aspect y
                drawMatrix.setValues(f);
            } else {
                // image has no size (will be resized when view is drawn again)
                drawMatrix.setScale(target, target);
            }
        }
    }

    /**
     * find zoom's limits
     *
     * @return: maximal zoom depending on screen size
     */
    private float getMaxZoom() {
        // find current scale:
        float[] f = new float[9];
        drawMatrix.getValues(f);
        // The result is a factor relative to the current scale. Example: a limit of 6.75 at a
        // current scale of 1.5 allows 4.5 more.
        float scale = Math.abs(f[Matrix.MSCALE_X]) + Math.abs(f[Matrix.MSKEW_X]);
        // set min values:
        float minZoom = Math.min(viewWidth / scaledWidth, viewHeight / scaledHeight);
        if (minZoom < minScale) {
            minZoom = minScale;
        }
        // return max zoom relative to current size
        return minZoom / scale;
    }

    private void keepInBounds() {
        // The intrinsic rect is mapped through the matrix so that rotation is included in the
        // bounds.
        RectF r = new RectF(0, 0, originalWidth, originalHeight);
        drawMatrix.mapRect(r);
        // r now has new width/height and position
        float height = r.height();
        float width = r.width();
        float deltaX = 0;
        float deltaY = 0;

        /**
         * 防止图片被拖出裁剪框
         */
        if (width < viewWidth - padding * 2) {
            // case: image smaller than view (center it)
            deltaX = (viewWidth - width) / 2 - r.left + padding;
        } else if (r.left > padding) {
            // case: image position is "too much" to left or right
            // (don't allow empty space to be inside view)
            deltaX = -r.left + padding;
        } else if (r.right < viewWidth - padding) {
            deltaX = viewWidth - r.right - padding;
        }

        // The vertical crop band runs from verticalSpare / 2 to viewHeight - verticalSpare / 2. In
        // the 1080x1920 example that is 450 to 1470.
        if (height < viewHeight - verticalSpare) {
            // case: image smaller than view (center it)
            deltaY = (viewHeight - height) / 2 - r.top;
        } else if (r.top > verticalSpare / 2) {
            // case: image position is "too high" or "too low"
            // (don't allow empty space to be inside view)
            deltaY = -r.top + verticalSpare / 2;
        } else if (r.bottom < viewHeight - verticalSpare / 2) {
            deltaY = viewHeight - r.bottom - verticalSpare / 2;
        }
        //finally, actually translate the matrix
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * center the image in the view
     */
    private void centerInView() {
        // Runs after scaleToFill and keepInBounds, so it measures the already scaled rect.
        RectF r = new RectF(0, 0, originalWidth, originalHeight);
        drawMatrix.mapRect(r);
        // r now has new width/height and position
        float height = r.height();
        float width = r.width();
        float deltaX = (viewWidth / 2) - (r.left + width / 2);
        float deltaY = (viewHeight / 2) - (r.top + height / 2);
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //bit-wise AND:
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // first finger down, store current matrix and starting point, in case we start dragging
            case MotionEvent.ACTION_DOWN:
                // Each move rebuilds the matrix from this saved copy plus the total offset since
                // the gesture started, so per-event errors do not accumulate.
                savedMatrix.set(drawMatrix);
                startPoint.set(ev.getX(), ev.getY());
                lastPoint.set(ev.getX(), ev.getY());
                mode = DRAG;
                break;

            // mutli touch initiated, now mode is zooming and we need to set the starting points
            // for zooming
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a two-finger gesture; a third or later finger is
                // ignored.
                if (ev.getActionIndex() > 1) {
                    // skip more than 2 fingers
                    break;
                }
                pinchStartDistance = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                // Fingers closer than 10px are ignored. pinchStartDistance later divides the zoom
                // distance, so it must not be tiny.
                if (pinchStartDistance > 10f) {
                    savedMatrix.set(drawMatrix);
                    startPoint.set(ev.getX(0), ev.getY(0));
                    lastPoint.set(ev.getX(1), ev.getY(1));
                    // midPoint stays fixed for the whole gesture as the pivot for zoom and
                    // rotation.
                    midPoint.set((ev.getX(0) + ev.getX(1)) / 2,
                            (ev.getY(0) + ev.getY(1)) / 2);
                    mode = BOTH;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // a finger raised, reset mode to NONE
                if (mode == DRAG) {
                    // check if user has clicked on the image
                    float dist = distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint
                            .y);
                    // A tap means the finger ended within 50px of where it went down.
                    if (dist < CLICK) {
                        // check for double click
                        long millis = System.currentTimeMillis();
                        if (millis - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
                            // check that both clicks were at roughly same location
                            if (distance(startPoint.x, startPoint.y, lastClickPoint.x,
                                    lastClickPoint.y) < CLICK) {
                                zoomAtPoint(startPoint.x, startPoint.y);
                                // A reset time makes a third quick tap start a new pair rather
                                // than zooming again.
                                millis = 0;
                            }
                        }
                        lastClickPoint.set(startPoint);
                        lastClickTime = millis;
                    }
                } else if (mode == ROTATE) {
                    // Snaps to the nearest quarter turn. Examples: 100° gives floor(145 / 90) = 1,
                    // so 90°; 330° gives 4, which wraps to 0.
                    int rotations = (int) Math.floor((imageRotation + MINROTATE) / (Math
                            .PI / 2));
                    if (rotations == 4) {
                        rotations = 0;
                    }
                    //restore matrix state
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postRotate(rotations * 90, midPoint.x, midPoint.y);
                    // rotating 90 or 270 degrees changes the width/height
                    if (rotations == 1 || rotations == 3) {
                        float h = scaledHeight;
                        scaledHeight = scaledWidth;
                        scaledWidth = h;
                        scaleToFill();
                    }
                    keepInBounds();
                    setImageMatrix(drawMatrix);
                }
                // reset mode
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == BOTH) {
                    // The second finger's position relative to the first, shifted onto startPoint.
                    // Moving both fingers together therefore changes nothing.
                    PointF newPoint = new PointF(ev.getX(1) - ev.getX(0) + startPoint.x,
                            ev.getY(1) - ev.getY(0) + startPoint.y);
                    double distBetweenLastPoints = distance(lastPoint.x, lastPoint.y,
                            newPoint.x, newPoint.y);
                    double distBetweenNewpointAndStartpoint = distance(startPoint.x, startPoint.y,
                            newPoint.x, newPoint.y);
                    double distBetweenStartPointAndLastPoint = distance(startPoint.x, startPoint
                                    .y,
                            lastPoint.x, lastPoint.y);
                    // Classification waits until that point has moved 10px. The law of cosines
                    // gives the angle at lastPoint: between 45° and 135° the fingers are circling,
                    // so the gesture is a rotation; otherwise it is a zoom.
                    if (distBetweenLastPoints >= 10) {
                        double cosOfAngleStartPoint = (distBetweenLastPoints *
                                distBetweenLastPoints +
                                distBetweenStartPointAndLastPoint * distBetweenStartPointAndLastPoint -
                                distBetweenNewpointAndStartpoint *
                                        distBetweenNewpointAndStartpoint) /
                                (2f * distBetweenLastPoints *
                                        distBetweenStartPointAndLastPoint);
                        double angle = Math.acos(cosOfAngleStartPoint);
                        // If rounding pushes the cosine outside [-1, 1], acos returns NaN, both
                        // comparisons fail, and the gesture becomes ZOOM.
                        if (angle > MINROTATE && angle < (MINROTATE * 3)) {
                            mode = ROTATE;
                            imageRotation = 0;
                        } else {
                            mode = ZOOM;
                        }
                    }
                }
                if (mode == DRAG) {
                    // we are dragging
                    // first of all, set matrix to saved state
                    drawMatrix.set(savedMatrix);
                    lastPoint.set(ev.getX(), ev.getY());
                    // then perform translation based on movement since
                    // start of drag
                    drawMatrix.postTranslate(ev.getX() - startPoint.x, ev.getY() - startPoint
                            .y);
                    keepInBounds();
                    setImageMatrix(drawMatrix);
                } else if (mode == ZOOM) {
                    //two finger zooming, calculate new scale
                    float zoom;
                    float distance = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    // skip when the 2 fingers are too close
                    if (distance > 10f) {
                        //fist set old transformation state
                        drawMatrix.set(savedMatrix);
                        // _pinchStartDistance_ is the distance between the 2 fingers
                        // _distance_ has now changed (fingers either moved closer or further apart)
                        zoom = Math.min((distance / pinchStartDistance), getMaxZoom());
                        // sometimes the factor approaches zero, which makes the image
                        // disappear
                        if (zoom != 0) {
                            //finally, apply the calculated transformation
                            drawMatrix.postScale(zoom, zoom, midPoint.x, midPoint.y);
                            scaleToFill();
                            keepInBounds();
                            setImageMatrix(drawMatrix);
                        }
                    }
                } else if (mode == ROTATE) {
                    PointF newPoint = new PointF(ev.getX(1) - ev.getX(0) + startPoint.x,
                            ev.getY(1) - ev.getY(0) + startPoint.y);
                    double distBetweenLastPoints = distance(lastPoint.x, lastPoint.y,
                            newPoint.x, newPoint.y);
                    double distBetweenNewpointAndStartpoint = distance(startPoint.x,
                            startPoint.y, newPoint.x, newPoint.y);
                    double distBetweenStartPointAndLastPoint = distance(startPoint.x,
                            startPoint.y, lastPoint.x, lastPoint.y);
                    // The angle is measured at startPoint between the original and current
                    // second-finger positions. The line-equation sign tells which side newPoint is
                    // on, extending the range to 0..2π.
                    if (distBetweenNewpointAndStartpoint > 10) {
                        double cosOfAngleStartPoint = (distBetweenNewpointAndStartpoint *
                                distBetweenNewpointAndStartpoint +
                                distBetweenStartPointAndLastPoint * distBetweenStartPointAndLastPoint -
                                distBetweenLastPoints *
                                        distBetweenLastPoints) /
                                (2f * distBetweenNewpointAndStartpoint *
                                        distBetweenStartPointAndLastPoint);
                        double ySub = lastPoint.y - startPoint.y;
                        double xSub = startPoint.x - lastPoint.x;
                        double cResult = lastPoint.x * startPoint.y - startPoint.x * lastPoint.y;
                        double sign = ySub * newPoint.x + xSub * newPoint.y + cResult;
                        double angle = Math.acos(cosOfAngleStartPoint);
                        if (sign > 0) {
                            angle = Math.PI * 2 - angle;
                        }
                        imageRotation = angle;
                        //restore matrix state
                        drawMatrix.set(savedMatrix);
                        // The rotation is always applied to the saved matrix. Bounds are not
                        // enforced until the fingers lift.
                        drawMatrix.postRotate((float) (imageRotation * 180 / Math.PI),
                                midPoint.x, midPoint.y);
                        setImageMatrix(drawMatrix);
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so parents never see these touches.
        return true;
    }

    /**
     * determine the space between the first two fingers
     */
    private float distance(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * zoom in on a specific point
     */
    private void zoomAtPoint(float x, float y) {
        // find current scale
        float[] f = new float[9];
        drawMatrix.getValues(f);
        float scale = Math.abs(f[Matrix.MSCALE_X]) + Math.abs(f[Matrix.MSKEW_X]);
        // check that image isn't zoomed more than needed (bigger than view)
        float targetScaleX = (viewWidth - padding * 2) / scaledWidth;
        float targetScaleY = (viewHeight - verticalSpare) / scaledHeight;
        float targetScale = Math.max(targetScaleX, targetScaleY);
        // At or below cover scale (0.01 tolerance), zoom to max(cover, minScale); otherwise return
        // to cover. Example: scale 1.02, cover 1.02, minScale 6.75 gives a factor of about 6.62.
        if (scale <= targetScale + 0.01) {
            // the image is zoomed less than the "needed" zoom
            targetScale = Math.max(targetScale, minScale) / scale;
            drawMatrix.postScale(targetScale, targetScale, x, y);
        } else {
            // the image is zoomed at least the "needed" amount
            targetScale = targetScale / scale;
            drawMatrix.postScale(targetScale, targetScale, x, y);
            keepInBounds();
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Drawing errors are printed and swallowed, so the frame is simply left incomplete.
            e.printStackTrace();
        }
    }

    /**
     * 获取缩放后变换矩阵的矩形图
     */
    public RectF getMatrixRect(){
        Matrix matrix = this.drawMatrix;
        RectF rect = new RectF(0, 0, 0, 0);
        // Requires a drawable to be set. The result is in view coordinates.
        rect.set(0, 0, (float) getDrawable().getIntrinsicWidth(), (float) getDrawable()
                .getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

}
