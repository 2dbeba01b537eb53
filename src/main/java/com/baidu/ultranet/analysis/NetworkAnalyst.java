/*
 * Provides one process-wide analyst that joins connection type, signal strength and measured
 * download speed into a single weak-network verdict, which the dispatcher reads to size its caps.
 * start and stop simply drive the signal and speed analysts.
 */
package com.baidu.ultranet.analysis;

import android.content.Context;

public class NetworkAnalyst implements Analyst {
    private final NetworkInfoHelper helper;

    private final SpeedAnalyst speed;
    private final SignalAnalyst signal;

    private final Context context;

    private static volatile NetworkAnalyst sInstance;

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used;
     * contexts passed in later calls are ignored.
     */
    public static NetworkAnalyst getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkAnalyst.class) {
                if (sInstance == null) {
                    sInstance = new NetworkAnalyst(context);
                }
            }
        }

        return sInstance;
    }

    private NetworkAnalyst(Context context) {
        // The application context is kept so the singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        helper = new NetworkInfoHelper(this.context);

        signal = new SignalAnalyst(this.context);
        speed = new SpeedAnalyst(this.context, helper);
    }

    public SpeedAnalyst speedAnalyst() {
        return speed;
    }

    public NetworkInfoHelper networkInfoHelper() {
        return helper;
    }

    public boolean isNetworkWeak() {
        // Any one condition suffices: a 2G connection, a signal below the threshold, or a slow
        // measured speed.
        return helper.getNetworkType() == NetworkInfoHelper.TYPE_2G || signal.isSignalWeak() || speed.isSpeedSlow();
    }

    @Override
    public void start() {
        signal.start();
        speed.start();
    }

    @Override
    public void stop() {
        signal.stop();
        speed.stop();
    }

}
