package com.baidu.megapp.ma;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import com.baidu.megapp.host.ServiceProxyHost;

/**
 * Stand-in for the base class of a plug-in's service (the plug-in host is not here): it runs
 * inside a ServiceProxy, and by default hands every call to the proxy's own Service.
 */
public class MAService {
    private ServiceProxyHost proxy;
    private String targetPackageName;

    public void setServiceProxy(ServiceProxyHost proxy) {
        this.proxy = proxy;
    }

    public void setTargetPackagename(String packageName) {
        this.targetPackageName = packageName;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return proxy.proxyOnStartCommand(intent, flags, startId);
    }

    public void onStart(Intent intent, int startId) {
        proxy.proxyOnStart(intent, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean onUnbind(Intent intent) {
        return proxy.proxyOnUnbind(intent);
    }

    public void onDestroy() {
        proxy.proxyOnDestroy();
    }

    public void onLowMemory() {
        proxy.proxyOnLowMemory();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        proxy.proxyOnConfigurationChanged(newConfig);
    }

    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return proxy.proxyBindService(service, conn, flags);
    }

    public ComponentName startService(Intent service) {
        return proxy.proxyStartService(service);
    }

    public boolean stopService(Intent name) {
        return proxy.proxyStopService(name);
    }

    public void startActivity(Intent intent) {
        proxy.proxyStartActivity(intent);
    }

    public PackageManager getPackageManager() {
        return proxy.proxyGetPackageManager();
    }

    public Resources getResources() {
        return proxy.getService().getApplicationContext().getResources();
    }
}
