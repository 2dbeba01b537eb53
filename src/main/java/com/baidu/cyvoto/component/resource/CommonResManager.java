/*
 * Installs the bundled __BNJSComPackage asset from the comps asset folder into
 * comps/__BNJSComPackage under the files directory. prepare runs checkPresetState on the Daemon
 * looper, which reports one of three outcomes through PresetCallback: no bundled package, already
 * unpacked, or extraction needed. The first two reach the caller's ResultCallback on the main
 * thread. The third starts a dedicated HandlerThread running extractPreset, which copies the asset
 * to a temp zip, unpacks it, reports on that thread and then quits it.
 */
package com.baidu.cyvoto.component.resource;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.cyvoto.component.utils.ZipUtils;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NativeTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * 公共资源管理
 */
public class CommonResManager {

    /**
     * Lazily created singleton. getInstance is synchronized, so only one instance and one pair of
     * handlers exist.
     */
    private static CommonResManager instance;
    private Handler daemonHandler;
    private Handler mainHandler;

    private CommonResManager() {
        // The check runs on the shared Daemon looper, and mainHandler delivers the no-preset and
        // preset-ready outcomes on the UI thread.
        daemonHandler = new Handler(Daemon.looper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized CommonResManager getInstance() {
        if (instance == null) {
            instance = new CommonResManager();
        }
        return instance;
    }

    private void checkPresetState(final Context context, final PresetCallback callback) {
        daemonHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean hasPresetCommonRes = false;
                try {
                    String[] presetCompPkg = context.getAssets().list("comps");
                    // The assets are only listed here, not opened. If listing throws, the error is
                    // logged and the package counts as absent.
                    if (presetCompPkg != null && presetCompPkg.length > 0) {
                        for (String temp : presetCompPkg) {
                            if ("__BNJSComPackage".equals(temp)) {
                                hasPresetCommonRes = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("compres_manager", e.getMessage());
                }
                if (hasPresetCommonRes) {
                    String presetCommonResPath = context.getFilesDir() + File.separator + "comps" + File.separator + "__BNJSComPackage";
                    File targetFile = new File(presetCommonResPath);
                    // An existing but empty directory counts as not unpacked, so it gets extracted
                    // again.
                    if (targetFile.exists() && targetFile.isDirectory()
                            && targetFile.list() != null && targetFile.list().length > 0) {
                        Log.d("compres_manager", "preset commonres has exits, do nothing~~~~");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPresetReady();
                            }
                        });
                    } else {
                        // Called directly on the Daemon thread, not posted to the main thread like
                        // the other two outcomes.
                        callback.onExtractNeeded();
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNoPreset();
                        }
                    });
                }
            }
        });
    }

    /**
     * A null callback is allowed, and the outcome is then dropped. The callback gets true when
     * there is nothing to unpack or the package is already in place.
     */
    public void prepare(final Context context, final ResultCallback callback) {
        checkPresetState(context, new PresetCallback() {
            @Override
            public void onNoPreset() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onPresetReady() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onExtractNeeded() {
                // A separate thread keeps the copy and unzip off the shared Daemon looper, and
                // extractPreset quits it when done.
                final HandlerThread thread = new HandlerThread("common-resource");
                thread.start();
                new Handler(thread.getLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        extractPreset(context, callback, thread);
                    }
                });

            }
        });
    }

    /**
     * Synchronized so that two extractions cannot write the same target directory at once. Any
     * earlier contents are deleted first so old files never mix with the new package.
     */
    public synchronized void extractPreset(Context context, ResultCallback callback, HandlerThread thread) {
        String presetCommonResPath = context.getFilesDir() + File.separator + "comps" + File
                .separator + "__BNJSComPackage";
        File targetFile = new File(presetCommonResPath);
        if (targetFile.exists()) {
            FileUtils2.deleteFile(targetFile);
        } else {
            if (targetFile.getParentFile() != null) {
                // Creates the target and any missing parents, so the comps directory exists for
                // the later mkdir fallback.
                targetFile.mkdirs();
            }
        }

        String strTmpDir = context.getFileStreamPath("tmp").getAbsolutePath();
        File tmpDir = new File(strTmpDir);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        boolean ioFail = false;
        // The epoch-millisecond suffix keeps temp copies from different runs apart.
        File localFile = new File(tmpDir.getAbsolutePath(), "tempZip_" + new Date().getTime());

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open("comps/__BNJSComPackage");
            out = new FileOutputStream(localFile);
            StreamUtils2.copyStream(in, out);
            out.flush();
        } catch (IOException e) {
            FileUtils2.deleteFile(localFile);
            FileUtils2.deleteFile(targetFile);
            ioFail = true;
            Log.e("compres_manager", "read preset commonres to file error.", e);
        } finally {
            StreamUtils2.closeQuietly(in);
            StreamUtils2.closeQuietly(out);
        }
        // 如果遇到IO错误，回调失败
        if (ioFail) {
            thread.quit();
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        try {
            boolean success = false;
            try {
                // Native unzip is tried first. Any Throwable, Errors included, counts as a
                // failure.
                success = NativeTool.unzip(localFile.getAbsolutePath(), targetFile.getAbsolutePath());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The fallback starts from a freshly recreated empty directory, so leftovers from the
            // native attempt are discarded. An exception here lands in the catch below and reports
            // false.
            if (!success) {
                FileUtils2.deleteFile(targetFile);
                targetFile.mkdir();
                ZipUtils.unzip(localFile.getAbsolutePath(), targetFile.getAbsolutePath());
            }

            if (callback != null) {
                callback.onResult(true);
            }
            Log.i("compres_manager", "success to read the preset commonres into sdcard");
        } catch (Exception e) {
            FileUtils2.deleteFile(targetFile);
            Log.e("compres_manager", "unzip failed", e);

            if (callback != null) {
                callback.onResult(false);
            }
        } finally {
            // The temp zip is removed whether unzipping succeeded or failed.
            FileUtils2.deleteFile(localFile);
        }
        // Ends the thread passed in by the caller. The copy-failure path quits it before its early
        // return.
        thread.quit();
    }


    /**
     * Exactly one of these methods is called on each checkPresetState run.
     */
    private interface PresetCallback {
        void onNoPreset();

        void onPresetReady();

        void onExtractNeeded();
    }

    /**
     * Reports whether the common package can be used. It gets false only after a copy or unzip
     * failure.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
