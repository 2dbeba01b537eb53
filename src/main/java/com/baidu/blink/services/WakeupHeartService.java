/*
 * Handles keep-alive intents one at a time on the IntentService worker thread. A WAKEUP_EVENT
 * reschedules the wakeup and timeout alarms through KeepAliveManager and sends a keep-alive over
 * the Tunnel. A WAKEUP_TIMEOUT forces a reconnect, as does a WAKEUP_CHECK that finds no login
 * while the user has not logged out. Each intent is then completed through WakeupEventReceiver.
 * lastSendTime is static state shared by these branches.
 */
package com.baidu.blink.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.net.AliveMonitor;
import com.baidu.blink.net.KeepAliveManager;
import com.baidu.blink.net.Tunnel;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.msg.ipc.BlkBusData;

public class WakeupHeartService extends IntentService {

    /**
     * Milliseconds that reConnect sleeps after reopening the tunnel.
     */
    private static final long INTERVAL_WAIT = 30000;

    private static final String TAG = WakeupHeartService.class.getSimpleName();

    /**
     * Set when the class loads and reset by each wakeup or timeout; elapsedRealtime keeps counting
     * through device sleep.
     */
    static long lastSendTime = SystemClock.elapsedRealtime();

    public WakeupHeartService() {
        super("WakeupHeartService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BlkLogUtil.d("TunnelTest", "    [keep alive]!" + intent.getAction());

        if("com.baidu.blink.intent.WAKEUP_EVENT".equals(intent.getAction())){
            // Whole seconds since the last wakeup or timeout; for example 95400 ms gives 95.
            int interval = (int) ((SystemClock.elapsedRealtime() - lastSendTime) / 1000);
            lastSendTime = SystemClock.elapsedRealtime();

            KeepAliveManager.getInstance().postWakeupAlarm("send heart continue");
            // Both alarms are rescheduled before the keep-alive is sent.
            KeepAliveManager.getInstance().postTimeoutAlarm("send keepAlive check timeout");
            BlkLogUtil.i(TAG, "send headt beat keep alive");
            Tunnel.getInstance().sendKeepAlive();
        }

        if("com.baidu.blink.intent.WAKEUP_TIMEOUT".equals(intent.getAction())) {
            long d = SystemClock.elapsedRealtime() - lastSendTime;
            lastSendTime = SystemClock.elapsedRealtime();
            BlkLogUtil.e(TAG, "wakeup 心跳超时！尝试重连  d=" + d);
            reConnect();
        }


        if("com.baidu.blink.i.intent.WAKEUP_CHECK".equals(intent.getAction())){
            // A missing extra counts as true, so monitoring continues by default.
            boolean isContinue = intent.getBooleanExtra("IS_CONTINUE", true);
            // Reconnects only when not logged in and the current user has not logged out;
            // otherwise, if asked to continue, it re-arms the AliveMonitor alarm.
            if( ! RemoteBus.getInstance().isLogin() && !AccountUtil.getInstance().isNowUserLogout()) {
                reConnect();
            }else if(isContinue) {
                AliveMonitor.getInstance().postMonitorAlarm();
            }
        }

        // Runs after every branch, including reConnect's sleep, so the wakeful hold lasts through
        // that wait.
        KeepAliveManager.WakeupEventReceiver.completeWakefulIntent(intent);
    }

    private void reConnect() {
        RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_HAND_SHAKE_FAILED);
        RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.CONNECTING);
        Tunnel.getInstance().resetRetry();
        Tunnel.getInstance().reOpen("Get ACTION_RESTART_NET_SERVICE");
        try {
            // Blocks the worker thread for 30 s, so later intents for this service wait behind it.
            Thread.sleep(INTERVAL_WAIT);
        } catch (InterruptedException e) {
            BlkLogUtil.i(TAG, e.toString());
        }
        BlkLogUtil.i(TAG, "ACTION_WAKEUP_TIMEOUT finished... wakelock release");
    }

    /**
     * start Service
     * @param action
     * @param isContinue 是否持续监测
     */
    public static void startService(String action, boolean isContinue){
        Intent intent = new Intent(BlinkApplication.context, WakeupHeartService.class);
        // Only the WAKEUP_CHECK branch reads this extra.
        intent.putExtra("IS_CONTINUE", isContinue);
        intent.setAction(action);
        BlinkApplication.context.startService(intent);
    }

    public static void stopService(){
        Intent intent = new Intent(BlinkApplication.context, WakeupHeartService.class);
        BlinkApplication.context.stopService(intent);
    }

}
