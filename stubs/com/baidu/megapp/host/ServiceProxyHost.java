package com.baidu.megapp.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for the plug-in host's view of a proxy service: the plug-in service calls the real
 * Service's methods through it.
 */
public interface ServiceProxyHost {
    Service getService();

    boolean proxyBindService(Intent intent, ServiceConnection conn, int flag);

    void proxyDump(FileDescriptor fd, PrintWriter writer, String[] args);

    void proxyFinalize() throws Throwable;

    PackageManager proxyGetPackageManager();

    SharedPreferences proxyGetSharedPreferences(String name, int mode);

    void proxyOnConfigurationChanged(Configuration newConfig);

    void proxyOnDestroy();

    void proxyOnLowMemory();

    void proxyOnRebind(Intent intent);

    void proxyOnStart(Intent intent, int startId);

    int proxyOnStartCommand(Intent intent, int flags, int startId);

    boolean proxyOnUnbind(Intent intent);

    void proxyStartActivity(Intent intent);

    ComponentName proxyStartService(Intent intent);

    boolean proxyStopService(Intent intent);
}
