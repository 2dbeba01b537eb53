/*
 * Silently installs the members of plug-in groups one package at a time, only on Wi-Fi.
 * doSilentInstall sets a global NONE/RUNNING flag so one chain runs at a time, then hands the
 * group map to handleInstallNext, which removes one name per step and either starts an install,
 * passing a SilentInstallCallback the shrinking map, or recurses to the next name. A package
 * qualifies when its cache allows silent install, it was not manually uninstalled unless its
 * install is broken, PluginInitManager reports it inited, a download or update version is
 * non-negative, and an hour has passed since its last attempt. Attempt times persist as one JSON
 * object in default SharedPreferences, and uninstall flags in a separate preferences file.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用关联插件的管理器单例
 */
public class PluginSilentInstallManager {

    private final static String TAG = "PluginSilentInstallManager";

    // 应用关联静默安装时的上次更新时间
    private final static String SP_SILENT_LAST_TIME = "aps_silent_last_time";

    // 静默安装的时间间隔
    private final static long SILENT_DURING = 60 * 60 * 1000;

    // 单例实体
    private static PluginSilentInstallManager sInstance;

    // 应用的全局Context
    private Context mAppContext;

    // 正在执行的安排工作的map
    Map mRunningMap;

    // 全局状态
    private SilentInstallState mRunning = SilentInstallState.NONE;

    /**
     * 静默安装管理器单例
     *
     * @param context
     * @return PluginSilentInstallManager
     */
    public static synchronized PluginSilentInstallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginSilentInstallManager(context);
        }
        return sInstance;
    }

    /**
     * 私有的构造函数
     *
     * @param context
     */
    private PluginSilentInstallManager(Context context) {
        mAppContext = context.getApplicationContext();
        // Per-package RUNNING marks, read and written under this object's lock.
        mRunningMap = new HashMap();
    }

    /**
     * 静默安装动作的入口方法
     */
    public void doSilentInstall() {
        synchronized (this) {
            // A second call while a chain is RUNNING returns without queuing anything.
            if (mRunning == SilentInstallState.RUNNING) {
                // 当前正在进行应用关联更新的队列处理
                // 暂不处理所有的队列更新或者新队列的安装
                return;
            }
            mRunning = SilentInstallState.RUNNING;
        }

        // Without Wi-Fi the flag is reset so a later call can try again.
        if (!CommonUtils.isWifiNetworkConnected(mAppContext)) {
            // 不处于Wifi网络下暂不执行静默安装操作
            synchronized (this) {
                mRunning = SilentInstallState.NONE;
            }
            return;
        }

        // 获取所有的关联插件
        Map groupMap = PluginGroupManager.getAllPluginGroup(mAppContext);
        // The map is consumed as the chain goes: handleInstallNext removes each name it handles.
        handleInstallNext(groupMap);
    }

    /**
     * 处理下一个关联插件组的安装任务
     *
     * @param groupMap 待安装的map
     */
    final void handleInstallNext(Map groupMap) {
        String packageName;
        synchronized (this) {
            // A null or empty map ends the chain and resets the global flag, which is how a run
            // normally finishes.
            if (groupMap == null || groupMap.size() == 0) {
                mRunning = SilentInstallState.NONE;
                return;
            }
            Set keySet = groupMap.keySet();
            if (keySet == null) {
                mRunning = SilentInstallState.NONE;
                return;
            }
            packageName = null;
            // Takes the first non-empty key in the map's iteration order; if only an empty key is
            // found, the chain ends.
            for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                packageName = (String) it.next();
                if (!TextUtils.isEmpty(packageName)) {
                    break;
                }
            }
            if (TextUtils.isEmpty(packageName)) {
                mRunning = SilentInstallState.NONE;
                return;
            }
            // Removing the name before any check means each package is visited at most once per
            // map, whatever the outcome.
            groupMap.remove(packageName);
        }
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "handleInstallNext: packageName=" + packageName);
        }

        // 进行静默安装之前需要满足时间的要求
        long lastTime = getLastTime(packageName);
        // Eligible when never attempted (getLastTime gives -1) or at least one hour has passed;
        // e.g. an attempt 30 minutes ago gives 1,800,000 ms, below 3,600,000, so the package is
        // skipped.
        if (lastTime < 0 || System.currentTimeMillis() - lastTime >= SILENT_DURING) {
            long downloadVersion = PluginCache.getInstance(packageName).getDownloadVersion(mAppContext);
            long updateVersion = PluginCache.getInstance(packageName).getUpdateVersion(mAppContext);
            // Wi-Fi is rechecked for every package, since each step of the chain runs separately.
            if (PluginCache.getInstance(packageName).isSilentEnable(mAppContext) && CommonUtils.isWifiNetworkConnected(mAppContext)
                    && hasCacheManualUninstallAndNoForce(packageName) == false && PluginInitManager.getInstance(mAppContext).hasInited(packageName)
                    && (downloadVersion >= 0 || updateVersion >= 0)) {
                synchronized (this) {
                    if (isRunning(packageName) == SilentInstallState.RUNNING) {
                        // 当前插件已经在安装中，禁止再次启动
                        return;
                    }
                    mRunningMap.put(packageName, SilentInstallState.RUNNING);
                }
                // 可以执行静默安装
                saveLastTime(packageName, System.currentTimeMillis());
                // The callback gets the already-shortened map, holding only packages not yet
                // visited.
                SilentInstallCallback callback = new SilentInstallCallback(this, groupMap);
                PluginInstallManager.getInstance(mAppContext).startInstall(packageName, false, callback);
            } else {
                // An ineligible package moves straight to the next name, one recursion level per
                // skipped package.
                handleInstallNext(groupMap);
            }
        } else {
            handleInstallNext(groupMap);
        }
    }

    /**
     * 记录手动卸载插件的标志位
     *
     * @param packageName
     */
    public void saveCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // Flags sit in their own private preferences file keyed by package name, with "1"
            // meaning manually uninstalled.
            SharedPreferences sp = mAppContext.getSharedPreferences("aps_manual_uninstall", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(packageName, "1");
            editor.commit();
        }
    }

    /**
     * 删除手动卸载插件的标志位
     *
     * @param packageName
     */
    public void removeCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SharedPreferences sp = mAppContext.getSharedPreferences("aps_manual_uninstall", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The flag is cleared by writing an empty string; hasCacheManualUninstall counts only
            // "1", so this reads as not uninstalled.
            editor.putString(packageName, "");
            editor.commit();
        }
    }

    /**
     * 判断是否是手动卸载的插件
     *
     * @param packageName
     * @return boolean
     */
    public boolean hasCacheManualUninstall(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            SharedPreferences sp = mAppContext.getSharedPreferences("aps_manual_uninstall", Context.MODE_PRIVATE);
            String hasManualUninstall = sp.getString(packageName, null);
            if ("1".equals(hasManualUninstall)) {
                // 处于手动卸载状态
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否手动卸载了，并且安装状态没有损坏；如果安装已损坏，则返回false
     *
     * @param packageName
     * @return boolean
     */
    private boolean hasCacheManualUninstallAndNoForce(String packageName) {
        // A broken install overrides the manual uninstall and makes the package eligible again; an
        // intact one keeps it out.
        if (hasCacheManualUninstall(packageName)) {
            if (!PluginCache.getInstance(packageName).isInstallBroken(mAppContext)) {
                // 手动卸载且安装未损坏
                return true;
            }
        }
        return false;
    }

    // ================以下代码用于处理上一次更新时间相关内容===================

    // 上次更新时间的内存缓存
    private JSONObject mLastTimeCache;

    /**
     * 在使用上次更新时间缓存时，需要初始化缓存对象
     */
    private synchronized void initLastTimeCacheIfNeed() {
        // Loaded once per instance; a missing or unparsable string starts an empty object, so
        // every package then reads as never attempted.
        if (mLastTimeCache == null) {
            String lastTimeJson = loadLastTimeCache();
            if (TextUtils.isEmpty(lastTimeJson)) {
                mLastTimeCache = new JSONObject();
            } else {
                try {
                    mLastTimeCache = new JSONObject(lastTimeJson);
                } catch (JSONException e) {
                    mLastTimeCache = new JSONObject();
                }
            }
        }
    }

    /**
     * 从存储中加载上次更新时间的数据
     *
     * @return String
     */
    private synchronized String loadLastTimeCache() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        return sp.getString(SP_SILENT_LAST_TIME, "");
    }

    /**
     * 更新指定插件的更新时间
     *
     * @param packageName
     * @param time
     */
    private synchronized void saveLastTime(String packageName, long time) {
        if (!TextUtils.isEmpty(packageName)) {
            // Each save rewrites the whole JSON object, for all packages, into the one preference
            // entry.
            initLastTimeCacheIfNeed();
            if (mLastTimeCache != null) {
                try {
                    mLastTimeCache.put(packageName, time);
                } catch (JSONException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
                saveLastTimeCache(mLastTimeCache.toString());
            }
        }
    }

    /**
     * 将上次更新信息缓存到存储中去
     *
     * @param json
     */
    private synchronized void saveLastTimeCache(String json) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_SILENT_LAST_TIME, json);
        editor.commit();
    }

    /**
     * 对指定的插件包名获取上次安装的时间
     *
     * @param packageName
     * @return long
     */
    private synchronized long getLastTime(String packageName) {
        // -1 for empty names or packages never attempted; handleInstallNext treats any negative
        // value as never attempted.
        long lastTime = -1;
        if (!TextUtils.isEmpty(packageName)) {
            initLastTimeCacheIfNeed();
            if (mLastTimeCache != null) {
                // 第二项用来设置返回默认值
                lastTime = mLastTimeCache.optLong(packageName, -1);
            }
        }
        return lastTime;
    }

    /**
     * 判断指定的packageName是否处于running的状态
     *
     * @param packageName
     * @return SilentInstallState
     */
    private synchronized SilentInstallState isRunning(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return SilentInstallState.NONE;
        } else if (mRunningMap.containsKey(packageName)) {
            return (SilentInstallState) mRunningMap.get(packageName);
        } else {
            return SilentInstallState.NONE;
        }
    }


}
