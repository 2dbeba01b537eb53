/*
 * Holds the process-wide UltraNet context: one instance built from the first Context and config
 * passed to getInstance, owning the EngineManager, NetworkAnalyst and UpdateManager. start binds
 * and starts a background service when the CRONET engine is enabled, passing it the path and MD5
 * of the installed external native library, then starts the network analyst; stop unbinds and
 * stops the analyst. The bridge to that service is filled in asynchronously by the service
 * connection and cleared when the service disconnects or its process dies.
 */
package com.baidu.ultranet.context;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.ultranet.UltraNetConfig;
import com.baidu.ultranet.UltraNetSandboxService;
import com.baidu.ultranet.UltraNetService;
import com.baidu.ultranet.analysis.NetworkAnalyst;
import com.baidu.ultranet.bridge.IUltraNetBridge;
import com.baidu.ultranet.bridge.IUltraNetBridge$Stub;
import com.baidu.ultranet.dynamic.load.SoLib;
import com.baidu.ultranet.dynamic.load.UpdateManager;
import com.baidu.ultranet.engine.EngineManager;
import com.baidu.ultranet.engine.EngineType;

public class UltraNetInternal {
    private static final String TAG = "ultranet_internal";

    private static volatile UltraNetInternal sInstance;

    private final UltraNetConfig config;
    private final Context applicationContext;
    private final EngineManager engineManager;
    private final NetworkAnalyst networkAnalyst;

    private UpdateManager updateManager;

    /**
     * Null until onServiceConnected runs after start, and reset to null on disconnect or binder
     * death; isServiceAlive and getUltraNetBridge read it directly.
     */
    IUltraNetBridge bridge;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                bridge = IUltraNetBridge$Stub.asInterface(service);
                // The death recipient clears the bridge if the service process dies, so callers
                // see isServiceAlive turn false instead of holding a dead binder.
                bridge.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        bridge = null;
                    }
                }, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bridge = null;
        }
    };

    private UltraNetInternal(Context context, UltraNetConfig config) {
        this.config = config;
        // Application context is much better.
        applicationContext = context.getApplicationContext();

        // Construct the iron triangle.
        engineManager = new EngineManager(
                config == null ? null : config.enabledEngines());
        networkAnalyst = NetworkAnalyst.getInstance(context);
        updateManager = new UpdateManager(applicationContext);

        if (config != null) {
            // Check whether an update is needed.
            updateManager.setExternalSoLib(
                    config.latestSoLibUrl(), config.latestSoLibMd5());
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; later calls return it
     * and ignore their arguments. The no-argument overload returns null until this has run.
     */
    public static UltraNetInternal getInstance(Context context, UltraNetConfig config) {
        if (sInstance == null) {
            synchronized (UltraNetInternal.class) {
                if (sInstance == null) {
                    sInstance = new UltraNetInternal(context, config);
                }
            }
        }
        return sInstance;
    }

    public static UltraNetInternal getInstance() {
        return sInstance;
    }

    public boolean isServiceAlive() {
        return bridge != null;
    }

    public IUltraNetBridge getUltraNetBridge() {
        return bridge;
    }

    public EngineManager engineManager() {
        return engineManager;
    }

    public NetworkAnalyst networkAnalyst() {
        return networkAnalyst;
    }

    public UpdateManager updateManager() {
        return updateManager;
    }

    /**
     * Start all the sub-modules.
     */
    public void start() {
        if (engineManager.isEngineEnabled(EngineType.CRONET)) {
            final SoLib picked = updateManager.getActiveExternalSoLib();
            Intent intent2;
            // A null config falls back to the sandbox service.
            if (config == null || config.isRunInSandbox()) {
                intent2 = new Intent(applicationContext,
                        UltraNetSandboxService.class);
            } else {
                intent2 = new Intent(applicationContext,
                        UltraNetService.class);
            }
            // With no external library recorded, both library extras are empty strings rather than
            // missing.
            intent2.putExtra("extra_lib_path", (picked != null ?
                    updateManager.getInstallPath(picked) : ""));
            intent2.putExtra("extra_lib_verify", picked != null
                    ? picked.getMd5() : "");
            intent2.putExtra("extra_enable_spdy_or_h2",
                    config != null && config.isSpdyOrH2Enabled());
            applicationContext.bindService(intent2, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Binding delivers the bridge through serviceConnection, while startService keeps the
            // service started apart from the binding.
            applicationContext.startService(intent2);
        }
        networkAnalyst.start();
    }

    public void stop() {
        // unbindService throws if the connection is not bound, for example when start skipped
        // binding because CRONET is disabled; the catch keeps that from skipping the analyst
        // shutdown.
        try {
            if (serviceConnection != null) {
                applicationContext.unbindService(serviceConnection);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        networkAnalyst.stop();
    }
}
