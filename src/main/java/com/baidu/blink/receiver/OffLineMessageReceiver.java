package com.baidu.blink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.services.MessageReceiverService;
import com.baidu.blink.utils.BlkLogUtil;

/**
 * Woken by RemoteBus when a packet arrives while no client is bound: starts the client side again,
 * which binds to the network process; RemoteBus then delivers the packet to it.
 */
public class OffLineMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = BlinkApplication.getIntentFilterName() + ".intent.OFFLINE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            BlkLogUtil.i("OffLineMessageReceiver", "message while no client is bound, start the client");
            MessageReceiverService.startService(context, "offline message");
        }
    }
}
