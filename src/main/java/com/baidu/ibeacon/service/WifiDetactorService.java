/*
 * Each start request runs refresh of the application's WifiEnvironment on a new thread, then stops
 * itself with that request's id; START_NOT_STICKY means it is not restarted if killed meanwhile.
 */
package com.baidu.ibeacon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.wifi.app.WifiEnvironment;

/**
 * Looks at the Wi-Fi around once each time it is started, and stops.
 */
public class WifiDetactorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final WifiEnvironment environment = IBeaconApplication.getInstance(this).getEnvironment();
        new Thread(new Runnable() {
            @Override
            public void run() {
                environment.refresh();
                // stopSelf(startId) stops the service only if no newer start request has arrived,
                // so a later refresh is not cut off.
                stopSelf(startId);
            }
        }, "wifi-check").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
