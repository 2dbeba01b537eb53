package com.baidu.searchbox.aps.center.net.manager;

import com.baidu.searchbox.aps.net.PluginList;
import com.baidu.searchbox.aps.net.callback.PluginListResponseCallback;

import java.util.List;

/**
 * The end of PluginNetManager.updateNetData: the list goes into the records, the next update may
 * start, and the listeners are told.
 */
class PluginListCallback implements PluginListResponseCallback {
    private final PluginNetManager mManager;

    PluginListCallback(PluginNetManager manager) {
        mManager = manager;
    }

    @Override
    public void onResponse(int code, List info, PluginList response) {
        try {
            mManager.handlePluginListNetResponse(code, info, response);
        } finally {
            synchronized (mManager) {
                mManager.mUpdating = false;
            }
            mManager.notifyUpdated();
        }
    }
}
