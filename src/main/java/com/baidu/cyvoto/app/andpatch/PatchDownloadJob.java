/*
 * Moves a patch download off the broadcast callback. start packs md5, url, rsa and version into
 * Intent extras under matching keys and sends the Intent. onReceive unpacks the extras and runs
 * AndPatchDownloader.download on BackgroundExecutor, so the download does not run on the main
 * thread that delivers broadcasts.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bainuolib.util.Logger;
import com.baidu.bainuolib.util.BackgroundExecutor;

public class PatchDownloadJob extends BroadcastReceiver {

    private static final String ACTION = "com.baidu.cyvoto.app.andpatch.PatchDownloadJob";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing extra comes back as null and is passed through unchanged.
        final String md5 = intent.getStringExtra("md5");
        final String url = intent.getStringExtra("url");
        final String rsa = intent.getStringExtra("rsa");
        final String version = intent.getStringExtra("version");
        Logger.logd("PatchDownloadJob start download for " + url);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The download takes its arguments in the order url, md5, rsa, version, unlike the
                // md5-first order of start.
                AndPatchDownloader.download(context, url, md5, rsa, version);
            }
        });
    }

    public static void start(Context context, String md5, String url, String rsa, String version) {
        Intent intent = new Intent(ACTION);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("md5", md5);
        intent.putExtra("url", url);
        intent.putExtra("rsa", rsa);
        intent.putExtra("version", version);
        context.sendBroadcast(intent);
    }
}
