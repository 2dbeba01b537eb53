/*
 * Bound service that returns the same install-result binder to every bind; that binder is created
 * once per service instance and is given this service.
 */
package com.baidu.megapp.install;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ApkInstallerResultService extends Service {
    private static final String TAG = "ApkInstallerResultService";
    private final InstallResultCallback binder;

    public ApkInstallerResultService() {
        binder = new InstallResultBinder(this);
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }
}
