package com.baidu.searchbox.aps.center.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterDataManager;

/**
 * The plug-in center page's start: the bundled plug-ins are set up and the plug-in list is asked
 * for (each end refreshes the page); the page's handler gets the page's own messages, such as an
 * icon that has loaded (MSG_ICON_LOADED, the package in obj).
 */
public class CenterUiManager {
    public static final int MSG_ICON_LOADED = 1;

    private static CenterUiManager sInstance;

    private final Context mAppContext;
    private Handler mHandler;

    private CenterUiManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized CenterUiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CenterUiManager(context);
        }
        return sInstance;
    }

    public synchronized void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Sends a message to the page, if one is shown. */
    public synchronized void sendMessage(int what, Object obj) {
        if (mHandler != null) {
            Message.obtain(mHandler, what, obj).sendToTarget();
        }
    }

    public void init() {
        PluginInitManager.getInstance(mAppContext).doInit(new PluginInitManager.InitCallback() {
            @Override
            public void onInited(String packageName) {
            }

            @Override
            public void onFinish() {
                PluginCenterDataManager.getInstance(mAppContext).sendMsgToPluginCenter();
            }
        });
        PluginNetManager.getInstance(mAppContext).updateNetData();
    }
}
