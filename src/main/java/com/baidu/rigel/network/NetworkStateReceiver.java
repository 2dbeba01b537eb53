/*
 * Debounces connectivity broadcasts and then reports whether Wi-Fi or mobile data is connected.
 * Each broadcast cancels the pending check and schedules a fresh NetworkStatusRunnable 700 ms
 * later on the handler, so a burst of broadcasts leads to one check after the last of them. The
 * check posts an EventMessage through EventNotifier with code 101 when online and 100 when
 * offline. release removes everything queued on the handler and drops both the handler and the
 * pending task.
 */
package com.baidu.rigel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.events.EventMessage;
import com.baidu.rigel.events.EventNotifier;
import com.baidu.rigel.util.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the receiver, and
     * the delayed checks run on that thread.
     */
    private Handler handler = new Handler();

    private NetworkStatusRunnable pendingTask;

    final void checkNetworkState() {
        Context context = ChatConfig.getInstance().getContext();
        // Without a context in ChatConfig nothing is posted at all.
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo =
                    connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isOnline = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;

            networkInfo =
                    connMgr.
                            getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // && binds tighter than ||, so this is mobile-connected OR the earlier Wi-Fi result;
            // either network being connected counts as online.
            isOnline = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED || isOnline;

            Logger.info("", "NetworkStatusRunnable " + isOnline);

            if (isOnline) {
                EventNotifier.getInstance().post(new EventMessage(101, null));
            } else {
                EventNotifier.getInstance().post(new EventMessage(100, null));
            }
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pendingTask = null;
        handler = null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        handler.removeCallbacks(pendingTask);
        pendingTask = new NetworkStatusRunnable(this);
        handler.postDelayed(pendingTask, 700);
    }
}
