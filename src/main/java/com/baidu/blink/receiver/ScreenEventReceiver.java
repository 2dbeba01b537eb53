/*
 * On a screen-on broadcast, asks WakeupHeartService to run a wake-up heartbeat check. It acts only
 * when the broadcast is handled on a thread whose name contains "remote", and at most once every
 * 30 seconds.
 */
package com.baidu.blink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.blink.services.WakeupHeartService;
import com.baidu.blink.utils.BlkLogUtil;

/**
 * 监听屏幕唤醒
 *
 * 此广播为系统通用广播
 */
public class ScreenEventReceiver extends BroadcastReceiver {

    private static final String TAG = ScreenEventReceiver.class.getSimpleName();

    private static final long INTERVAL = 30*1000L;

    /**
     * Set when the class loads, so a screen-on within 30 s of loading is ignored. Loaded at 0 ms
     * with the screen on at 10000 ms gives 0 + 30000 < 10000, which is false.
     */
    private static long lastReceiveTime = System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if(Thread.currentThread().getName() != null && Thread.currentThread().getName().contains("remote")){
                if(lastReceiveTime+ INTERVAL < System.currentTimeMillis()){
                    BlkLogUtil.i(TAG, "Screen On check heart");
                    // Updated only when a check fires, so repeated screen-ons inside the window do
                    // not push the window forward.
                    lastReceiveTime = System.currentTimeMillis();
                    WakeupHeartService.startService("com.baidu.blink.i.intent.WAKEUP_CHECK", false);
                }
            }
        }
    }
}
