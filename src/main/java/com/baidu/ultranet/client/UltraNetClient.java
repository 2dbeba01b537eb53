/*
 * Sets up and controls one process-wide client. The first init call builds the engine manager,
 * takes the shared network monitor and a LibUpdater, and starts a library update when the config
 * enables it. start() binds to and starts a background service, either the sandboxed one or the
 * plain one. It passes the current library's path and md5 plus feature flags as intent extras, but
 * only when the CRONET engine is enabled, and then starts network monitoring. The
 * ServiceConnection keeps the service proxy, which death, disconnect and stop() all clear.
 */
package com.baidu.ultranet.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.UltraNetConfig;
import com.baidu.ultranet.UltraNetSandboxService;
import com.baidu.ultranet.UltraNetService;
import com.baidu.ultranet.network.NetworkMonitor2;
import com.baidu.ultranet.ipc.IUltraNetService;
import com.baidu.ultranet.dynamic.update.LibInfo;
import com.baidu.ultranet.dynamic.update.LibUpdater;
import com.baidu.ultranet.engine.EngineManager;
import com.baidu.ultranet.engine.EngineType;

/**
 * 外部接入类
 * <p/>
 * 提供动态库更新，网络引擎初始化&参数设置，网络状态监听等功能
 */
public class UltraNetClient {

    /**
     * app context
     */
    private final Context appContext;
    /**
     * 全局单例对象
     */
    private static volatile UltraNetClient instance;

    /**
     * 网络引擎管理类
     */
    private final EngineManager engine;

    /**
     * 配置对象
     */
    private final UltraNetConfig config;

    /**
     * 网络状态监听
     */
    private final NetworkMonitor2 networkMonitor;

    /**
     * 动态库更新
     */
    private LibUpdater updater;

    /**
     * UltraNet Service
     */
    private IUltraNetService service;

    /**
     * 连接ultranet后台服务
     * <p/>
     * 绑定成功后，将获取到的Binder对象保存起来，可通过服务中提供的方法进行so相关操作
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder service_) {
            try {
                // The proxy goes into the field read by isConnected and getService; every later
                // path that ends the link sets it back to null.
                service = IUltraNetService.Stub.asInterface(service_);
                // A death link makes a crash of the service process clear the field as well, so
                // isConnected turns false as soon as the binder dies.
                service.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public final void binderDied() {
                        if (Log.isLoggable(6)) {
                            Log.e("ultranet_internal", "UltraNet Service just died... T T");
                        }
                        service = null;
                    }
                }, 0);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            service = null;
        }
    };

    /**
     * 对外提供boolean变量表示服务是否已绑定
     */
    public final boolean isConnected() {
        return service != null;
    }

    /**
     * Returns null before binding completes and after stop() or the service's death, so callers
     * must check for null.
     */
    public final IUltraNetService getService() {
        return service;
    }

    public final EngineManager getEngine() {
        return engine;
    }

    public final NetworkMonitor2 getNetworkMonitor() {
        return networkMonitor;
    }

    public final LibUpdater getUpdater() {
        return updater;
    }


    /**
     * Only the application context is kept, since the singleton lives as long as the process; with
     * a null config the engine gets a null engine config and no update is attempted.
     */
    private UltraNetClient(final Context context, final UltraNetConfig config) {

        this.config = config;
        appContext = context.getApplicationContext();
        engine = new EngineManager(config == null ? null : config.getEngineConfig());
        networkMonitor = NetworkMonitor2.getInstance(context);
        updater = new LibUpdater(context);
        /*
            下载so库，并保存版本信息
         */
        if (config != null && config.isLibUpdateEnabled()) {
            // update returns at once unless a different md5 is offered on wifi; the download
            // itself runs on a background thread.
            updater.update(config.getLibUrl(),config.getLibMd5());
        }
    }

    /**
     * 单例模式
     */
    public static UltraNetClient init(final Context context, final UltraNetConfig config) {
        // Double-checked locking on a volatile field: only the first call builds the client, and
        // later calls return that instance, ignoring their context and config.
        if (instance == null) {
            synchronized (UltraNetClient.class) {
                if (instance == null) {
                    instance = new UltraNetClient(context, config);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until init has been called once.
     */
    public static UltraNetClient getInstance() {
        return instance;
    }

    /**
     * 绑定Service
     */
    public final void start() {
        /*
            绑定ultranet后台服务
         */
        if (engine.isEnabled(EngineType.CRONET)) {
            // A null current lib, as on a fresh install, sends empty strings for both the library
            // path and the md5.
            final LibInfo currLib = updater.getCurrentLib();
            final Intent intent = new Intent(appContext, serviceClass());

            intent.putExtra("extra_lib_path",
                    currLib != null ? updater.getLibPath(currLib) : "");
            intent.putExtra("extra_cuid",
                    config == null || config.getCuid() == null ? "" : config.getCuid());
            intent.putExtra("extra_lib_verify",
                    currLib != null ? currLib.getMd5() : "");
            // With no config, thread priority boost, cert verify cache and zero RTT are sent as
            // true, while SPDY/H2 and super pipe are sent as false.
            intent.putExtra("extra_enable_spdy_or_h2",
                    config != null && config.isSpdyOrH2Enabled());
            intent.putExtra("extra_enable_thread_priority_boost",
                    config == null || config.isThreadPriorityBoostEnabled());
            intent.putExtra("extra_enable_cert_verify_cache",
                    config == null || config.isCertVerifyCacheEnabled());
            intent.putExtra("extra_enable_zero_rtt",
                    config == null || config.isZeroRttEnabled());
            intent.putExtra("extra_enable_super_pipe",
                    config != null && config.isSuperPipeEnabled());
            // Cache mode and max size are put only when a config exists; otherwise these extras
            // are absent from the intent.
            if (config != null) {
                intent.putExtra("extra_cache_mode", config.getCacheMode());
                intent.putExtra("extra_cache_max_size", config.getCacheMaxSize());
            }

            try {
                // Binding creates the service if needed, and starting it as well keeps it running
                // apart from the binding until stop() calls stopService.
                appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                appContext.startService(intent);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        /*
            开始监听网络状况变化
         */
        networkMonitor.start();
    }

    /**
     * The service start() binds and starts and stop() stops: the sandboxed one unless the config
     * turns the sandbox off.
     */
    private Class<?> serviceClass() {
        return config != null && !config.isSandboxEnabled() ? UltraNetService.class : UltraNetSandboxService.class;
    }

    /**
     * 停止service
     */
    public final void stop() {
        try {
            if (connection != null) {
                // Unbinding a connection that was never bound throws, which the catch swallows so
                // stop() still continues.
                appContext.unbindService(connection);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        // unbindService does not deliver onServiceDisconnected, so the field is cleared here by
        // hand.
        service = null;
        try {
            // serviceClass gives the same class start() used, because config is final.
            appContext.stopService(new Intent(appContext, serviceClass()));
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        networkMonitor.stop();
    }
}
