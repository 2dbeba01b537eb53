/*
 * An oversized network image view that is laid out up and to the left of its slot and can be
 * shifted by accelerometer readings. init sets the fixed offsets and pixel limits, onMeasure
 * forces a fixed design size, and layout applies the offsets on every pass. Once
 * setCanSensorAnim(true) has fetched the SensorManager, attaching to a window registers this view
 * for accelerometer events and detaching unregisters it. onSensorChanged turns a reading into a
 * bounded step for moveView only while sensorEnabled and canAnimation hold and no animation runs.
 * getSavedStatus snapshots translation, scale and the running tilt totals.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.toutu.SavedStatusBundles;

public class BeyondVisibleView extends DrawableNetworkImageView implements SensorEventListener {

    private boolean isAnimating = false;

    private boolean canAnimation = true;

    private boolean canSensorAnim = false;

    private Context mContext;

    private SensorManager sensorManager;

    private int maxTranslationPx;

    private int maxWidthPx;

    private int offsetX;
    private int offsetY;

    private int scaleMarginPx;

    private int translationStepPx;

    private boolean moveAtKkPosIsFirst;

    /**
     * Running sum of the scaled X readings; onSensorChanged stops adding to it once it sits at or
     * beyond ±sensorThresholdPx in the same direction, and getSavedStatus exports it.
     */
    private float sensorXTotal = 0f;

    private float sensorYTotal = 0f;

    /**
     * Once true, a step that carries the X total past the threshold becomes 0 instead of a full
     * threshold-sized jump.
     */
    private boolean isXLimited = false;

    private boolean isYLimited = false;

    private boolean sensorEnabled = false;

    private float accumulatedX;

    private boolean unusedFlagA = false;
    private boolean unusedFlagB = false;

    /**
     * Bound on each running tilt total, set in init from 15 through NativeHomeUtils.dpToPx.
     */
    private int sensorThresholdPx;

    public BeyondVisibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BeyondVisibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setCanAnnimation(boolean canAnnimation) {
        canAnimation = canAnnimation;
    }

    private void init(Context context, AttributeSet attrs) {
        // Layout editors skip the rest of init, so offsets and limits stay 0 there.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        offsetX = DpUtils.uepx(-241);

        // Without immersive mode the status bar height is subtracted as well, so the view sits
        // higher by that height.
        offsetY = DpUtils.uepx(-119) - (UiUtil.isImmersiveMode() ? 0 : UiUtil.getStatusBarHeight(getContext()));

        setScaleX(1f);
        setScaleY(1f);
        isAnimating = false;

        maxWidthPx = DpUtils.uePercentPx(0.32f);

        sensorThresholdPx = (int) NativeHomeUtils.dpToPx(getContext(), 15f);

        // translationStepPx is used for the extra pre-LOLLIPOP layout shift and for the fixed
        // translation that getSavedStatus reports while animating.
        translationStepPx = DpUtils.uePercentPx(0.044f);
        scaleMarginPx = DpUtils.uePercentPx(0.044f);
        maxTranslationPx = (int) NativeHomeUtils.dpToPx(getContext(), 80f);

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Both measure specs are ignored: the size is always the uepx of 1360 by 866, whatever the
        // parent offers, which lets the view reach past its slot.
        int designWidth = DpUtils.uepx(1360);
        int designHeight = DpUtils.uepx(866);
        setMeasuredDimension(designWidth, designHeight);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The same offset is added to all four edges, so the size is kept and only the position
        // moves; below LOLLIPOP it moves two more steps right and two more up, e.g. a 10 px step
        // gives +20 on x and -20 on y.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            l += offsetX;
            t += offsetY;
            r += offsetX;
            b += offsetY;
        } else {
            l += offsetX + translationStepPx * 2;
            t += offsetY - translationStepPx * 2;
            r += offsetX + translationStepPx * 2;
            b += offsetY - translationStepPx * 2;
        }
        super.layout(l, t, r, b);
    }

    public void setCanSensorAnim(boolean enabled) {
        canSensorAnim = enabled;
        // The manager is fetched only here, so this must run before the view is attached for
        // onAttachedToWindow to register the listener.
        if (enabled && mContext != null) {
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Below LOLLIPOP readings are ignored, and layout's fixed extra shift is all the offset
        // the view gets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                && !isAnimating
                && canAnimation
                && sensorEnabled) {
            // 设备加速度的在三个方向上的分量
            float physicX = 0;
            float physicY = 0;
            // Readings under 0.3 in magnitude leave the step at 0; larger ones are scaled by 0.2,
            // e.g. 2.5 becomes a 0.5 px step.
            if (Math.abs(event.values[0]) >= 0.3f) {
                physicX = event.values[0] * 0.2f;
                // A reading that pushes further in a direction already at the limit is dropped;
                // otherwise it is added, and if the total then crosses the limit the step becomes
                // 0 or the positive threshold, e.g. threshold 45, total 44.8, step 0.3 gives 45.1
                // and a step of 45.
                if (sensorXTotal >= sensorThresholdPx && physicX > 0) {
                    physicX = 0;
                } else if (sensorXTotal <= -sensorThresholdPx && physicX < 0) {
                    physicX = 0;
                } else {
                    sensorXTotal += physicX;
                    if (sensorXTotal > sensorThresholdPx || sensorXTotal < -sensorThresholdPx) {
                        if (isXLimited) {
                            physicX = 0;
                        } else {
                            physicX = sensorThresholdPx;
                        }
                    }
                }
            }
            // Y uses the same bounding as X, with its own running total and limit flag.
            if (Math.abs(event.values[1]) >= 0.3f) {
                physicY = event.values[1] * 0.2f;
                if (sensorYTotal >= sensorThresholdPx && physicY > 0) {
                    physicY = 0;
                } else if (sensorYTotal <= -sensorThresholdPx && physicY < 0) {
                    physicY = 0;
                } else {
                    sensorYTotal += physicY;
                    if (sensorYTotal > sensorThresholdPx || sensorYTotal < -sensorThresholdPx) {
                        if (isYLimited) {
                            physicY = 0;
                        } else {
                            physicY = sensorThresholdPx;
                        }
                    }
                }
            }
            // Any non-zero X step marks X as limited for every later crossing.
            if (physicX != 0) {
                isXLimited = true;
            }
            if (physicX != 0) {
                isYLimited = true;
            }
            moveView(physicX, physicY);
        }
    }

    public SavedStatusBundles getSavedStatus() {
        SavedStatusBundles bundles = new SavedStatusBundles();
        // While animating, the snapshot holds a fixed translation of one step right and one step
        // up with unit scale, not the view's live values.
        bundles.translationX = isAnimating ? translationStepPx : getTranslationX();
        bundles.translationY = isAnimating ? -translationStepPx : getTranslationY();
        bundles.scaleX = isAnimating ? 1 : getScaleX();
        bundles.scaleY = isAnimating ? 1 : getScaleY();
        bundles.isAutomoved = true;
        bundles.markForKk = false;
        bundles.moveAtKkPosIsFirst = moveAtKkPosIsFirst;
        bundles.sensorXTotal = sensorXTotal;
        bundles.sensorYTotal = sensorYTotal;
        return bundles;
    }


    private void moveView(float x, float y) {

        // accumulatedX keeps the sum of the X steps passed in.
        accumulatedX += x;

        // X is subtracted and Y added, so a positive X step moves the view left and a positive Y
        // step moves it down.
        setX(getX() - x);
        setY(getY() + y);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onAttachedToWindow() {
        // Registration needs both the manager from setCanSensorAnim and the flag, and uses the
        // normal delay rate.
        if (null != sensorManager && canSensorAnim) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters whenever a manager exists, whatever canSensorAnim holds, so a detached view
        // receives no readings.
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }
}
