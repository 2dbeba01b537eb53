/*
 * Broadcast receiver that only logs a debug line under the tag "Wakeup" for each intent it
 * receives, ignoring both the context and the intent contents.
 */
package com.baidu.cyvoto.component.servicebridge.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.tuan.core.util.Log;

public class WakeupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Wakeup", "Received Wakeup Broadcast!");
    }
}
