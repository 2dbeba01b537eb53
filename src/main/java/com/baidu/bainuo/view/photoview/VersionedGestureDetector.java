/*
 * Turns raw MotionEvents into drag, fling and scale callbacks on an OnGestureListener, with the
 * implementation picked by the running SDK level. newInstance builds one of three nested detectors
 * that form a chain. The Froyo detector feeds each event to a ScaleGestureDetector and then to the
 * Eclair detector. The Eclair detector tracks an active pointer id and its index, then hands the
 * event to the Cupcake detector, where drag and fling are worked out. Last position, drag flag and
 * velocity tracker live in the instance, so one detector serves one stream of touch events.
 */
package com.baidu.bainuo.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {

    public interface OnGestureListener {

        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent ev);

    /**
     * Set by newInstance right after construction. The detectors call it without a null check, so
     * it must be non-null before any drag, fling or scale is reported.
     */
    OnGestureListener gestureListener;

    public static VersionedGestureDetector newInstance(Context context,
            OnGestureListener listener) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        VersionedGestureDetector detector = null;
        // Multi-pointer MotionEvent access arrived at API 5 (ECLAIR) and ScaleGestureDetector at
        // API 8 (FROYO), so each branch takes the richest detector the platform can run.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new EclairDetector(context);
        } else {
            detector = new FroyoDetector(context);
        }
        detector.gestureListener = listener;
        return detector;
    }

    /**
     * Single-pointer detector: reports drags once movement passes the touch slop, and flings on
     * release. isScaling is always false here.
     */
    private static class CupcakeDetector extends VersionedGestureDetector {

        private VelocityTracker mVelocityTracker;
        private boolean isDragging;

        /**
         * Origin for the next dx/dy: the down point, or the point of the last reported drag. It
         * moves only when a drag is reported, so moves below the slop add up from the down point.
         */
        float lastX;
        float lastY;

        /**
         * Both values come from ViewConfiguration already scaled for screen density, in pixels and
         * pixels per second.
         */
        final float touchSlop;
        final float minFlingVelocity;

        public CupcakeDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration
                    .get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Hooks that EclairDetector overrides to read the active pointer instead of pointer 0.
         */
        float getEventX(MotionEvent event) {
            return event.getX();
        }

        float getEventY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean isScaling() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each gesture gets a fresh tracker, which is recycled on UP or CANCEL.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);

                    lastX = getEventX(ev);
                    lastY = getEventY(ev);
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = getEventX(ev);
                    final float y = getEventY(ev);
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    // Once set, the flag stays true until the next DOWN, so later small moves are
                    // still reported. Example with touchSlop 8: dx=6, dy=6 gives sqrt(72)≈8.49 ≥
                    // 8, so dragging starts and onDrag(6, 6) fires on this same event.
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        isDragging = Math
                                .sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        gestureListener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;

                        // Only the DOWN event and moves after dragging began reach the tracker, so
                        // the fling speed reflects the drag itself.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Recycle Velocity Tracker
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A tap or a movement that never crossed the slop cannot fling.
                    if (isDragging && mVelocityTracker != null) {
                        lastX = getEventX(ev);
                        lastY = getEventY(ev);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(ev);
                        // The 1000 unit makes the velocities pixels per second, matching
                        // minFlingVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The start point is the release position. The velocities are negated,
                            // so a finger moving right (positive vX) yields a negative velocityX.
                            gestureListener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }

                    // Recycle Velocity Tracker
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }
            }

            // Every event is consumed, whatever its action.
            return true;
        }
    }

    /**
     * Makes the drag follow one chosen finger while several are down, by having
     * getEventX/getEventY read that pointer's index.
     */
    @TargetApi(5)
    private static class EclairDetector extends CupcakeDetector {
        private static final int INVALID_POINTER_ID = -1;
        /**
         * -1 marks that no gesture is in progress. It is set on UP and CANCEL.
         */
        private int mActivePointerId = INVALID_POINTER_ID;
        /**
         * Recomputed for every event before the Cupcake logic runs, because pointer indexes can
         * change between events while ids stay fixed.
         */
        private int activePointerIndex = 0;

        public EclairDetector(Context context) {
            super(context);
        }

        @Override
        float getEventX(MotionEvent event) {
            // If this event rejects the index, for example -1 from findPointerIndex when the id is
            // absent, the exception is caught and pointer 0's coordinate is used.
            try {
                return event.getX(activePointerIndex);

            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        float getEventY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Masking strips the pointer-index bits, so a POINTER_UP for any finger matches the
            // case below.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Extracts which pointer index went up from the action's index bits.
                    final int pointerIndex =
                            (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getX(newPointerIndex);
                        lastY = ev.getY(newPointerIndex);
                    }
                    break;
            }
            // Runs after the switch so it sees the new active id. With no active id, pointer id 0
            // is looked up instead.
            activePointerIndex =
                    ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ?
                            mActivePointerId : 0);
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Adds pinch scaling on top of the pointer-tracking drag and fling.
     */
    @TargetApi(8)
    private static class FroyoDetector extends EclairDetector {
        private final ScaleGestureDetector scaleGestureDetector;
        /**
         * Forwards each scale step. Returning true tells ScaleGestureDetector the step was
         * consumed, so the next scale factor is relative to this event rather than to the pinch
         * start.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleGestureListener =
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        gestureListener.onScale(
                                detector.getScaleFactor(),
                                detector.getFocusX(),
                                detector.getFocusY()
                        );
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true lets the detector go on to report scale steps for this
                        // pinch.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                };

        public FroyoDetector(Context context) {
            super(context);
            scaleGestureDetector =
                    new ScaleGestureDetector(context, scaleGestureListener);
        }

        @Override
        public boolean isScaling() {
            return scaleGestureDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, then drag and fling logic runs on the same
            // event, so one move can report both a scale and a drag.
            scaleGestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }
}
