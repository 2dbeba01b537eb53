/*
 * Judges network speed from finished downloads. Records posted through addDownRecord are handed to
 * a SpeedSampler on the main thread, and a connectivity receiver resets the sampler when the
 * network type string changes. Both sampler updates, process and reset, go through the main-looper
 * Handler, so they run in posting order on one thread. start registers the receiver and stop
 * unregisters it; until start runs, network changes do not clear old samples.
 */
package com.baidu.ultranet.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SpeedAnalyst implements Analyst {
    private static final String TAG = "ultranet_analyst_speed";

    private static final int MSG_DOWN_RECORD = 1;
    private static final int MSG_NETWORK_CHANGED = 2;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWN_RECORD:
                    if (msg.obj instanceof DownloadRecord) {
                        speedSampler.process((DownloadRecord) msg.obj);
                    }

                    break;

                case MSG_NETWORK_CHANGED:
                    speedSampler.reset();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The network type string last seen, set at construction and updated by the receiver to detect
     * changes.
     */
    String network;
    final NetworkInfoHelper helper;

    final SpeedSampler speedSampler;

    private NetworkChangeReceiver networkChangeReceiver;

    private Context context;

    SpeedAnalyst(Context context, NetworkInfoHelper helper) {
        this.context = context;
        speedSampler = new SpeedSampler();
        this.helper = helper;

        network = helper.getNetworkInfo();
    }

    public boolean isSpeedSlow() {
        // A speed of exactly 70 does not count as slow; only values strictly below 70 do.
        return speedSampler.getDownloadSpeed() < 70d;
    }

    public void addDownRecord(DownloadRecord record) {
        if (record == null) {
            return;
        }

        // Posted instead of processed directly, so the sampler is updated only on the main thread.
        handler.obtainMessage(MSG_DOWN_RECORD, record)
                .sendToTarget();
    }

    @Override
    public void start() {
        Context context = this.context;
        // The null check means repeated start calls register only one receiver.
        if (context != null && networkChangeReceiver == null) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkChangeReceiver, filter);
        }
    }

    @Override
    public void stop() {
        Context context = this.context;
        if (context != null) {
            try {
                NetworkChangeReceiver temp = networkChangeReceiver;
                // The field is cleared before unregistering, so a later start can register a new
                // receiver even if unregistering throws, for example when the receiver was never
                // registered.
                networkChangeReceiver = null;
                if (temp != null) {
                    context.unregisterReceiver(temp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** Clears the speed samples when the network type changes. */
    static class NetworkChangeReceiver extends BroadcastReceiver {

        final SpeedAnalyst analyst;

        NetworkChangeReceiver(SpeedAnalyst analyst) {
            this.analyst = analyst;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(intent.getAction())) {
                String n2 = analyst.helper.getNetworkInfo();

                // A reset is sent only when the type string differs, for example "wifi" to "4g". A
                // broadcast that leaves it at "4g" keeps the samples.
                if (n2 == null || !n2.equals(analyst.network)) {
                    analyst.handler.obtainMessage(MSG_NETWORK_CHANGED)
                            .sendToTarget();
                }

                analyst.network = n2;
            }
        }

    }

}
