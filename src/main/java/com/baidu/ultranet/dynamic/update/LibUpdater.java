/*
 * Keeps track of the installed native library and replaces it when a new URL and md5 arrive.
 * update skips empty input, an md5 already installed, or a network type other than 1. Otherwise a
 * single background thread cleans temp and old versions, downloads into the temp dir and hands the
 * file to TurboLibInstaller. The installer moves it under turbolib/<md5> and verifies it. On
 * success saveLib records the install path and md5 in SharedPreferences, and getCurrentLib reads
 * them back lazily.
 */
package com.baidu.ultranet.dynamic.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.network.NetworkMonitor2;
import com.baidu.ultranet.utils.FileUtils2;

import java.io.File;

/**
 * 动态库升级类
 */
public final class LibUpdater {
    private String cacheDir;
    private LibDownloader downloader;
    /**
     * Package-private so the download thread and the installer can reach it.
     */
    TurboLibInstaller installer;
    private Context context;
    private SharedPreferences prefs;
    LibInfo currentLib;
    /**
     * Non-null while a download thread runs; the thread sets it back to null when it finishes.
     */
    Thread downloadThread;

    public LibUpdater(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("ultranet", Context.MODE_PRIVATE);
        this.downloader = new LibDownloader();
        this.installer = new TurboLibInstaller(this);
        // Loads any recorded library right away so the client can pass its path to the service.
        getCurrentLib();
    }

    /**
     * 下载并且安装so库
     */
    public final void update(final java.lang.String url,final String md5) {
        java.lang.String urlUpdater = url;
        java.lang.String md5Updater = md5;
        // An empty URL or md5 counts as "no library" and wipes the stored record through
        // saveLib(null).
        if (TextUtils.isEmpty(urlUpdater)|| TextUtils.isEmpty(md5Updater)) {
            if (Log.isLoggable(2)) {
                Log.v("ultranet_updater", "latest lib is null");
            }
            saveLib(null);
            return;
        }

        final LibInfo newLib = new LibInfo(urlUpdater, md5Updater);

        // ignore if the new lib is identical with the current one
        final LibInfo currLib = getCurrentLib();
        // Compares md5 values ignoring case, so "AB12" against a stored "ab12" skips the download.
        if (currLib != null && newLib.getMd5().equalsIgnoreCase(currLib.getMd5())) {
            if (Log.isLoggable(2)) {
                Log.v("ultranet_updater", "lib is update-to-date");
            }
            return;
        }

        // only download in wifi network

        NetworkMonitor2 nm = NetworkMonitor2.getInstance(context);

        // Any type other than 1 returns without scheduling anything, so a later update call must
        // retry.
        boolean inWifi = nm.getNetworkState().getType() == 1;
        if (!inWifi) {
            if (Log.isLoggable(2)) {
                Log.v("ultranet_updater", "will download later in wifi");
            }
            return;
        }

        // While a download thread is alive, further update calls are dropped, including ones
        // carrying a newer md5.
        if (downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    // clean up leftover temp data
                    try {
                        if (Log.isLoggable(2)) {
                            Log.v("ultranet_updater", "start cleaning up temp dir");
                        }
                        FileUtils2.delete(new File(getTempDir()));
                        if (Log.isLoggable(2)) {
                            Log.v("ultranet_updater", "finish cleaning up temp dir");
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                    }

                    // delete old versions of so library
                    if (Log.isLoggable(2)) {
                        Log.v("ultranet_updater", "start cleaning up old versions");
                    }
                    try {
                        final File baseDir = new File(getTurboLibDir());
                        if (baseDir.exists() && baseDir.isFile()) {
                            baseDir.delete();
                        } else {
                            final File[] children = baseDir.listFiles();
                            if (children != null && children.length > 0) {
                                for (int i = 0; i < children.length; i++) {
                                    // currentLib is read when the thread runs; only the entry
                                    // named after its md5 survives, and if no library is recorded
                                    // every entry is deleted.
                                    if (children[i] != null && currentLib != null
                                            && children[i].getName().equalsIgnoreCase(currentLib.getMd5())) {
                                        if (Log.isLoggable(2)) {
                                            Log.v("ultranet_updater", "active lib kept: " + children[i].getName());
                                        }
                                        continue;
                                    }
                                    FileUtils2.delete(children[i]);
                                }
                            }
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                    }
                    if (Log.isLoggable(2)) {
                        Log.v("ultranet_updater", "finish cleaning up old versions");
                    }

                    // download
                    File downloaded = null;
                    try {
                        // The temp file is named by the md5, for example temp/ab12, so the
                        // installer can rename it straight to turbolib/ab12.
                        downloaded = new File(getTempDir() + File.separator + newLib.getMd5());
                        if (!LibDownloader.download(newLib.getUrl(), downloaded)) {
                            if (Log.isLoggable(5)) {
                                Log.w("ultranet_updater", "download turbo lib failed");
                            }
                            return;
                        }

                        // The installer deletes the downloaded file and removes a bad copy itself,
                        // so a failed install leaves the record unchanged.
                        if (!installer.install(downloaded, newLib)) {
                            if (Log.isLoggable(5)) {
                                Log.w("ultranet_updater", "install turbo lib failed");
                            }
                            return;
                        }
                        saveLib(newLib);
                        if (Log.isLoggable(2)) {
                            Log.v("ultranet_updater", "installed turbo lib, url: "
                                    + newLib.getUrl() + ", md5: " + newLib.getMd5());
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after the early returns too; clearing downloadThread lets the next
                        // update call start a new thread.
                        FileUtils2.delete(downloaded);
                        downloadThread = null;
                    }
                }
            });
            downloadThread.start();
        }
    }

    /**
     * Synchronized with getCurrentLib so the preferences and the cached currentLib change
     * together.
     */
    final void saveLib(final LibInfo newLib) {
        synchronized (this) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (newLib == null || TextUtils.isEmpty(newLib.getUrl()) || TextUtils.isEmpty(newLib.getMd5())) {
                editor.remove("local_so_url")
                        .remove("local_so_md5");
                currentLib = null;
            } else {
                // The "url" key holds the local install path, not the download URL, so
                // currentLib.getUrl() is a file path from here on.
                editor.putString("local_so_url", getLibPath(newLib))
                        .putString("local_so_md5", newLib.getMd5());
                currentLib = new LibInfo(getLibPath(newLib), newLib.getMd5());
            }
            // commit writes synchronously, so the record is on disk before the thread finishes.
            editor.commit();
        }
    }

    private String getBaseDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            // getFileStreamPath resolves "ultranet" inside the app's private files directory; the
            // result is cached after the first call.
            cacheDir = context.getFileStreamPath("ultranet").getAbsolutePath();
        }
        return cacheDir;
    }

    public final String getTempDir() {
        return getBaseDir() + File.separator + "temp";
    }

    public final String getTurboLibDir() {
        return getBaseDir() + File.separator + "turbolib";
    }

    /**
     * @param libInfo 包含so包的信息
     * @return so包文件路径
     */
    public final String getLibPath(final LibInfo libInfo) {

        // For md5 "ab12" this gives <files>/ultranet/turbolib/ab12, the same path the installer
        // renames into.
        return getTurboLibDir() + File.separator + libInfo.getMd5();
    }

    public final LibInfo getCurrentLib() {
        // Empty preferences leave currentLib null, so every call re-reads them until a library is
        // saved.
        if (currentLib == null) {
            synchronized (this) {
                final String url = prefs.getString("local_so_url", "");
                final String md5 = prefs.getString("local_so_md5", "");
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                    currentLib = new LibInfo(url, md5);
                }
            }
        }
        return currentLib;
    }
}
