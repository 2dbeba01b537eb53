/*
 * Turns wifi, connectivity, boot and package broadcasts into network status updates, UI
 * notifications and network service restarts. Network changes go through checkAndNotify. It posts
 * NetAvailabeTask after 500 ms when a network is found, or NetOffTask after MAX_SILENCE_DURATION
 * when none is found and offline reporting is allowed. Enabling wifi starts a RetryTask loop that
 * keeps checking until a network is found or 60 retries pass. The tasks run on the main looper and
 * share static state (retry, retryCount, the offline task) across receiver instances.
 */
package com.baidu.blink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.baidu.blink.BlinkControler;
import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.UsersDBUtil;
import com.baidu.blink.logic.LoginLogic;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.ipc.BlkClientBus;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.DeviceInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import com.baidu.blink.msg.ipc.BlkBusData;

/**
 * 1.处理网络状态的变化
 */
public class SystemEventReceiver extends BroadcastReceiver {

    private static final String TAG = "SystemEventReceiver";
    private static final Lock SLOCK = new ReentrantLock(true);

    /**
     * Bound to the main looper, so both tasks run on the UI thread even when checkAndNotify is
     * called from RetryTask's background thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every receiver instance shares this one object, and removeCallbacks in
     * checkAndNotify cancels an offline notice posted during an earlier broadcast.
     */
    private static final NetOffTask mNetOffTask = new NetOffTask();
    private NetAvailabeTask mNetAvailabeTask = new NetAvailabeTask();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is handled until the application has set its context, which the preference
        // access below uses.
        if(BlinkApplication.context == null){
            return;
        }
        // Only the ENABLED case sets this, so a disabled or other wifi-state intent also reaches
        // the block below. Since its action matches none of the cases there, it is logged as
        // unexpected.
        boolean wifiReceiver = false;

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                case WifiManager.WIFI_STATE_ENABLED:
                    BlkLogUtil.i(TAG, "网络WIFI_STATE_ENABLED");
                    wifiReceiver = true;
                    // Resets the shared retry state before a new polling run, because wifi can be
                    // enabled before a usable connection exists.
                    retry = true;
                    retryCount = 0;
                    check(context);

                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    BlkLogUtil.i(TAG, "网络WIFI_STATE_DISABLED");
                    BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;
                    // The status is marked offline at once. The UI is only told after 20 s if
                    // checkAndNotify finds no network, and it posts the available task instead if
                    // another network is still up.
                    checkAndNotify(context, true);
                    break;
                default:
                    break;
            }
        }

        if(!wifiReceiver){
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                BlkLogUtil.i(TAG, "CONNECTIVITY_ACTION");
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null){
                    if ("MOBILE".equals(info.getTypeName()) && info.getState() != null){
                        if ("CONNECTED".equals(info.getState().toString())){
                            BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;
                        }
                    }
                    // && binds tighter than ||, so this returns on a wifi disconnect, or on a wifi
                    // connect while appStatus is LOGIN_READLY.
                    if ("WIFI".equals(info.getTypeName()) && info.getState() != null && "DISCONNECTED".equals(info.getState().toString())
                            || ("WIFI".equals(info.getTypeName()) && info.getState() != null && "CONNECTED".equals(info.getState().toString())
                            && BlinkApplication.appStatus==BlkBusData.BlkAppStatus.LOGIN_READLY)){
                        return;
                    }
                    BlkLogUtil.d(TAG,"info.getTypeName()" + info.getTypeName());
                    BlkLogUtil.d(TAG,"getSubtypeName()" + info.getSubtypeName());
                    BlkLogUtil.d(TAG,"getState()" + info.getState());
                    BlkLogUtil.d(TAG,"getDetailedState()" + info.getDetailedState().name());
                    BlkLogUtil.d(TAG,"getDetailedState()" + info.getExtraInfo());
                    BlkLogUtil.d(TAG,"getType()" + info.getType());
                }

                // Reached for every connectivity change not filtered out above, including one
                // whose network info is null.
                checkAndNotify(context, true);
            }else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
                executeStart("system bootup");
            }else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
                BlkLogUtil.d(TAG, "package update!");
                SharedPreferences sp = BlinkApplication.context.getSharedPreferences("global", Context.MODE_PRIVATE);
                // commit writes synchronously, so the cleared "global" preferences are stored
                // before the network service restarts.
                sp.edit().clear().commit();
                executeStart("software updated");
            }else if(Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction())){
                BlkLogUtil.d(TAG, "data cleared");
            }else{
                BlkLogUtil.d(TAG, "unexpected intent:"+intent.getAction());
            }
        }

    }


    private static long  globalTag;
    /**
     * Exceptions from the restart are caught and logged, so a failed restart never escapes
     * onReceive.
     */
    private void executeStart(final String msg){
            try{
                NetworkService.restartNetworkService("SystemEventReceiver " + msg);
            }catch(Exception e){
                BlkLogUtil.e(TAG, e.toString());
            }
    }

    /**
     * 如果wifi打开只是没连上网络则要检测一下
     * @param context
     */
    private void check(Context context) {
        // The 1500 passed here is the sleep in doInBackground, which sets the pace of polling.
        new RetryTask(context).execute(1500L);
    }

    /**
     * With a network available, it cancels any pending offline notice, schedules the available
     * task 500 ms later and stops the retry loop. Without one, it schedules the offline notice
     * only when onOff is true.
     */
    private void checkAndNotify(Context context, boolean onOff){
        BlkLogUtil.i(TAG, DeviceInfo.getInstance().isNetworkAvaible(context)? "有网":"无网");
        if (DeviceInfo.getInstance().isNetworkAvaible(context)) {
            handler.removeCallbacks(mNetOffTask);
            handler.postDelayed(mNetAvailabeTask, 500L);
            retry = false;
        } else if (onOff) {
            // The 20000 ms delay lets a short drop be cancelled by a later successful check before
            // the UI is told.
            handler.postDelayed(mNetOffTask, MAX_SILENCE_DURATION);
            BlkLogUtil.i(TAG, "10秒后通知UI....");
        }

    }

    private static final long MAX_SILENCE_DURATION = 20 * 1000;

    /**
     * Inner (non-static) class, so each receiver instance owns its own task.
     */
    private class NetAvailabeTask implements Runnable {
        public long localTag;

        @Override
        public void run() {
            BlkLogUtil.d(TAG, "通知UI网络到达");
            BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.CONNECTION_OK;
            User lastUser = UsersDBUtil.getInstance().getLastUser();
            if(lastUser != null){
                // Auto-login is skipped when the controller is not initialised or the remote
                // socket is already on. When lastUser is null, only the status above changes.
                if(!BlinkControler.getInstance().isInit() || BlkClientBus.getInstance().isRemoteSocketOn()){
                    BlkLogUtil.i(TAG, "忽略开启网络！" + lastUser);
                }else{
                    BlkLogUtil.i(TAG, "尝试自动登录");
                    // Login is attempted when the last user is flagged as logged in (isLogin == 1)
                    // or LoginLogic already has a login user. The user is handed over through
                    // needToLoginUser before the restart.
                    if(lastUser.isLogin == 1 || LoginLogic.getInstance().hasLoginUser()){
                        LoginLogic.getInstance().needToLoginUser = lastUser;
                        executeStart("开启网络！");
                        BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NETWORK_AVAILABLE);
                    }
                }
            }
        }
    }

    /**
     * Marks the app offline, stops the tunnel and tells the UI the network failed, in that order.
     */
    private static class NetOffTask implements Runnable {
        @Override
        public void run() {
            BlkLogUtil.i(TAG, "通知UI显示掉线");
            BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;
            NetworkService.stopTunnel("SystemEventReceiver无网络");
            BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NETWORK_EXCEPTION);
        }
    }

    /**
     * Static, so a network found by any check stops the polling loop that enabling wifi started.
     */
    private static boolean retry = true;

    private static int retryCount = 0;

    /**
     * 如果wifi开启，但是不能立即上网，所以要有个接口去判断
     */
    class RetryTask extends AsyncTask<Long, Integer, String> {
        private Context context;

        public RetryTask(Context context) {
            this.context = context;
        }

        /**
         * Checks with onOff false, so polling never schedules an offline notice, then sleeps off
         * the interval in the background.
         */
        @Override
        protected String doInBackground(Long... wait) {
            try {
                BlkLogUtil.i("", "网络状态检测，重试" + retryCount + "次");
                checkAndNotify(context, false);
                Thread.sleep(wait[0]);
            } catch (InterruptedException e) {
                BlkLogUtil.e(TAG, "", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // retryCount is tested before it is incremented, so runs happen at counts 0 to 60,
            // which is 61 checks. At 1.5 s each, that is about 91 s of polling.
            if (!retry || retryCount >= 60) {
                BlkLogUtil.d("", "停止网络状态检测");
            }else{
                check(context);
            }
            retryCount++;
        }
    }

}
