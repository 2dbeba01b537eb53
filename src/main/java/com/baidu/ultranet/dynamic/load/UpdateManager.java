/*
 * Keeps track of the external native library UltraNet runs with and replaces it when a different
 * one is announced. setExternalSoLib compares the announced URL and MD5 with the library recorded
 * in SharedPreferences and, on Wi-Fi, starts a worker thread that downloads, checks, assembles and
 * installs the new library, then records it and prunes other versions. The recorded library is
 * cached in activeLib and re-read from preferences after each change. Files live under the app's
 * private files area: a temp directory for work and an install directory with entries named by
 * MD5.
 */
package com.baidu.ultranet.dynamic.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.analysis.NetworkAnalyst;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.ultranet.utils.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * Mainly responsible for the UltraNet native library updating.
 *
 */
public class UpdateManager {
    private static final String TAG = "ultranet_updater";

    private static final String KEY_EXTERNAL_SO_URL = "local_so_url";
    private static final String KEY_EXTERNAL_SO_MD5 = "local_so_md5";

    /**
     * Non-null while an update thread runs; scheduleUpdate starts no new thread until it is
     * cleared.
     */
    Thread worker;
    /**
     * Cached result of getActiveExternalSoLib; externalSoLibUpdated sets it back to null so the
     * next read reloads preferences.
     */
    SoLib activeLib;
    private SharedPreferences preferences;
    private Context context;
    private String rootDir;

    Downloader downloader;
    Assembler assembler;

    public UpdateManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("ultranet",
                Context.MODE_PRIVATE);

        downloader = new Downloader();
        assembler = new Assembler(this);

        // Loads the recorded library into activeLib up front.
        getActiveExternalSoLib();
    }

    public void setExternalSoLib(String url, String md5) {
        // A missing URL or MD5 erases the recorded library, so getActiveExternalSoLib then returns
        // null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            if (Log.isLoggable(android.util.Log.VERBOSE)) {
                Log.v(TAG, "latest lib is null");
            }
            externalSoLibUpdated(null);
        } else {
            SoLib lib = new SoLib(url, md5);
            if (isUpdateNeeded(lib)) {
                // Only download over wifi.
                if (allowDownloadInCurrentNetwork()) {
                    scheduleUpdate(lib);
                } else if (Log.isLoggable(android.util.Log.VERBOSE)) {
                    Log.v(TAG, "will download later in wifi");
                }
            } else if (Log.isLoggable(android.util.Log.VERBOSE)) {
                Log.v(TAG, "lib is update-to-date");
            }
        }
    }

    private boolean allowDownloadInCurrentNetwork() {
        return NetworkAnalyst.getInstance(context).networkInfoHelper()
                .getNetworkType() == NetworkInfoHelper.TYPE_WIFI;
    }

    /**
     * MD5s are compared case-insensitively, so "ABC" and "abc" count as the same library and no
     * download happens.
     */
    private boolean isUpdateNeeded(SoLib lib) {
        SoLib activeSoLib = getActiveExternalSoLib();
        // Always return true if activeSoLib is null.
        return (activeSoLib == null) || (!lib.getMd5().equalsIgnoreCase(activeSoLib.getMd5()));
    }

    /**
     * Schedule an update on a worker thread.
     */
    private void scheduleUpdate(final SoLib lib) {
        // A null lib or a running worker makes this a no-op; the request is dropped, not queued.
        if (lib != null && worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (doUpdate()) {
                            if (Log.isLoggable(android.util.Log.DEBUG)) {
                                Log.d(TAG, "Update succeeded");
                            }
                        } else {
                            if (Log.isLoggable(android.util.Log.DEBUG)) {
                                Log.d(TAG, "Update failed");
                            }
                        }
                    } finally {
                        // Cleared in finally so a failed or throwing update does not block later
                        // ones.
                        worker = null;
                    }
                }

                /**
                 * Update the native library.
                 * @return whether the update succeeds
                 */
                private boolean doUpdate() {
                    // Status flag
                    boolean completed;
                    // The location where all temporary files are kept.
                    String tempDirPath = getTempDir();
                    // Set up the working directory.
                    File tempDir = new File(tempDirPath);
                    // Recreates the temp directory when it is missing or is not a directory.
                    if ((!tempDir.exists()) || (!tempDir.isDirectory()) || (tempDir.isFile())) {
                        if (Log.isLoggable(android.util.Log.DEBUG)) {
                            Log.d(TAG, "Cleaning temp dir");
                        }
                        tempDir.delete();
                        tempDir.mkdirs();
                    }

                    // The downloaded *.so assemble entry.
                    File assembleEntry = new File(tempDir, UUID.randomUUID().toString());
                    // The entry is saved under a random UUID name inside the temp dir; its MD5
                    // must equal the announced one before assembly is attempted.
                    completed = downloader.download(lib.getUrl(), assembleEntry);
                    if (completed) {
                        if (Log.isLoggable(android.util.Log.DEBUG)) {
                            Log.d(TAG, "Merging related lib(s)");
                        }
                        String md5 = FileUtils.md5(assembleEntry);
                        if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(lib.getMd5())) {
                            if (Log.isLoggable(android.util.Log.DEBUG)) {
                                Log.d(TAG, "Failed to download the entry file due to broken link");
                            }
                            completed = false;
                        } else {
                            // Must assemble before it can be verified.
                            SoLib assembled = assembler.assemble(assembleEntry, tempDir);
                            // Success requires assemble to return a SoLib whose exists() is true;
                            // a null result or a missing library both fail the update.
                            if (assembled != null) {
                                if (assembled.exists()) {
                                    completed = true;
                                } else {
                                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                                        Log.d(TAG, "Failed to merge all related libs");
                                    }
                                    completed = false;
                                }
                            } else {
                                if (Log.isLoggable(android.util.Log.DEBUG)) {
                                    Log.d(TAG, "Failed to assemble entry file");
                                }
                                completed = false;
                            }
                        }
                    } else {
                        if (Log.isLoggable(android.util.Log.DEBUG)) {
                            Log.d(TAG, "Failed to download the entry file due to broken link");
                        }
                        completed = false;
                    }

                    // Only a fully verified update copies the temp dir's contents into the install
                    // dir and records the lib. Temp files are deleted and old versions pruned
                    // either way; on failure the currently recorded library is the one kept.
                    if (completed) {
                        // Copy the *.so(s) to the destination.
                        FileUtils.copyDirectory(tempDir, new File(getInstallDir()));
                        // Update it now.
                        externalSoLibUpdated(lib);
                    }
                    // Clean up all temp files.
                    deleteTempFiles();
                    // Clean up old versions.
                    deleteOldVersion(!completed ? getActiveExternalSoLib() : lib);

                    return completed;
                }
            });
            worker.start();
        }
    }

    /**
     * Removes the whole temp dir; any error is printed and swallowed so the update thread still
     * goes on to prune old versions.
     */
    final void deleteTempFiles() {
        try {
            if (Log.isLoggable(android.util.Log.VERBOSE)) {
                Log.v(TAG, "start cleaning up temp dir");
            }
            FileUtils.deleteFile(new File(getTempDir()));
            if (Log.isLoggable(android.util.Log.VERBOSE)) {
                Log.v(TAG, "finish cleaning up temp dir");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every entry of the install dir except the one named by model's MD5, compared
     * case-insensitively; a null model deletes all entries, and an install path that is a plain
     * file is removed.
     */
    final void deleteOldVersion(SoLib model) {
        if (Log.isLoggable(android.util.Log.VERBOSE)) {
            Log.v(TAG, "start cleaning up old versions");
        }
        try {
            File rootDir = new File(getInstallDir());
            if (rootDir.exists() && rootDir.isFile()) {
                rootDir.delete();
            } else {
                File[] files = rootDir.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file != null && model != null && file.getName().equalsIgnoreCase(model.getMd5())) {
                            // skip deleting active version.
                            if (Log.isLoggable(android.util.Log.VERBOSE)) {
                                Log.v(TAG, "active lib kept: " + file.getName());
                            }
                        } else {
                            FileUtils.deleteFile(file);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (Log.isLoggable(android.util.Log.VERBOSE)) {
            Log.v(TAG, "finish cleaning up old versions");
        }
    }

    /**
     * Called when an external *.so library is updated.
     */
    final void externalSoLibUpdated(final SoLib soLib) {
        // Locks on this, as getActiveExternalSoLib does while reloading from preferences.
        synchronized (this) {
            SharedPreferences.Editor editor = preferences.edit();
            // The URL key stores the local install path, not the download URL: for an MD5 of "abc"
            // it becomes the root dir plus /turbolib/abc. A null lib or one with an empty URL or
            // MD5 removes both keys.
            if (soLib != null
                    && !TextUtils.isEmpty(soLib.getUrl())
                    && !TextUtils.isEmpty(soLib.getMd5())) {
                // Keep the path instead of the url if present.
                editor.putString(KEY_EXTERNAL_SO_URL, getInstallPath(soLib))
                        .putString(KEY_EXTERNAL_SO_MD5, soLib.getMd5());
            } else {
                editor.remove(KEY_EXTERNAL_SO_URL)
                        .remove(KEY_EXTERNAL_SO_MD5);
            }
            // commit writes synchronously, so the new values are stored before activeLib is
            // cleared.
            editor.commit();
            activeLib = null;
        }
    }

    public String getRootDir() {
        // Resolved lazily and cached; getFileStreamPath places the "ultranet" entry in the app's
        // private files directory.
        if (TextUtils.isEmpty(rootDir)) {
            // Use the internal files dir.
            File file = context.getFileStreamPath("ultranet");
            rootDir = file.getAbsolutePath();
        }
        return rootDir;
    }

    public String getTempDir() {
        return getRootDir() + File.separator + "temp";
    }

    public String getInstallDir() {
        return getRootDir() + File.separator + "turbolib";
    }

    public String getInstallPath(SoLib model) {
        return getInstallDir() + File.separator + model.getMd5();
    }

    /**
     * Returns the cached lib if set, otherwise builds one from preferences when both keys are
     * non-empty; with nothing recorded it returns null and stays uncached, so later calls reread
     * preferences.
     */
    public SoLib getActiveExternalSoLib() {
        if (activeLib == null) {
            synchronized (this) {
                String soUrl = preferences.getString(KEY_EXTERNAL_SO_URL, "");
                String soMd5 = preferences.getString(KEY_EXTERNAL_SO_MD5, "");
                if (!TextUtils.isEmpty(soUrl) && !TextUtils.isEmpty(soMd5)) {
                    activeLib = new SoLib(soUrl, soMd5);
                }
            }
        }
        return activeLib;
    }

    /**
     * Reads the same preferences without an UpdateManager or its cache, returning null for a null
     * context or when either key is empty.
     */
    public static SoLib queryActiveSoLib(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ultranet",
                    Context.MODE_PRIVATE);
            String soUrl = sp.getString(KEY_EXTERNAL_SO_URL, "");
            String soMd5 = sp.getString(KEY_EXTERNAL_SO_MD5, "");
            if (!TextUtils.isEmpty(soUrl) && !TextUtils.isEmpty(soMd5)) {
                return new SoLib(soUrl, soMd5);
            }
        }
        return null;
    }
}
