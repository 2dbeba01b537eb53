/*
 * Lazily builds one shared holder for three plugin-center callbacks: activator, preset and UI.
 * Each getter reads an implementation class name from the app's meta-data through PluginManager,
 * creates that class by reflection, and caches the object. When the entry is missing or empty, or
 * reflection throws one of the caught exceptions, the getter caches a default implementation
 * instead. The three getters are independent and can be called in any order.
 */
package com.baidu.searchbox.aps.center.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.center.callback.defaults.DefaultPresetCallback;
import com.baidu.searchbox.aps.center.callback.defaults.DefaultActivatorCallback;
import com.baidu.searchbox.aps.center.callback.defaults.DefaultUICallback;

/**
 * CenterCallbackController the plugin center callback controller
 */
public class CenterCallbackController {
    /**
     * Created by the first getInstance call; later calls return this same object and ignore their
     * context argument.
     */
    private static CenterCallbackController sInstance;
    private Context mAppContext;
    /**
     * Null until getActivatorCallback first runs; from then on it is non-null, because that getter
     * falls back to a default object.
     */
    private TargetActivatorCallback mActivatorCallback;
    private PresetCallback mPresetCallback;
    private UICallback mUICallback;

    private CenterCallbackController(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived context such as an Activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * get singleton instance
     * @param context any context; its application context is kept
     */
    public static synchronized CenterCallbackController getInstance(Context context) {
        // The synchronized method makes concurrent first calls create only one instance.
        if (sInstance == null) {
            sInstance = new CenterCallbackController(context);
        }
        return sInstance;
    }

    /**
     * get activator callback
     * @return activator callback or default object
     * @see com.baidu.searchbox.aps.center.callback.TargetActivatorCallback
     */
    public synchronized TargetActivatorCallback getActivatorCallback() {
        // Only the first call performs the lookup; because a null result is replaced by the
        // default below, later calls go straight to the return.
        if (mActivatorCallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    // The meta-data value must be the fully qualified name of a class with an
                    // accessible no-argument constructor, which newInstance needs.
                    String callbackCls = info.metaData.getString("aps.plugin.callback.activator");
                    // A missing or empty value skips reflection entirely and leaves the field
                    // null, so the default is chosen.
                    if (!TextUtils.isEmpty(callbackCls)) {
                        Class<?> clazz = Class.forName(callbackCls);
                        if (clazz != null) {
                            // The cast assumes the named class implements TargetActivatorCallback.
                            mActivatorCallback = (TargetActivatorCallback) clazz.newInstance();
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // Lookup failures are printed only in debug builds and otherwise swallowed; the
                // field stays null and the default is used.
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        // Catches both a failed lookup and an absent meta-data entry.
        if (mActivatorCallback == null) {
            mActivatorCallback = new DefaultActivatorCallback();
        }
        
        return mActivatorCallback;
    }

    /**
     * get preset callback
     * @return preset callback or default object
     * @see com.baidu.searchbox.aps.center.callback.PresetCallback
     */
    public synchronized PresetCallback getPresetCallback() {
        // Uses the same lazy lookup and fallback as the activator getter, keyed by the preset
        // meta-data name.
        if (mPresetCallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    String callbackCls = info.metaData.getString("aps.plugin.callback.preset");
                    if (!TextUtils.isEmpty(callbackCls)) {
                        Class<?> clazz = Class.forName(callbackCls);
                        if (clazz != null) {
                            mPresetCallback = (PresetCallback) clazz.newInstance();
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        if (mPresetCallback == null) {
            mPresetCallback = new DefaultPresetCallback();
        }
        
        return mPresetCallback;
    }

    /**
     * get UI callback
     * @return UI callback or default object
     * @see com.baidu.searchbox.aps.center.callback.UICallback
     */
    public synchronized UICallback getUICallback() {
        // Uses the same lazy lookup and fallback pattern again, keyed by
        // UICallback.META_DATA_NAME.
        if (mUICallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    String callbackCls = info.metaData.getString(UICallback.META_DATA_NAME);
                    if (!TextUtils.isEmpty(callbackCls)) {
                        Class<?> clazz = Class.forName(callbackCls);
                        if (clazz != null) {
                            // The named class must extend the abstract UICallback and so implement
                            // its two abstract parsing methods.
                            mUICallback = (UICallback) clazz.newInstance();
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        if (mUICallback == null) {
            mUICallback = new DefaultUICallback();
        }
        
        return mUICallback;
    }
}
