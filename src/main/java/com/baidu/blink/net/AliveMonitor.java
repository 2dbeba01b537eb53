package com.baidu.blink.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.services.WakeupHeartService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.PreferenceUtil;

/**
 * Watches the tunnel while it is open: every keep-alive interval an alarm starts
 * WakeupHeartService with WAKEUP_CHECK, which reconnects when the user is not logged in and
 * otherwise arms the next check.
 */
public class AliveMonitor {

    public static final String ACTION_WAKEUP_CHECK = "com.baidu.blink.i.intent.WAKEUP_CHECK";
    private static final String TAG = "AliveMonitor";
    private static final AliveMonitor instance = new AliveMonitor();

    private AliveMonitor() {
    }

    public static AliveMonitor getInstance() {
        return instance;
    }

    public void startMonitorProcess() {
        postMonitorAlarm();
    }

    public void stopMonitorProcess() {
        AlarmManager am = alarmManager();
        if (am != null) {
            am.cancel(checkIntent());
        }
    }

    public void postMonitorAlarm() {
        AlarmManager am = alarmManager();
        if (am == null) {
            return;
        }
        long interval = PreferenceUtil.getKeepAlive() * 1000L;
        BlkLogUtil.i(TAG, "post monitor alarm in " + interval + " ms");
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, checkIntent());
    }

    private static AlarmManager alarmManager() {
        return BlinkApplication.context == null ? null
                : (AlarmManager) BlinkApplication.context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent checkIntent() {
        Intent intent = new Intent(BlinkApplication.context, WakeupHeartService.class);
        intent.setAction(ACTION_WAKEUP_CHECK);
        intent.putExtra("IS_CONTINUE", true);
        return PendingIntent.getService(BlinkApplication.context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
