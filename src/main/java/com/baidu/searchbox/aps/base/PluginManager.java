/*
 * Holds process-wide static state for the plugin framework: the host's application context, a
 * lazily cached ApplicationInfo with meta-data, a main-thread Handler and a cached answer to
 * whether this is the main process. init must run before getApplicationInfoWithMetaData or
 * isMainProcess, because both dereference the stored context. Every lazy value is created under
 * the class lock, so concurrent first calls build it once. setDebug pushes one flag into two
 * utility classes so they log in step.
 */
package com.baidu.searchbox.aps.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.megapp.util.MegUtils;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

import java.util.Iterator;
import java.util.List;

/**
 * 插件功能管理
 */
public class PluginManager {
    // 应用主进程名
    private static String sAppProcessName = null;
    // 当前进程名
    private static String sCurrentProcessName = null;
    // 是否主进程
    private static boolean sIsMainProcess = true;
    // 宿主进程上下文
    private static Context sAppContext;
    // 主线程Handler
    private static Handler sMainHandler;
    // 应用信息
    private static ApplicationInfo sAppInfo = null;

    /**
     * 获取宿主Context
     * @return 宿主Context
     */
    public static Context getAppContext() {
        // Returns null until init has been called.
        return sAppContext;
    }

    public static ApplicationInfo getApplicationInfoWithMetaData() {
        synchronized (PluginManager.class) {
            // A failed lookup leaves sAppInfo null, so the next call tries again instead of
            // caching the failure.
            if (null == sAppInfo) {
                try {
                    sAppInfo = sAppContext.getPackageManager()
                            .getApplicationInfo(
                                    sAppContext.getPackageName(),
                                    PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                } catch (RuntimeException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            return sAppInfo;
        }
    }

    /**
     * 获得主线程的Handler
     * @return 主线程Handler
     */
    public static Handler getMainHandler() {
        synchronized (PluginManager.class) {
            if (null == sMainHandler) {
                // Binding to the main looper makes posted work run on the UI thread whichever
                // thread first asks for the Handler.
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    /**
     * 初始化插件功能管理类
     * @param context 宿主Context
     */
    public static synchronized void init(Context context) {
        // Only the first context is kept and later calls are ignored; storing the application
        // context means a passed Activity is not retained.
        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
        }
    }

    /**
     * 返回当前进程是否为主进程
     * @return true-主进程；false-非主进程
     */
    public static synchronized boolean isMainProcess() {
        // sAppProcessName doubles as the computed-once guard, so every later call just returns the
        // cached flag.
        if (null == sAppProcessName) {
            sAppProcessName = sAppContext.getApplicationInfo().processName;
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager =
                (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses
                = null;
            if (null != mActivityManager) {
                appProcesses = mActivityManager.getRunningAppProcesses();
            }
            if (null != appProcesses) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                    // The running-process list is searched for the entry whose pid matches this
                    // process to learn its name.
                    if (appProcess.pid == pid) {
                        sCurrentProcessName = appProcess.processName;
                        break;
                    }
                }
            }
            // If the current name was never found (no ActivityManager, null list or no pid match),
            // the process counts as main. Example: app process "com.x" with current "com.x:p"
            // gives false.
            sIsMainProcess = TextUtils.isEmpty(sCurrentProcessName)
                || TextUtils.equals(sAppProcessName, sCurrentProcessName);
        }
        return sIsMainProcess;
    }

    /**
     * 设置Debug模式
     * @param isDebug true-Debug模式；false-非Debug模式
     */
    public static void setDebug(boolean isDebug) {
        // Both utilities must get the flag so framework and base logging switch together.
        MegUtils.setDebug(isDebug);
        BaseConfiger.setDebug(isDebug);
    }

}
