/*
 * Installs the plug-in APKs bundled in the app's assets once per host version and tells registered
 * listeners as each one, and then the whole set, is ready. The first getInstance call runs a
 * one-time data export on the first launch, and loads the preset list only when the stored init
 * version is below the current app version; otherwise the list stays null and every query reports
 * done. doInit(InitCallback) moves the global state from NONE to INITING and starts each preset.
 * Each finished plug-in goes through handleInited, which marks it INITED, notifies listeners and
 * runs checkAllInited to decide overall completion. Per-package states live in mStateMap, shared
 * fields are guarded by this object's lock, and listener calls are made after the lock is
 * released.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.PresetCallback;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterDataManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内置插件初始化管理器
 */
public class PluginInitManager {

    private final static String TAG = "PluginInitManager";

    // 内置插件存放目录
    private final static String PRESET_PLUGIN_DIR = "megapp";

    // 内置插件存放后缀
    private final static String PRESET_PLUGIN_SUFFIX = ".apk";

    // 默认宿主版本号
    private final static int DEFAULT_HOST_VERSION = 0;

    // 上次内置应用初始化时的版本
    private final static String SP_PRESET_HOST_VERSION = "aps_preset_host_version";

    // 上次导出应用配置信息时的版本
    private final static String SP_EXPORT_DATA_HOST_VERSION = "aps_export_data_host_version";

    // 单例实体
    private static PluginInitManager sInstance;

    // 全局状态
    private InitState mState = InitState.NONE;

    // 全局回调列表
    private List mInitList;

    // app全局的Context
    Context mAppContext;

    // 内置插件list
    private List mPresetPluginList;

    // 全局状态map，key为packageName，value为初始化状态
    private Map mStateMap;

    /**
     * 单例
     *
     * @param context
     * @return PluginInitManager
     */
    public static synchronized PluginInitManager getInstance(Context context) {
        // Lazily creates the single instance; the constructor's export and preset loading run on
        // the first caller's thread while the class lock is held.
        if (sInstance == null) {
            sInstance = new PluginInitManager(context);
        }
        return sInstance;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    private PluginInitManager(Context context) {
        // Keeps the application context so the singleton holds no reference to a shorter-lived
        // context such as an activity.
        mAppContext = context.getApplicationContext();
        initPreset();
    }

    /**
     * 初始化内置插件
     */
    private void initPreset() {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "initPreset");
        }
        // Export runs only while the stored export version is still 0, that is on the first launch
        // to reach here; saveExportData then records the current version, so later launches,
        // including upgrades, skip it, and it is recorded even when no PresetCallback is
        // registered.
        if (needExportData()) {
            PresetCallback presetCallback = CenterCallbackController.getInstance(mAppContext).getPresetCallback();
            if (presetCallback != null) {
                presetCallback.exportDataInHost();
            }
            saveExportData();
        }
        // Presets load only when the recorded init version is below the app version; e.g. stored 0
        // or 120 with app version 121 loads the list, while stored 121 leaves mPresetPluginList
        // null, which hasInited, hasAllInited and checkAllInited treat as already done.
        if (needInit()) {
            mPresetPluginList = PresetPluginLoader.getInstance(mAppContext).load();
        }
    }

    /**
     * 判断是否第一次启动宿主需要导出数据
     *
     * @return boolean
     */
    private boolean needExportData() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        int hostVersion = sp.getInt(SP_EXPORT_DATA_HOST_VERSION, DEFAULT_HOST_VERSION);
        if (hostVersion == DEFAULT_HOST_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前版本是否还需要初始化
     *
     * @return boolean
     */
    private boolean needInit() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        int hostVersion = sp.getInt(SP_PRESET_HOST_VERSION, DEFAULT_HOST_VERSION);
        if (hostVersion < CommonUtils.getAppVersion(mAppContext)) {
            return true;
        }
        return false;
    }

    /**
     * 记录当前版本已导出数据
     */
    private void saveExportData() {
        int hostVersion = CommonUtils.getAppVersion(mAppContext);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_EXPORT_DATA_HOST_VERSION, hostVersion);
        editor.commit();
    }

    /**
     * megapp内是否存在指定的插件packageName
     *
     * @param packageName 插件包名
     * @return boolean
     */
    public synchronized boolean containsLocalApk(String packageName) {
        InputStream inputStream = null;
        try {
            // Opening megapp/<packageName>.apk from assets serves only as an existence probe:
            // success means the bundled APK is present, an IOException means it is not, and the
            // stream is closed in finally either way.
            inputStream = mAppContext.getAssets().open(PRESET_PLUGIN_DIR + File.separator + packageName + PRESET_PLUGIN_SUFFIX);
            // 仅仅用来判断一下内置是否有指定名称的文件
            return true;
        } catch (IOException e) {
            // Unable to open file, so file not exist.
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 初始化所有内置插件，并注册全局回调
     *
     * @param callback
     */
    public void doInit(InitCallback callback) {
        boolean allInited = false;
        synchronized (this) {
            // The callback is registered under the same lock as the state check, so a caller
            // arriving while another thread is INITING is still told when that run finishes.
            addCallback(callback);
            // Only the call that finds NONE starts the work; INITING callers just wait on their
            // registered callback.
            if (mState == InitState.INITING) {
                return;
            } else if (mState == InitState.INITED) {
                // Already finished: notifyFinish delivers onFinish to this callback and any others
                // still queued, then drops the list.
                allInited = true;
            } else {
                mState = InitState.INITING;
            }
        }

        if (allInited) {
            notifyFinish();
        } else {
            // Each preset goes through doInit(Plugin), which skips ones already INITED or INITING,
            // such as ones started earlier by doInit(String).
            if (mPresetPluginList != null && mPresetPluginList.size() != 0) {
                for (Object obj : mPresetPluginList) {
                    Plugin plugin = (Plugin) obj;
                    doInit(plugin);
                }
            } else {
                // With a null or empty preset list there is nothing to wait for, so the run
                // completes at once and the version is saved so needInit is false next launch.
                synchronized (this) {
                    mState = InitState.INITED;
                }
                saveAllInited();
                notifyFinish();
            }
        }
    }

    /**
     * 初始化指定packageName的内置插件
     *
     * @param packageName
     */
    public void doInit(String packageName) {
        // Names not in the preset list, or a null list, are ignored and produce no callback.
        if (mPresetPluginList != null) {
            for (Object obj : mPresetPluginList) {
                Plugin plugin = (Plugin) obj;
                if (TextUtils.equals(packageName, plugin.getPackageName())) {
                    doInit(plugin);
                    return;
                }
            }
        }
    }

    /**
     * 实际的初始化方法
     *
     * @param plugin 插件信息
     */
    private void doInit(Plugin plugin) {
        synchronized (this) {
            // The checks and the INITING mark share one lock hold, so two threads racing on the
            // same package cannot both start it.
            if (hasInited(plugin.getPackageName())) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "doInit: has inited packageName=" + plugin.getPackageName());
                }
                return;
            }
            if (getState(plugin.getPackageName()) == InitState.INITING) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "doInit: state initing packageName=" + plugin.getPackageName());
                }
                return;
            }
            // 同步一下处于正在初始化的状态
            setStateMap(plugin.getPackageName(), InitState.INITING);
        }
        // The asset probe and install run outside the lock; installBuildinApk gets a
        // BuildinInstallCallback holding this manager and the plugin.
        if (containsLocalApk(plugin.getPackageName())) {
            // megapp目录下存在该插件，安装内置apk
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "doInit: contains local apk, packageName=" + plugin.getPackageName());
            }
            MAPackageManager.getInstance(mAppContext).installBuildinApk(plugin.getPackageName(), new BuildinInstallCallback(this, plugin));
        } else {
            // megapp目录下不存在该插件
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "doInit: no local apk, packageName=" + plugin.getPackageName());
            }
            // No bundled APK: the preset is only passed to the database with false, then treated
            // as done at once.
            PluginDBManager.getInstance(mAppContext).handlePreset(false, plugin);
            handleInited(plugin.getPackageName());
        }
    }

    /**
     * 处理一个插件初始化成功后的回调方法
     *
     * @param packageName 插件包名
     */
    final void handleInited(String packageName) {
        // State becomes INITED before listeners run, so an onInited handler calling hasInited for
        // this package already sees true.
        setStateMap(packageName, InitState.INITED);
        notifyInited(packageName);
        // 通知插件中心进行数据刷新
        PluginCenterDataManager.getInstance(mAppContext).sendMsgToPluginCenter();
        // The completion check runs last, so onFinish follows this package's onInited.
        checkAllInited();
    }

    /**
     * 检查所有的插件是否都初始化成功了
     */
    private void checkAllInited() {
        // With no preset list, this single finish ends the whole run.
        if (mPresetPluginList == null) {
            synchronized (this) {
                mState = InitState.INITED;
            }
            saveAllInited();
            notifyFinish();
            return;
        }
        int size = 0;

        Set set = new HashSet();
        // Keys are copied under the lock so each can be checked below while the map keeps
        // changing.
        synchronized (this) {
            if (mStateMap != null) {
                size = mStateMap.size();
                Set keySet = mStateMap.keySet();
                if (keySet != null) {
                    for (Object obj : keySet) {
                        set.add((String) obj);
                    }
                }
            }
        }
        // Completion needs a state entry for every preset and every entry INITED; e.g. 3 presets
        // with {A:INITED, B:INITED, C:INITING} give size 3, but C returns early, and C's own
        // handleInited later ends the run.
        if (mPresetPluginList.size() == size) {
            for (Object obj : set) {
                synchronized (this) {
                    if (getState((String) obj) != InitState.INITED) {
                        return;
                    }
                }
            }
            // 全部完成后，将状态改为完成
            synchronized (this) {
                mState = InitState.INITED;
            }
            saveAllInited();
            notifyFinish();
        }
    }

    /**
     * 记录当前版本已全部初始化完毕
     */
    private void saveAllInited() {
        // Recording the current version here is what makes needInit false on the next launch of
        // this version.
        int hostVersion = CommonUtils.getAppVersion(mAppContext);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_PRESET_HOST_VERSION, hostVersion);
        editor.commit();
    }

    /**
     * 判断指定的插件是否初始化成功了
     *
     * @param packageName
     * @return
     */
    public synchronized boolean hasInited(String packageName) {
        // Packages outside the preset list, and every package when no list was loaded, count as
        // inited; e.g. after a completed run the list is never loaded, so any name returns true.
        if (mPresetPluginList == null || mPresetPluginList.size() == 0) {
            return true;
        }
        for (Object obj : mPresetPluginList) {
            Plugin plugin = (Plugin) obj;
            if (TextUtils.equals(plugin.getPackageName(), packageName)) {
                return getState(packageName) == InitState.INITED;
            }
        }
        return true;
    }

    /**
     * 判断所有初始化的插件是否全部成功了
     *
     * @return
     */
    public synchronized boolean hasAllInited() {
        return mPresetPluginList == null || mPresetPluginList.size() == 0 || mState == InitState.INITED;
    }

    /**
     * 通知全局回调结束了
     */
    private void notifyFinish() {
        List initList;
        synchronized (this) {
            // The list is taken and cleared under the lock, so each registration gets onFinish
            // once and later callbacks go into a fresh list; onFinish then runs without the lock.
            initList = mInitList;
            mInitList = null;
        }
        if (initList != null) {
            for (Object obj : initList) {
                InitCallback initCallback = (InitCallback) obj;
                initCallback.onFinish();
            }
        }
    }

    /**
     * 通知一个插件已经初始化成功了
     *
     * @param packageName
     */
    private void notifyInited(String packageName) {
        List initList;
        synchronized (this) {
            // Iterates a copy so callbacks run without the lock and registrations made meanwhile
            // do not disturb the loop; unlike notifyFinish, the list is kept.
            initList = mInitList == null ? null : new ArrayList(mInitList);
        }
        if (initList != null) {
            for (Object obj : initList) {
                InitCallback initCallback = (InitCallback) obj;
                notifyInited(initCallback, packageName);
            }
        }
    }

    /**
     * 通知一个插件已经初始化成功了
     *
     * @param initCallback 初始化回调
     * @param packageName
     */
    private void notifyInited(InitCallback initCallback, String packageName) {
        if (initCallback != null) {
            initCallback.onInited(packageName);
        }
    }

    /**
     * 向插件全局回调中添加一个个体回调
     *
     * @param initCallback
     */
    private synchronized void addCallback(InitCallback initCallback) {
        if (mInitList == null) {
            mInitList = new ArrayList();
        }
        // Null callbacks are ignored and adds are accepted while the list holds 100 or fewer, so
        // it tops out at 101 entries; further callbacks are dropped and never notified.
        if (initCallback != null && mInitList.size() <= 100) {
            mInitList.add(initCallback);
        }
    }

    /**
     * 获取指定插件packageName的初始化状态
     *
     * @param packageName
     * @return
     */
    private synchronized InitState getState(String packageName) {
        // Empty names, a missing map or an unknown package all read as NONE, which doInit(Plugin)
        // takes as leave to start.
        if (!TextUtils.isEmpty(packageName) && mStateMap != null) {
            if (!mStateMap.containsKey(packageName)) {
                return InitState.NONE;
            }
            return (InitState) mStateMap.get(packageName);
        }
        return InitState.NONE;
    }

    /**
     * 给指定插件packageName设置初始化状态
     *
     * @param packageName
     * @param state
     */
    private synchronized void setStateMap(String packageName, InitState state) {
        // The map is created on first use; an empty name is ignored, so such a package never gets
        // a state.
        if (!TextUtils.isEmpty(packageName)) {
            if (mStateMap == null) {
                mStateMap = new HashMap();
            }
            mStateMap.put(packageName, state);
        }
    }

    /**
     * 获取该插件在内置的版本号，在初始化的时候需要使用该版本号
     *
     * @param packageName
     * @return long
     */
    public synchronized long getPresetPluginVersion(String packageName) {
        if (mPresetPluginList != null) {
            for (Object obj : mPresetPluginList) {
                Plugin plugin = (Plugin) obj;
                if (TextUtils.equals(plugin.getPackageName(), packageName)) {
                    return plugin.version;
                }
            }
        }
        // -1 when the package is not a preset or no list was loaded this launch.
        return -1;
    }

    /**
     * 获取内置配置的插件信息，注意不可对返回值直接进行修改
     *
     * @param packageName
     * @return
     */
    public Plugin getPresetPlugin(String packageName) {
        // Returns null when no list was loaded this launch or no preset matches.
        if (mPresetPluginList != null && mPresetPluginList.size() != 0) {
            for (Object obj : mPresetPluginList) {
                Plugin plugin = (Plugin) obj;
                if (plugin != null && TextUtils.equals(plugin.getPackageName(), packageName)) {
                    // 返回副本，避免直接修改内置plugin中的数据
                    return new Plugin(plugin);
                }
            }
        }
        return null;
    }

    /** Told of each bundled plug-in that is ready, then once when all are. */
    public interface InitCallback {
        /**
         * Only callbacks registered when a package finishes hear of it; one added later sees
         * onFinish only.
         */
        void onInited(String packageName);

        /**
         * Called once per registration, since notifyFinish drops the list after calling it.
         */
        void onFinish();
    }
}
