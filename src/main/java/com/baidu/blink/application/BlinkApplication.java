/*
 * Holds process-wide Android state in statics: the Context, a Handler, the saved user names and
 * the app's connection status. initialize stores the context and runs onCreate on the singleton.
 * onCreate records the screen size, turns off the JVM preference for IPv6 addresses, loads
 * preferences, replaces the Handler and starts the message and remote-session services.
 * Network/boot and screen on/off receivers are registered only when the current process name is
 * found and lacks ":remote". checkAppStatus restarts the network service when the status is one of
 * the failed or disconnected states, and reports whether it was.
 */
package com.baidu.blink.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.WindowManager;

import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.receiver.ScreenEventReceiver;
import com.baidu.blink.receiver.SystemEventReceiver;
import com.baidu.blink.services.MessageReceiverService;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.services.RemoteSessionService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.DensityUtil;
import com.baidu.blink.utils.PreferenceUtil;
import com.baidu.blink.utils.PreferencesUtil;

import java.util.List;
import com.baidu.blink.msg.ipc.BlkBusData;

public class BlinkApplication {
    private static final String TAG = "BlinkApplication";
    /**
     * Set both by the public constructor and lazily by getInstance, so any direct new
     * BlinkApplication() replaces the singleton.
     */
    private static BlinkApplication instance;
    private static final Object SYNCOBJECT = new Object();
    private ScreenEventReceiver screenEventReceiver;
    private SystemEventReceiver systemEventReceiver;
    /**
     * Must be set through initialize or setContext before onCreate, receiver registration,
     * startService, bind or getCurProcessName run, since each of them dereferences it.
     */
    public static Context context;
    public static List<String> usernameList;

    /**
     * 应用程序的网络链接状态
     */
    public static int appStatus = BlkBusData.BlkAppStatus.OFFLINE;

    public static int netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;

    /**
     * A Handler made at class load binds to the looper of the thread that first loads this class;
     * onCreate later replaces it with one bound to the thread calling onCreate. runOnUIThread and
     * TimeoutManger post to whichever Handler is current.
     */
    public static Handler handler = new Handler();

    public BlinkApplication() {
        instance = this;
    }

    /**
     * The null check and creation happen under SYNCOBJECT, so concurrent first callers get one
     * instance.
     */
    public static BlinkApplication getInstance() {
        synchronized (SYNCOBJECT) {
            if (instance == null) {
                instance = new BlinkApplication();
            }
        }
        return instance;
    }

    /**
     * The context is stored before onCreate because onCreate reads it at once.
     */
    public static void initialize(Context context) {
        BlinkApplication.context = context;
        getInstance().onCreate();
    }

    public static void setContext(Context context) {
        BlinkApplication.context = context;
    }

    public Handler getHandler(){
        return handler;
    }

    public void onCreate() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width and height are read once from the default display at this moment; nothing here
        // updates them on rotation.
        DensityUtil.SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
        DensityUtil.SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
        // Set before startService so that later address lookups in this process see the IPv4
        // preference.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        PreferencesUtil.initPrefs(context);
        usernameList = PreferenceUtil.getSavedUserList();

        handler=new Handler();
        startService();
        String curProcessName = getCurProcessName(context);
        // If the process lookup returns null, no receivers are registered, the same as in the
        // ":remote" process.
        if (curProcessName != null && !curProcessName.contains(":remote")) {
            regNetReciever();
            regScreenEventReciever();
        }
    }

    /**
     * The receiver object is reused across calls, but each call registers it again with the
     * context.
     */
    private void regScreenEventReciever() {
        if (screenEventReceiver == null) {
            screenEventReceiver = new ScreenEventReceiver();
        }
        IntentFilter orientationIntentFilter = new IntentFilter();
        orientationIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        orientationIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenEventReceiver, orientationIntentFilter);
    }

    public void regNetReciever() {
        if (systemEventReceiver == null) {
            systemEventReceiver = new SystemEventReceiver();
        }
        // The filter matches boot completion, connectivity changes and Wi-Fi state changes.
        IntentFilter networkChangeFilter = new IntentFilter(
                Intent.ACTION_BOOT_COMPLETED);
        networkChangeFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(systemEventReceiver, networkChangeFilter);
    }

    public void unRegNetReciever() {
        // The field is cleared after unregistering, so a second call does nothing.
        if (systemEventReceiver != null) {
            context.unregisterReceiver(systemEventReceiver);
            systemEventReceiver = null;
        }
    }

    /**
     * 启动后台service
     */
    public static void startService() {
        // If starting MessageReceiverService throws, the remote session service is not started;
        // the exception is only logged.
        try {
            MessageReceiverService.startService(context, "应用程序启动，启动Blink本地service");

            RemoteSessionService.startNetworkService("应用程序启动，启动Blink远端Session控制service");
        } catch (Exception e) {
            BlkLogUtil.e("BlinkApplication.startService", "startService error", e);
        }
    }

    /**
     * 注册应用状态和通道状态的回调
     */
    public static void bind() {
        try {
            // A failure registering the first handler skips the second; the error is logged, not
            // rethrown.
            BlkUIEvent.getInstance().register(context, MessageReceiverService.mAppStatusChangeHandler);
            BlkUIEvent.getInstance().register(context, MessageReceiverService.mTunnelStatusHandler);
        } catch (Exception e) {
            BlkLogUtil.e("BlinkApplication.bind", "bind error", e);
        }
    }

    public void runOnUIThread(Runnable runnable) {
        // The runnable runs on the thread of the current Handler, which is not necessarily the UI
        // thread if onCreate ran elsewhere.
        handler.post(runnable);
    }

    public static String getIntentFilterName() {
        return "bridge_alvatix";
    }

    String getCurProcessName(Context context) {

        // Scans the running app processes for this pid and returns the matching name, or null when
        // none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 检查应用程序的登陆状态，处于这些状态时重启网络服务
     */
    public synchronized static boolean checkAppStatus() {

        // Static synchronized, so concurrent checks lock on the class. Example: appStatus OFFLINE
        // triggers a restart and returns true; any status outside these five neither restarts nor
        // returns true.
        if ((appStatus == BlkBusData.BlkAppStatus.LOGINFAILD)
                || (appStatus == BlkBusData.BlkAppStatus.NOT_CONNECTION)
                || (appStatus == BlkBusData.BlkAppStatus.NTF_SERVICE_DISCONNECTED)
                || appStatus == BlkBusData.BlkAppStatus.NTF_TUNEL_DISCONNECTED
                || appStatus == BlkBusData.BlkAppStatus.OFFLINE) {
            NetworkService.restartNetworkService("check app status restartNetwork");
        }

        // The five states are evaluated again after the restart call, so the result reflects
        // appStatus as it stands then.
        return (appStatus == BlkBusData.BlkAppStatus.LOGINFAILD
                || appStatus == BlkBusData.BlkAppStatus.NOT_CONNECTION
                || appStatus == BlkBusData.BlkAppStatus.NTF_SERVICE_DISCONNECTED
                || appStatus == BlkBusData.BlkAppStatus.NTF_TUNEL_DISCONNECTED
                || appStatus == BlkBusData.BlkAppStatus.OFFLINE);
    }
}
