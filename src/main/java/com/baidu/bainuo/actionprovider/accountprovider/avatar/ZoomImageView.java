/*
 * Image view that draws its bitmap through its own Matrix and lets the user drag with one finger
 * and pinch with two. onTouchEvent stores the gesture in fields (status, deltaX and deltaY,
 * zoomScale) and calls invalidate; onDraw then picks a drawing routine by status, and each routine
 * rebuilds the matrix and saves the image's top-left in imageX and imageY for the next frame.
 * Scale stays between minScale and 4, and a finished pinch folds its ratio into pinchScale so the
 * next pinch continues from it. Zooming recenters the scaled image in the view.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarImageView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomImageView extends AvatarImageView {

    /**
     * Static, so every instance shares this lower bound for both zoomScale and pinchScale.
     */
    protected static float minScale = 1f;
    protected Paint paint;
    /**
     * Screen-pixel offset of the latest drag step, used once by moveImage to shift imageX and
     * imageY.
     */
    protected float deltaX;
    protected float deltaY;
    protected float lastTouchX;
    private float lastTouchY;
    protected float imageX;
    protected float imageY;
    /**
     * Picks the drawing routine in onDraw; it starts at INIT so the first draw centers the bitmap.
     */
    protected ActionStatus status;
    protected PointF midPoint;
    protected double startSpacing;

    protected Matrix matrix;
    protected Bitmap bitmap;
    protected int viewWidth;
    protected int viewHeight;

    /**
     * Scale applied to the matrix on each draw; pinchScale is the scale in effect when the last
     * pinch ended.
     */
    protected float zoomScale;
    private float pinchScale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        status = ActionStatus.INIT;
        midPoint = new PointF();
        matrix = new Matrix();
        zoomScale = 1f;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Only stores the bitmap and redraws; status is not reset, so a new bitmap is centered
        // only while status is still INIT.
        bitmap = bm;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cached size is what the centering routines use, so it only updates when the layout
        // actually changes.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep drag deltas independent of where the view itself
                // sits.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The spacing when the second finger lands is the baseline for every zoom
                    // ratio in this pinch.
                    startSpacing = spacing(event);
                    midPoint = midPoint(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // On ACTION_POINTER_UP the count still includes the lifting finger, so 2 means a
                // pinch is ending. Example: pinchScale 1, spacing from 100 to 150 gives 1.5; a
                // next pinch doubling spacing gives 3; a further doubling clamps to 4.
                if (event.getPointerCount() == 2) {
                    pinchScale *= (float) (spacing(event) / startSpacing);
                    if (pinchScale < minScale) {
                        pinchScale = minScale;
                    } else if (pinchScale > 4f) {
                        pinchScale = 4f;
                    }
                    // With two pointers, 1 − actionIndex picks the finger that stays (index 0
                    // gives 1, 1 gives 0); its raw position is its view position plus the
                    // raw-minus-view offset, so a following drag continues from that finger
                    // without a jump.
                    int remaining = 1 - event.getActionIndex();
                    lastTouchX = event.getX(remaining) + event.getRawX() - event.getX();
                    lastTouchY = event.getY(remaining) + event.getRawY() - event.getY();
                }
                // Any lift or cancel goes to IDLE, so the next draw reuses the current matrix
                // unchanged.
                status = ActionStatus.IDLE;
                break;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() == 1) {
                    status = ActionStatus.MOVE;
                    deltaX = event.getRawX() - lastTouchX;
                    deltaY = event.getRawY() - lastTouchY;

                    // Moves of half a pixel or less neither redraw nor update the last touch
                    // point, so tiny steps add up until they pass the threshold.
                    if (Math.abs(deltaX) > 0.5 || Math.abs(deltaY) > 0.5) {
                        invalidate();
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                    }
                } else if (event.getPointerCount() == 2) {
                    status = ActionStatus.ZOOM;
                    // The live scale is the current spacing ratio times the saved pinchScale; for
                    // example baseline 200, now 300, pinchScale 1.5 gives 2.25.
                    zoomScale = (float) (spacing(event) / startSpacing) * pinchScale;

                    if (zoomScale < minScale) {
                        zoomScale = minScale;
                    } else if (zoomScale > 4f) {
                        zoomScale = 4f;
                    }
                    invalidate();
                }

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != bitmap) {

            // The parent's drawing happens first, so this bitmap is painted on top of it.
            super.onDraw(canvas);

            switch (status) {

                case MOVE:
                    moveImage(canvas);
                    break;

                case INIT:
                    centerImage(canvas);
                    break;

                case ZOOM:
                    zoomImage(canvas);
                    break;

                case IDLE:
                default:
                    // IDLE redraws with the matrix the last gesture left.
                    canvas.drawBitmap(bitmap, matrix, paint);
                    break;
            }
        }
    }

    /**
     * Centers the bitmap at its natural size, ignoring zoomScale; for a 1080-wide view and an
     * 800-wide bitmap, x = 140.
     */
    private void centerImage(Canvas canvas) {

        matrix.reset();

        float x = (viewWidth - bitmap.getWidth()) / 2f;
        float y = (viewHeight - bitmap.getHeight()) / 2f;
        matrix.postTranslate(x, y);

        imageX = x;
        imageY = y;

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Scales by zoomScale, then places the image at the saved position plus the drag delta; the
     * listener captures the positions from before this move so one axis can be put back.
     */
    private void moveImage(Canvas canvas) {
        final float startX = imageX;
        final float startY = imageY;

        matrix.reset();

        float x = imageX + deltaX;
        float y = imageY + deltaY;
        matrix.postScale(zoomScale, zoomScale);
        matrix.postTranslate(x, y);

        imageX = x;
        imageY = y;
        setAdjustListener(new ZoomAdjustListener() {

            @Override
            public void adjust(boolean adjustHorizontal) {

                matrix.reset();
                matrix.postScale(zoomScale, zoomScale);

                if (adjustHorizontal) {
                    matrix.postTranslate(startX, imageY);
                    imageX = startX;
                } else {
                    matrix.postTranslate(imageX, startY);
                    imageY = startY;
                }
            }
        });

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Centers the scaled bitmap, which discards any drag offset; an 800-wide bitmap at 1.5 is 1200
     * wide, so in a 1080-wide view x = −60.
     */
    private void zoomImage(Canvas canvas) {

        matrix.reset();
        matrix.postScale(zoomScale, zoomScale);

        float w = bitmap.getWidth() * zoomScale;
        float h = bitmap.getHeight() * zoomScale;

        float x = (viewWidth - w) / 2f;
        float y = (viewHeight - h) / 2f;
        matrix.postTranslate(x, y);

        imageX = x;
        imageY = y;

        canvas.drawBitmap(bitmap, matrix, paint);

    }

    /**
     * Distance between the first two pointers, in view coordinates.
     */
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    private PointF midPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    public enum ActionStatus {
        INIT,
        IDLE,
        MOVE,
        ZOOM;
    }

    public interface ZoomAdjustListener {

        /**
         * True restores the horizontal position from before the move and keeps the new vertical
         * one; false does the reverse.
         */
        public void adjust(boolean horizontal);
    }

    // Does nothing here; subclasses may override to apply the adjustment
    public void setAdjustListener(ZoomAdjustListener adjustListener) {
    }
}
