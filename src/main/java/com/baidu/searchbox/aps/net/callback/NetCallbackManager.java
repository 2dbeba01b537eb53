/*
 * Keeps a single manager whose net data callback is created on the first request. The class named
 * by the host's meta-data is instantiated by reflection when it can be, otherwise a plain
 * NetDataCallback is used, and that same object is returned afterwards.
 */
package com.baidu.searchbox.aps.net.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

/**
 * Holds the host's NetDataCallback: the class that the meta-data "aps.plugin.callback.net" names,
 * else one that leaves the list to the server.
 */
public class NetCallbackManager {
    public static final String META_DATA_NAME = "aps.plugin.callback.net";

    private static NetCallbackManager sInstance;

    private NetDataCallback mNetDataCallback;

    private NetCallbackManager() {
    }

    /**
     * The context is not used. The first call creates the instance under the class lock.
     */
    public static synchronized NetCallbackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetCallbackManager();
        }
        return sInstance;
    }

    public synchronized NetDataCallback getNetDataCallback() {
        // Only the first call reads the meta-data. Later calls return the cached object, even when
        // the result was the default.
        if (mNetDataCallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                String cls = info == null || info.metaData == null ? null : info.metaData.getString(META_DATA_NAME);
                if (!TextUtils.isEmpty(cls)) {
                    // The named class needs an accessible no-argument constructor and must be a
                    // NetDataCallback. A class that cannot be found or created is printed in debug
                    // builds and replaced by the default below.
                    mNetDataCallback = (NetDataCallback) Class.forName(cls).newInstance();
                }
            } catch (ReflectiveOperationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
            // This fallback means the method never returns null.
            if (mNetDataCallback == null) {
                mNetDataCallback = new NetDataCallback();
            }
        }
        return mNetDataCallback;
    }
}
