/*
 * Installs a downloaded patch when its broadcast arrives and then calls setReboot. start sends an
 * in-package Intent carrying md5, url, rsa and version. onReceive returns early on API level 24
 * and up, or when AndPatchInstaller reports a patch already installed. Otherwise it passes the
 * extras to AndPatchInstaller.install.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.bainuolib.util.Logger;

public class PatchReadyReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.baidu.cyvoto.app.andpatch.PatchReadyReceiver";
    /**
     * Compared with Build.VERSION.SDK_INT. API level 24 is Android 7.0.
     */
    private static final int SDK_NOUGAT = 24; // android api version

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.logd("on receive patch ready.");
        // On API 24 or later every broadcast is ignored, so neither install nor setReboot runs on
        // those devices.
        if (Build.VERSION.SDK_INT >= SDK_NOUGAT) {
            Logger.logd("cancel patch ready receiver since android 7.0");
            return;
        }
        // When isPatchInstalled is true, the extras are not read and neither install nor setReboot
        // runs.
        if (AndPatchInstaller.isPatchInstalled()) {
            Logger.logd("patch already installed, skip");
            return;
        }
        String md5 = intent.getStringExtra("md5");
        String url = intent.getStringExtra("url");
        String rsa = intent.getStringExtra("rsa");
        String version = intent.getStringExtra("version");
        // setReboot follows install in the same call, with no check on what install did.
        AndPatchInstaller.install(context, md5, url, rsa, version, false);
        // 安装后重启app
        AndPatchInstaller.setReboot(context);
    }

    public static void start(final Context context, String md5, String url, String rsa,
                             String version) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("md5", md5);
        intent.putExtra("url", url);
        intent.putExtra("rsa", rsa);
        intent.putExtra("version", version);
        context.sendBroadcast(intent);
    }
}
