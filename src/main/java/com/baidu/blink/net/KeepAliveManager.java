/*
 * Keeps the long connection alive by scheduling wake-up alarms through AlarmManager and turning
 * each alarm broadcast into a wakeful start of WakeupHeartService. startKeepAlive clears any
 * earlier state, registers the receiver and posts the first wake-up alarm. Each alarm fires once,
 * and posting a new one first cancels the pending one because both use the same cached
 * PendingIntent. A separate timeout alarm is armed by postTimeoutAlarm and cancelled by
 * getKeepAliveAsk when a push arrives, which also stamps lastReceiveTime. checkAliveTask compares
 * that stamp with the keep-alive interval plus 30 seconds and, when it is stale, forces a wake-up
 * two seconds later.
 */
package com.baidu.blink.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.services.WakeupHeartService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.PreferenceUtil;

/**
 * 保活策略管理器
 */
public class KeepAliveManager {

    private static final String TAG = "KeepAliveManager";

    private static volatile KeepAliveManager instance = null;

    private static AlarmManager mAlarmManager;

    private static PendingIntent mPendingIntent;

    private static PendingIntent mTimeoutIntent;

    /**
     * One receiver instance is kept so that unregisterReceiver removes exactly the object that
     * registerReceiver added.
     */
    private WakeupEventReceiver receiver= new WakeupEventReceiver();

    /**
     * Wall-clock time of the last push in ms; 0 means none since startKeepAlive, so the next
     * checkAliveTask always counts as timed out.
     */
    private static long lastReceiveTime = 0;

    private KeepAliveManager() {

    }

    public static KeepAliveManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        }
        return instance;
    }

    public void startKeepAlive() {
        lastReceiveTime = 0;
        // Stopping first drops the old registration and both pending alarms, so repeated starts do
        // not register the receiver twice or leave stale alarms behind.
        stopWakeupProcess();
        startWakeupProcess();
    }

    /**
     * 接受到push,意味着链路是通的，将超时定时器取消
     */
    public void getKeepAliveAsk() {
        BlkLogUtil.d(TAG, "cancel time out !");
        cancelTimeoutAlarm();
        lastReceiveTime = System.currentTimeMillis();
    }

    /**
     * alarm 发送的check alive task
     */
    public void checkAliveTask() {
        // The interval is in seconds, so with a keep-alive of 60 the limit is 60 * 1000 + 30000 =
        // 90000 ms since the last push.
        if (System.currentTimeMillis() - lastReceiveTime > PreferenceUtil.getKeepAlive() * 1000 + 30 * 1000) {//超时30s
            BlkLogUtil.i(TAG, "checkAliveTask time out start waker");
            // Restamping here means later checks within the next window do not post another early
            // wake-up.
            lastReceiveTime = System.currentTimeMillis();
            postWakeupAlarm("check alive", 2000);
        }
    }

    private void registerReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.baidu.blink.intent.WAKEUP_EVENT");
        intentfilter.addAction("com.baidu.blink.intent.WAKEUP_TIMEOUT");
        BlinkApplication.context.registerReceiver(receiver, intentfilter);
    }

    private void unregisterReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
        // registered, as on the first startKeepAlive; that case is ignored.
        try {
            BlinkApplication.context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    private void startWakeupProcess() {
        registerReceiver();
        postWakeupAlarm("startWakeupProcess");
    }

    public void stopWakeupProcess() {
        unregisterReceiver();
        cancelWakeupAlarm();
        cancelTimeoutAlarm();
    }

    /**
     * Created lazily from the application context and cached for all later alarm calls.
     */
    private static AlarmManager getAlarmManager() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) BlinkApplication.context.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    private static void cancelWakeupAlarm() {
        try {
            getAlarmManager().cancel(getIntent());
        } catch (Exception e) {
            BlkLogUtil.e(TAG, "cancel alarm failed", e);
        }
    }

    private static void cancelTimeoutAlarm() {
        try {
            getAlarmManager().cancel(getTimeoutIntent());
        } catch (Exception e) {
            BlkLogUtil.e(TAG, "cancel timeout failed", e);
        }
    }

    private static PendingIntent getIntent() {
        if (mPendingIntent == null) {
            Intent intent = new Intent("com.baidu.blink.intent.WAKEUP_EVENT");
            // The PendingIntent is cached so cancel() gets the same object that set() used. The
            // two intents share request code 0 but differ in action, so they stay distinct alarms.
            mPendingIntent = PendingIntent.getBroadcast(BlinkApplication.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPendingIntent;
    }

    private static PendingIntent getTimeoutIntent() {
        if (mTimeoutIntent == null) {
            Intent intent = new Intent("com.baidu.blink.intent.WAKEUP_TIMEOUT");
            mTimeoutIntent = PendingIntent.getBroadcast(BlinkApplication.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mTimeoutIntent;
    }

    public void postWakeupAlarm(String cause) {
        int interval = PreferenceUtil.getKeepAlive() * 1000;
        postWakeupAlarm(cause, interval);
    }

    public void postWakeupAlarm( String cause,int interval) {
        cancelWakeupAlarm();
        BlkLogUtil.i(TAG, "post wakeup alarm, cause:" + cause + ", next interval is " + interval);
        // elapsedRealtime keeps counting while the device sleeps, which matches the
        // ELAPSED_REALTIME_WAKEUP type used below.
        long triggerAtTime = SystemClock.elapsedRealtime() + interval;
        // From API 19 on, set() may be batched and delayed by the system, so setExact is used to
        // keep the interval.
        if (isKitKatOrLater()) {
            getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                    getIntent());
        } else {
            getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                    getIntent());
        }
    }

    public void postTimeoutAlarm( String cause) {
        cancelTimeoutAlarm();
        int interval = PreferenceUtil.getKeepAliveTimeout() * 1000;
        BlkLogUtil.i(TAG, "post timeout alarm, cause:" + cause + ", next interval is " + interval);
        long triggerAtTime = SystemClock.elapsedRealtime() + interval;
        if (isKitKatOrLater()) {
            getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                    getTimeoutIntent());
        } else {
            getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                    getTimeoutIntent());
        }
    }

    public static boolean isKitKatOrLater() {
        // JELLY_BEAN_MR2 is API 18, so this is true for API 19 (KitKat) and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static class WakeupEventReceiver extends WakefulBroadcastReceiver {
        /**
         * Per-receiver time of the last forwarded broadcast, used only to measure and log the gap
         * between alarms.
         */
        long lastSendTime = System.currentTimeMillis();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long d = System.currentTimeMillis() - lastSendTime;
                BlkLogUtil.i(TAG, "wakeup 时钟唤起... d=" + d / 1000l + "s,action =" + intent.getAction());
                lastSendTime = System.currentTimeMillis();
                // A second broadcast in the same millisecond gives d == 0 and is not forwarded, so
                // the service is not started twice for it.
                if (d != 0) {
                    Intent mIntent = new Intent(context, WakeupHeartService.class);
                    mIntent.setAction(intent.getAction());
                    // startWakefulService holds a wake lock until the service releases it with
                    // completeWakefulIntent. The original action tells the service whether this
                    // was a wake-up or a timeout.
                    startWakefulService(context, mIntent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
}
