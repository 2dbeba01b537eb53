/*
 * Turns raw sensor tilt angles into a stable right-angle orientation and notifies registered
 * listeners when it changes. One shared instance owns a single OrientationEventListener subclass,
 * which the first start call creates with the application context. Each reading is snapped to 0,
 * 90, 180 or 270, or dropped if it is transitional, then pushed into a three-slot history. A
 * changed value reaches listeners only when all three slots agree and system auto-rotate is on,
 * and the most recently added listener is called first.
 */
package com.baidu.bainuo.nativehome.video.orientation;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class OrientationMonitor {
    private static OrientationMonitor instance;

    /**
     * Readings within 15 degrees of a right angle snap to it. With this value, remainders 16 to 74
     * after dividing by 90 are discarded as transitional.
     */
    private static int edgeThreshold = 15;
    private SensorOrientationListener listener;
    /**
     * Starts at 0, so a first stable reading of 0 never triggers a callback.
     */
    private int lastOrientation;// 最近一次通知给监听器的稳定方向
    /**
     * Starts as all zeros, so before any sample is accepted the stable orientation reads 0. A new
     * orientation needs three accepted samples in a row before the history counts as stable.
     */
    private int[] orientationHistory = new int[3];//一个缓冲区(orientation -> orientationHistory)，缓存最近几次采样的方向
    private Context appContext;

    // 方向改变监听器列表
    private final List<OrientationChangeListener> listeners = new ArrayList<OrientationChangeListener>();

    private OrientationMonitor() {
    }

    /**
     * Lazily creates the shared instance. The null check is repeated inside the lock so that two
     * racing first callers still create only one.
     */
    public static OrientationMonitor getInstance() {
        if (instance == null) {
            synchronized (OrientationMonitor.class) {
                if (instance == null) {
                    instance = new OrientationMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 开始侦听旋转角度的变化
     */
    public void start(Context context) {
        // A null context is silently ignored. A repeated start overwrites appContext but reuses
        // the existing sensor listener and just enables it again.
        if (null != context) {
            // 使用appContext
            appContext = context.getApplicationContext();
            if (null == listener) {
                listener = new SensorOrientationListener(appContext);
            }
            listener.enable();
        }
    }

    /**
     * 停止侦听旋转角度的变化
     */
    public void stop() {
        if (null != listener) {
            // Only the sensor is switched off. The history, lastOrientation and the listener list
            // are kept, so a later start continues from the old buffer.
            listener.disable();
        }
    }

    /**
     * 获取最近一次吸附后的旋转角度（0、90、180、270）。
     * 如果系统没有打开自动旋转，总是返回0度
     */
    public int getStableOrientation() {
        // Returns the newest accepted snapped sample, which three matching readings may not have
        // confirmed yet.
        return isAutoRotateEnabled() ? orientationHistory[orientationHistory.length - 1] : 0;
    }

    /**
     * 设置方向变化监听器
     */
    public void addListener(OrientationChangeListener orientationChangeListener) {
        // Adding a listener that is already registered (by equals) does nothing.
        if (orientationChangeListener != null && !listeners.contains(orientationChangeListener)) {
            listeners.add(orientationChangeListener);
        }
    }

    /**
     * 检查系统设备的自动旋转是否被打开。读取设置出错时视为已打开。
     */
    private boolean isAutoRotateEnabled() {
        try {
            // Before start, appContext is null, so this returns false. A missing setting also
            // counts as off because of the default 0.
            return appContext != null
                    && Settings.System.getInt(appContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * 移除方向变化监听器
     */
    public void removeListener(OrientationChangeListener orientationChangeListener) {
        if (null != orientationChangeListener) {
            listeners.remove(orientationChangeListener);
        }
    }

    /**
     * 判定朝向值是否过渡方向；如果处于过渡方向返回Integer.MIN_VALUE；否则吸附到0，90，180，270四个典型值
     * <p/>
     * 每个象限内距离直角超过edgeThreshold度的区域算作过渡区。
     * <p/>
     * 输入朝向参数的范围 (-360,+360)
     */
    private int snapToRightAngle(int orientation) {
        // The sensor reports this when it cannot tell the orientation, for example when the device
        // lies flat.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return Integer.MIN_VALUE;
        }
        //首先标准化角度到[0,360)
        orientation = (orientation + 360) % 360;
        //除以90度后的余数[0,89]
        int residue = orientation % 90;
        // For example, 110 has remainder 20 and is rejected, while 100 (remainder 10) and 170
        // (remainder 80) are kept.
        if (residue > edgeThreshold && residue < 90 - edgeThreshold) {
            //落在象限过渡区，则算作无效角度
            return Integer.MIN_VALUE;
        }
        //靠近下一个直角时吸附到下一个直角，否则吸附到当前直角
        int rightAngle = (residue >= edgeThreshold && residue >= 90 - edgeThreshold ? 90 : 0);
        return (orientation - residue + rightAngle) % 360;
    }

    private void pushOrientation(int orientation) {
        // Shifts every slot one place toward index 0, which drops the oldest sample so the newest
        // can go in the last slot.
        System.arraycopy(orientationHistory, 1, orientationHistory, 0, orientationHistory.length - 1);
        orientationHistory[orientationHistory.length - 1] = orientation;
    }

    // 检查缓冲区是否处于稳定状态（内部N次采样数值完全相等）
    private boolean isHistoryStable() {
        // Compares each slot with the first. The buffer has a fixed length of three.
        int firstValue = orientationHistory[0];
        for (int i = 1; i < orientationHistory.length; i++) {
            if (orientationHistory[i] != firstValue) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads and writes the monitor's history, lastOrientation and listener list directly on the
     * thread that delivers sensor callbacks.
     */
    private class SensorOrientationListener extends OrientationEventListener {

        SensorOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            final int cleanedOrientation = snapToRightAngle(orientation);
            // 过渡方向，忽略本次采样
            if (cleanedOrientation == Integer.MIN_VALUE) {
                return;
            }
            // 新的方向数值入缓冲栈
            pushOrientation(cleanedOrientation);
            // 缓存内容全等（稳定）
            if (isHistoryStable() && isAutoRotateEnabled()) {
                // 稳态数据变化
                if (cleanedOrientation != lastOrientation) {
                    // Updated only while auto-rotate is on, so turning auto-rotate off freezes the
                    // last reported value.
                    lastOrientation = cleanedOrientation;
                    // 回调监听器，通知
                    for (int i = listeners.size() - 1; i > -1; i--) {
                        // Walks the list backwards, so a listener that removes itself during its
                        // callback does not cause the next one to be skipped.
                        listeners.get(i).onOrientationChanged(lastOrientation);
                    }
                }
            }
        }
    }

    /**
     * 方向监听器
     */
    public interface OrientationChangeListener {

        /**
         * 方向改变
         * @param orientation 新的方向
         */
        void onOrientationChanged(int orientation);
    }
}
