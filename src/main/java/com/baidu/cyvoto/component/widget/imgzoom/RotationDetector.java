/*
 * Turns two-finger touch events into rotation callbacks. On each move it compares the angle of the
 * line through the first two pointers with that line's angle at the previous event, then hands the
 * difference and the pointers' midpoint to the listener. computeSlope fills the shared coordinate
 * fields that the midpoint is then read from.
 */
package com.baidu.cyvoto.component.widget.imgzoom;

import android.view.MotionEvent;

public class RotationDetector {

    private RotationListener listener;
    private float x0, x1;
    private float y0, y1;
    private float slope, prevSlope;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The count includes the pointer that is going up, so 2 means a second finger just
                // landed or one of two is lifting; the baseline slope is reset so the next move is
                // measured from the current line.
                if (motionEvent.getPointerCount() == 2) {
                    prevSlope = computeSlope(motionEvent);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() > 1) {
                    slope = computeSlope(motionEvent);
                    double angle = Math.toDegrees(Math.atan(slope)) - Math.toDegrees(Math.atan(prevSlope));
                    // atan returns angles in (-90, 90), so when the line crosses vertical the
                    // value jumps from near +89 to near -89, a difference near -178; this bound
                    // drops such jumps instead of reporting them.
                    if (Math.abs(angle) <= 120)
                        listener.onRotate((float) angle,
                                (x1 + x0) / 2.0f,
                                (y1 + y0) / 2.0f);
                    prevSlope = slope;
                }
                break;

            default:
                break;
        }
    }

    private float computeSlope(MotionEvent motionEvent) {
        x0 = motionEvent.getX(0);
        y0 = motionEvent.getY(0);
        x1 = motionEvent.getX(1);
        y1 = motionEvent.getY(1);
        return (y1 - y0) / (x1 - x0);
    }

    public interface RotationListener {
        void onRotate(float angle, float centerX, float centerY);
    }
}
