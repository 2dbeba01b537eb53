package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the plug-in center page, when one is shown, what changed: the whole list
 * (sendMsgToPluginCenter, to its list handler) or one package's row (download progress, install,
 * pause, waiting for the net: to its item handler, the package in obj, bytes in arg1/arg2).
 */
public class PluginCenterDataManager {
    static final int MSG_REFRESH_LIST = 1;
    static final int MSG_ITEM_DOWNLOAD = 2;
    static final int MSG_ITEM_INSTALL = 3;
    static final int MSG_ITEM_PAUSE = 4;
    static final int MSG_ITEM_NET = 5;

    private static PluginCenterDataManager sInstance;

    private Handler mListHandler;
    private Handler mItemHandler;

    private PluginCenterDataManager() {
    }

    public static synchronized PluginCenterDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginCenterDataManager();
        }
        return sInstance;
    }

    public synchronized void setRefreshPluginListHandler(Handler handler) {
        mListHandler = handler;
    }

    public synchronized void setRefreshPluginListItemHandler(Handler handler) {
        mItemHandler = handler;
    }

    public synchronized void sendMsgToPluginCenter() {
        if (mListHandler != null) {
            mListHandler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    }

    private synchronized void sendItem(int what, String packageName, int arg1, int arg2) {
        if (mItemHandler != null) {
            Message.obtain(mItemHandler, what, arg1, arg2, packageName).sendToTarget();
        }
    }

    public void sendMsgToPluginCenterUpdateDownload(String packageName, int current, int total) {
        sendItem(MSG_ITEM_DOWNLOAD, packageName, current, total);
    }

    public void sendMsgToPluginCenterUpdateInstall(String packageName) {
        sendItem(MSG_ITEM_INSTALL, packageName, 0, 0);
    }

    public void sendMsgToPluginCenterUpdatePause(String packageName, int current, int total) {
        sendItem(MSG_ITEM_PAUSE, packageName, current, total);
    }

    public void sendMsgToPluginCenterUpdateNet(String packageName) {
        sendItem(MSG_ITEM_NET, packageName, 0, 0);
    }
}
