/*
 * Template for notification services. onCreate calls the subclass's initContext and then loads the
 * default prefs. onStart asks isEnabled: if true, it prepares an auto-cancelling notification with
 * sound and ticker text and calls runTask(startId), and if false it stops that start. Subclasses
 * must set context in initContext because onDestroy removes it from ActivityCollector.
 */
package com.alvatix.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.alvatix.R;
import com.alvatix.manager.ActivityCollector;

abstract public class BaseNtService extends Service {

    protected Notification notification;
    protected Context context;
    protected SharedPreferences prefs;

    protected abstract void runTask(int startId);

    protected abstract boolean isEnabled();

    protected abstract void initContext();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initContext runs before prefs is assigned, so it must not read prefs.
        initContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().remove(context);
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);

        if (isEnabled()) {
            notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.nts_icon;
            notification.tickerText = getResources().getString(R.string.notifyBarTickerText);
            notification.when = System.currentTimeMillis();
            notification.defaults = Notification.DEFAULT_SOUND;

            // runTask owns the start from here and must see that stopSelf(startId) is called.
            runTask(startId);
        } else {
            stopSelf(startId);
        }
    }
}
