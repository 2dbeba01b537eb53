/*
 * Refreshes the plugin list from the network. updateNetData either lets a host-provided data
 * callback do the fetch or sends a request that gives, for each plugin group, the highest version
 * known locally. handlePluginListNetResponse passes each plugin of a response to the plugin
 * database, and notifyUpdated tells registered listeners. The listener list and the updating flag
 * are guarded by this instance's monitor.
 */
package com.baidu.searchbox.aps.center.net.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.aps.net.PluginList;
import com.baidu.searchbox.aps.net.PluginListRequest;
import com.baidu.searchbox.aps.net.callback.NetCallbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对插件中心的网络更新做处理
 */
public class PluginNetManager {

    private static final String TAG = "PluginNetManager";

    /**
     * 持有的上下文
     */
    Context mAppContext;

    /**
     * Set under the monitor by updateNetData; while true, later calls return without starting
     * another fetch.
     */
    boolean mUpdating = false;

    /**
     * Holds UpdateListener instances; read and changed only while holding this instance's monitor.
     */
    private List mListenerList;

    private static PluginNetManager sInstance;

    public synchronized static PluginNetManager getInstance(Context context) {
        if ( sInstance == null ) {
            sInstance = new PluginNetManager(context);
        }
        return sInstance;
    }

    private PluginNetManager(Context context) {
        Context appContext = context.getApplicationContext();
        mAppContext = appContext;
        mListenerList = new ArrayList();
    }

    /**
     * A null response or a null plugin list is ignored without error. Null entries are skipped,
     * and each other entry is handed to the database manager in list order.
     */
    final void handlePluginListNetResponse(int code,List info, PluginList response) {
        if ( response == null ) {
            return;
        }
        List list = response.getPluginList();
        if ( list == null ) {
            return;
        }
        for ( Object item : list ) {
            if ( item == null ) {
                continue;
            }
            Plugin iteam = (Plugin)item;
            if ( BaseConfiger.isDebug() ) {
                Log.d(TAG,"handlePluginListNetResponse: " + iteam.toString());
            }
            PluginDBManager.getInstance(mAppContext).handleNet(iteam);
        }
    }

    final void notifyUpdated() {
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners during onUpdated without changing the list being iterated.
        List list = new ArrayList();
        synchronized (this) {
            for ( Object item : mListenerList ) {
                list.add((UpdateListener)item);
            }
        }
        for ( Object item : list ) {
            ((UpdateListener)item).onUpdated();
        }
    }

    public synchronized void addUpdateListener(UpdateListener l) {
        if ( l == null ) {
            return;
        }
        // Duplicates are found by identity (==), so adding the same listener twice registers it
        // once.
        boolean has = false;
        for ( Object item : mListenerList ) {
            if ( ((UpdateListener)item) == l ) {
                has = true;
                break;
            }
        }
        if ( !has ) {
            mListenerList.add(l);
        }
    }

    public synchronized void removeUpdateListener(UpdateListener l) {
        if ( l == null ) {
            return;
        }
        mListenerList.remove(l);
    }

    public void updateNetData() {
        synchronized (this) {
            if ( mUpdating ) {
                return;
            }
            // Check and set happen in one synchronized block, so two threads cannot both start an
            // update.
            mUpdating = true;
        }
        PluginListCallback callback = new PluginListCallback(PluginNetManager.this);
        // If the host callback takes the fetch (returns true), no request is built here.
        if ( NetCallbackManager.getInstance(mAppContext).getNetDataCallback().getNetDataListInHost(callback) ) {
            return;
        }
        PluginListRequest request = new PluginListRequest(mAppContext);
        //设置请求的Package Version
        //获取每个组已安装、已下载、待更新插件中的最高版本
        final HashMap paramsMap = new HashMap();
        // Each group id maps to the largest updateVersion among its installed, downloaded and
        // pending-update plugins, starting from -1. Example: installed 3, downloaded 5, update 4
        // gives 5; a group with no plugins gives -1.
        Map map = PluginGroupManager.getAllPluginGroup(mAppContext);
        if ( map != null ) {
            Set keySet = map.keySet();
            if ( keySet != null ) {
                for ( Object item : keySet ) {
                    String groupId = (String)item;
                    // Null or empty group ids are left out of the request entirely.
                    if ( !TextUtils.isEmpty(groupId) ) {
                        long packageVersion = -1;
                        PluginGroupManager.PluginGroup group = (PluginGroupManager.PluginGroup)map.get(groupId);
                        // A group id whose group is null is still sent, with version -1.
                        if ( group == null ) {
                            paramsMap.put(groupId,packageVersion);
                            continue;
                        }
                        if ( group.installPlugin != null ) {
                            packageVersion = group.installPlugin.updateVersion;
                        }
                        if ( group.downloadPlugin != null ) {
                            // Comparisons use strict less-than, so an equal version keeps the
                            // earlier value.
                            if ( packageVersion < group.downloadPlugin.updateVersion ) {
                                packageVersion = group.downloadPlugin.updateVersion;
                            }
                        }
                        if ( group.updatePlugin != null ) {
                            if ( packageVersion < group.updatePlugin.updateVersion ) {
                                packageVersion = group.updatePlugin.updateVersion;
                            }
                        }
                        paramsMap.put(groupId,packageVersion);
                    }
                }
            }
        }
        // The callback set here is the same one offered to the host above, so both paths report
        // results the same way.
        request.setGroupVersions(paramsMap);
        request.setCallback(callback);
        request.execute();
    }

    /** Told when an update of the plug-in list has ended. */
    public interface UpdateListener {
        /**
         * Called on the thread that runs notifyUpdated, after the listener snapshot is taken.
         */
        void onUpdated();
    }
}
