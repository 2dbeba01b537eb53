/*
 * Runs a plugin service inside a service the host declares: on the first bind or start, it reads
 * the target class and package from intent extras. It then loads that class through the plugin's
 * class loader and forwards lifecycle and context calls to the new instance. If the plugin package
 * is not loaded yet, the proxy stops itself and passes a rewritten copy of the intent to the
 * activator, so the plugin is loaded and started again. The proxy-prefixed methods let the plugin
 * reach the real Service superclass, remapping intents through its registry entry first.
 */
package com.baidu.megapp.proxy;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.MegappRegistry;
import com.baidu.megapp.host.ServiceProxyHost;
import com.baidu.megapp.api.TargetActivator;
import com.baidu.megapp.ma.MAService;
import com.baidu.megapp.util.IntentHelper;
import com.baidu.megapp.util.LogUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ServiceProxy extends Service implements ServiceProxyHost {
    public static final String META_DATA_NAME = "target";

    /**
     * The plugin service instance, null until loadTargetService succeeds; every forwarding method
     * falls back to the superclass while it is null.
     */
    private MAService target;
    /**
     * Set once the proxy has stopped itself for an unloaded plugin, after which loadTargetService
     * returns at once and never creates a target in a stopping proxy.
     */
    private boolean bIsStopping = false;

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Loads the target from the intent first so the bind can be forwarded; the result stays
        // false for a null intent or when no target could be created.
        boolean ret = false;
        if (service != null) {
            loadTargetService(service);
            if (target != null) {
                ret = target.bindService(service, conn, flags);
            }
        }

        return ret;
    }

    @Override
    public PackageManager getPackageManager() {
        return target != null ? target.getPackageManager() : super.getPackageManager();
    }

    @Override
    public Resources getResources() {
        return target != null ? target.getResources() : super.getResources();
    }

    @Override
    public Service getService() {
        return this;
    }

    public void loadTargetService(Intent intent) {
        // Only the first successful load builds a target, so the plugin's onCreate runs once per
        // proxy instance.
        if (target != null || bIsStopping) return;

        String serviceName = intent.getStringExtra("megapp_extra_target_service");
        String packageName = intent.getStringExtra("megapp_extra_target_pacakgename");

        boolean loaded = MegappRegistry.isLoaded(packageName);

        if (!loaded) {
            // target not loaded yet: stop this proxy and let the target be loaded and started again
            bIsStopping = true;
            super.stopSelf();

            // A missing class name becomes an empty string so the ComponentName below can still be
            // built.
            serviceName = serviceName == null ? "" : serviceName;

            // Without a package name nothing is relaunched, and the proxy only stops.
            if (!TextUtils.isEmpty(packageName)) {
                // Works on a copy so the caller's intent keeps its component while this one is
                // pointed at the plugin's package and class.
                intent = new Intent(intent);
                intent.setComponent(new ComponentName(packageName, serviceName));
                IntentHelper.prepareIntent(this, intent);
                TargetActivator.loadTargetAndRun(this, intent);
            }
            return;
        }

        try {
            ClassLoader loader = MegappRegistry.getInstance(packageName).getTargetClassLoader();
            Class clazz = loader.loadClass(serviceName);
            // asSubclass throws ClassCastException when the loaded class is not an MAService,
            // which the catch below absorbs.
            target = (MAService) clazz.asSubclass(MAService.class).newInstance();
            // Package name and proxy are attached before onCreate so they are already set while
            // the target's onCreate runs.
            target.setServiceProxy(this);
            target.setTargetPackagename(packageName);
            target.onCreate();
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtil.log("MegLocalLogTracker", "ServiceProxy loadTargetService Exception:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            loadTargetService(intent);
        }
        // Null is returned to the binding client when no target exists.
        return target != null ? target.onBind(intent) : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (target != null) {
            target.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        // No target is made here because onCreate gets no intent carrying the target extras;
        // loading waits for the first bind or start.
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        if (target != null) {
            target.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            // A null intent carries no target extras, so the proxy stops instead of running
            // without a plugin.
            stopSelf();
        } else if (target != null) {
            target.onStart(intent, startId);
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Same rule as onStart: a null intent stops the proxy, and the superclass still
            // supplies the return value.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        loadTargetService(intent);

        return target != null ? target.onStartCommand(intent, flags, startId) : super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return target != null ? target.onUnbind(intent) : super.onUnbind(intent);
    }

    @Override
    public boolean proxyBindService(Intent intent, ServiceConnection conn,
                                    int flag) {
        // Remaps the intent through the plugin's registry before binding for real; reads target,
        // so it needs a loaded target.
        MegappRegistry.getInstance(target.getTargetPackageName()).remapServiceIntent(intent);

        return super.bindService(intent, conn, flag);
    }

    @Override
    public void proxyDump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Each proxy-prefixed method calls the Service superclass directly, bypassing this class's
        // forwarding overrides, so a plugin calling it does not loop back to itself.
        super.dump(fd, writer, args);
    }

    @Override
    public void proxyFinalize() throws Throwable {
        super.finalize();
    }

    @Override
    public PackageManager proxyGetPackageManager() {
        return super.getPackageManager();
    }

    @Override
    public SharedPreferences proxyGetSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public void proxyOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void proxyOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void proxyOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void proxyOnRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void proxyOnStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int proxyOnStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean proxyOnUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void proxyStartActivity(Intent intent) {
        // determing the true target to start
        MegappRegistry.getInstance(target.getTargetPackageName()).remapActivityIntent(intent);

        // super skips this class's startActivity override, which would hand the call back to the
        // target.
        super.startActivity(intent);
    }

    @Override
    public ComponentName proxyStartService(Intent intent) {
        MegappRegistry.getInstance(target.getTargetPackageName()).remapServiceIntent(intent);

        // Same remap-then-super pattern as proxyStartActivity, here for starting a service.
        return super.startService(intent);
    }

    @Override
    public boolean proxyStopService(Intent intent) {
        MegappRegistry.getInstance(target.getTargetPackageName()).remapServiceIntent(intent);
        // The intent is remapped before stopping so the stop matches the component that was
        // actually started.
        return super.stopService(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // With a target, the plugin decides how to start the activity; otherwise the plain Service
        // start is used.
        if (target != null) {
            target.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Forwards to the target when present, otherwise starts the service as a normal Service
        // would.
        return target != null ? target.startService(service) : super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        // Forwards to the target when present, otherwise stops the service as a normal Service
        // would.
        return target != null ? target.stopService(name) : super.stopService(name);
    }
}
