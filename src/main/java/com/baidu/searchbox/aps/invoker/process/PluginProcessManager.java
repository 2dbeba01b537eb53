/*
 * Per-process singleton that binds this process to the plugin service of the other process and
 * holds callbacks until that binding is ready. In the main process it targets MegappPluginService,
 * and in any other process HostPluginService; getService, isBound and bindService use the same
 * test on isMainProcess. Callbacks added before binding wait in a bounded queue for each side
 * until the matching execute method drains it; once the static bound flag for that side is true,
 * new callbacks run at once. The bound flags and service proxies are package-visible and are set
 * outside this class, which only reads them.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.plugin.api.PluginInvoker;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class PluginProcessManager {

    private static final String TAG = "PluginService";

    /**
     * Capacity of each callback queue; once 32 are waiting, adding one more first drops the
     * oldest, because add on a full LinkedBlockingQueue throws.
     */
    private static final int QUEUE_SIZE = 32;

    private static PluginProcessManager sInstance;
    Context mAppContext;

    /**
     * Static flags, shared by the process even though the queues and proxies are instance fields;
     * only read here.
     */
    static boolean sHostBound;
    static boolean sMegappBound;

    ServiceProxy2 mMegappService;
    ServiceProxy2 mHostService;

    private Queue mMegappQueue;
    private Queue mHostQueue;

    /**
     * Set to true by unbindMegappService before it unbinds.
     */
    boolean mConfirmKillMegappProcess = false;

    private ServiceConnection mMegappPluginConnection = new MegappConnection(this);

    private ServiceConnection mHostPluginConnection = new HostConnection(this);

    /**
     * The first caller's context decides the stored application context; later arguments are
     * ignored.
     */
    public static synchronized PluginProcessManager getInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new PluginProcessManager(appContext);
        }
        return sInstance;
    }

    private PluginProcessManager(Context appContext) {
        mAppContext = appContext.getApplicationContext();
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "process:" + ProcessUtils.getProcessName(appContext));
        }

        mMegappQueue = new LinkedBlockingQueue(QUEUE_SIZE);
        mHostQueue = new LinkedBlockingQueue(QUEUE_SIZE);
    }

    /**
     * Main process gets the megapp proxy, any other process gets the host proxy; either may still
     * be null before the connection sets it.
     */
    public ServiceProxy2 getService() {
        return PluginInvoker.isMainProcess() ? mMegappService : mHostService;
    }

    /**
     * @return testMegappService ? megappService : hostService
     */
    public ServiceProxy2 getService(boolean testMegappService) {
        return testMegappService ? mMegappService : mHostService;
    }

    public ServiceProxy2 getMegappService() {
        return mMegappService;
    }


    public ServiceProxy2 getHostService() {
        return mHostService;
    }

    /**
     * Only starts the other side's service without binding it; a RuntimeException from
     * startService is swallowed and printed only in debug mode.
     */
    final void bindOtherProcessIfNeed() {
        if (PluginInvoker.isMainProcess()) {
                Intent intent = new Intent(mAppContext,
                        MegappPluginService.class);
                try {
                    mAppContext.startService(intent);
                } catch (RuntimeException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
        } else {
                Intent intent = new Intent(mAppContext, HostPluginService.class);
                try {
                    mAppContext.startService(intent);
                } catch (RuntimeException e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Kills the current process only when it is not the main process; in the main process this
     * does nothing.
     */
    final void killMegappProcessIfNeed() {
        if (!PluginInvoker.isMainProcess()) {
            if (BaseConfiger.isDebug()) {
                Log.v(TAG, "PluginService killMegappProcessIfNeed" + " killProcess.");
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void bindService(BoundCallback callback) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "bindService");
        }
        if (PluginInvoker.isMainProcess()) {
            bindMegappService(callback);
        } else {
            bindHostService(callback);
        }
    }

    /**
     * The callback is queued, or run at once if already bound, before the bind request; with a
     * null callback only the bind happens.
     */
    public void bindHostService(BoundCallback callback) {
        addSearchBoxCallback(callback);
        Intent intent = new Intent(mAppContext,
                HostPluginService.class);
        try {
            mAppContext.bindService(intent, mHostPluginConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void bindMegappService(BoundCallback callback) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "bindMegappService");
        }
        addMegappCallback(callback);
        Intent intent = new Intent(mAppContext,
                MegappPluginService.class);
        try {
            mAppContext.bindService(intent, mMegappPluginConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void unbindHostService() {
        try {
            mAppContext.unbindService(mHostPluginConnection);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The kill-confirm flag is set before unbinding, so it stays set even if unbindService throws.
     */
    public void unbindMegappService() {
        mConfirmKillMegappProcess = true;
        try {
            mAppContext.unbindService(mMegappPluginConnection);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares the manager's lock with executeMegappCallback, so adding and draining never overlap.
     */
    public synchronized void addMegappCallback(BoundCallback callback) {
        if (callback == null) {
            return;
        }
        if (sMegappBound) {
            callback.onReady();
            return;
        }
        // 队列已满时丢弃最早的回调，保证当前回调能加入队列
        if ((mMegappQueue.size() >= QUEUE_SIZE)) {
            mMegappQueue.poll();
        }
        mMegappQueue.add(callback);
    }

    /**
     * Drains until the queue is empty, running each callback on the caller's thread while the
     * manager's lock is held.
     */
    public synchronized void executeMegappCallback() {
        BoundCallback callback;
        while ((mMegappQueue.size() > 0)) {
            callback = (BoundCallback) mMegappQueue.poll();
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    public synchronized void addSearchBoxCallback(BoundCallback callback) {
        if (callback == null) {
            return;
        }
        if (sHostBound) {
            callback.onReady();
            return;
        }
        // 队列已满时丢弃最早的回调，保证当前回调能加入队列
        if ((mHostQueue.size() >= QUEUE_SIZE)) {
            mHostQueue.poll();
        }
        mHostQueue.add(callback);
    }

    public synchronized void executeSearchBoxCallback() {
        BoundCallback callback;
        while ((mHostQueue.size() > 0)) {
            callback = (BoundCallback) mHostQueue.poll();
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    public boolean isBound() {
        if (PluginInvoker.isMainProcess()) {
            return isMegappBound();
        } else {
            return isHostBound();
        }
    }

    public boolean isMegappBound() {
        return sMegappBound;
    }

    public boolean isHostBound() {
        return sHostBound;
    }

    public interface BoundCallback {

        public void onReady();

    }

}
