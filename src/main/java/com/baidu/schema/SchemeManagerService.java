/*
 * Owns the scheme-mapping database and converts URLs with it. startSync runs either a default-load
 * task or a server-download task on a new thread, and all such threads share one lock, so loads
 * never overlap. Each task opens the database and publishes a HostMappingStore before setting
 * dbReady; convertScheme uses the store only while dbReady is set and otherwise returns its input.
 * determineDownloadFlag compares server checksums and URLs with the preset and local files to
 * choose no update, a full download or a patch. The enabled flag is only stored here and read by
 * SchemeEnvironment.
 */
package com.baidu.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.schema.bridge.SchemaUrlMapper;
import com.baidu.schema.rule.db.DatabaseOpener;
import com.baidu.schema.dbupdate.DatabaseDownloader;
import com.baidu.schema.dbupdate.SchemeConfig;
import com.baidu.schema.dbupdate.DbUpdater;
import com.baidu.schema.dbupdate.RemoteUrlConfig;
import com.baidu.schema.stats.StatsCounter;
import com.baidu.schema.stats.StatsPreferences;
import com.baidu.schema.stats.StatsRecord.UpdateRecordBuilder;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;

import java.io.File;

public class SchemeManagerService {
    /**
     * Created on the first getInstance, taking the environment context at that moment; a later
     * init does not replace it.
     */
    private static SchemeManagerService instance;

    private Context mContext;
    protected SQLiteDatabase database;
    private HostMappingStore schemeDb;
    /**
     * Volatile so the sync thread's switch to a ready store is seen by converting threads.
     */
    private volatile boolean dbReady = false;
    /**
     * Shared by every SyncThread, so tasks from repeated startSync calls run one after another.
     */
    private final Object syncLock = new Object();
    /**
     * Starts true in the constructor; applySchemaSwitch is what turns it off.
     */
    private volatile boolean enabled;
    private SyncThread syncThread;

    private SchemeManagerService(Context context) {
        mContext = context;
        enabled = true;
    }

    public static SchemeManagerService getInstance() {
        if (instance == null) {
            instance = new SchemeManagerService(SchemeEnvironment.getContext());
        }
        return instance;
    }

    /**
     * 初始化线程，开始下载线上的数据库，或是加载默认数据库
     *
     * @param isLoadingDefault 是否加载默认数据库
     */
    public void startSync(Boolean isLoadingDefault) {
        // Each call makes a new thread; an earlier one is not stopped and the new one waits on
        // syncLock. A null argument throws on unboxing.
        syncThread = new SyncThread();
        if (isLoadingDefault) {
            syncThread.setTask(new DefaultDbLoadTask());
        } else {
            syncThread.setTask(new DownloadSyncTask());
        }
        syncThread.start();
    }

    /**
     * 获取scheme后台开关信息
     *
     * @return 动态控制开关信息，true:打开，false:关闭
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置scheme后台控制信息
     *
     * @param enabled 动态控制开关信息,true:打开，false:关闭
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    private class SyncThread extends Thread {
        private Runnable task;

        public SyncThread setTask(Runnable runnable) {
            task = runnable;
            return this;
        }

        @Override
        public void run() {
            synchronized (syncLock) {
                if (task != null) {
                    task.run();
                }
            }
        }
    }

    private class DownloadSyncTask implements Runnable {
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                RemoteUrlConfig remoteUrlConfig = new RemoteUrlConfig(mContext);
                // NONE with an open, ready database returns without changes; NONE with no usable
                // database still falls through to reopen the existing local file.
                DownloadFlag downloadFlag = determineDownloadFlag(remoteUrlConfig);
                if (downloadFlag == DownloadFlag.NONE) {
                    if (database == null || !dbReady || !database.isOpen()) {
                        //do nothing
                    } else {
                        Log.d("srcomp_schema", "db not changed");
                        return;
                    }
                } else {
                    //更新之前，先清空缓存的已解析的数据
                    HostMappingStore currentStore = getSchemeDb();
                    // Cached parse results from the old data are dropped before the files change.
                    if (currentStore != null) {
                        currentStore.clearCaches();
                    }
                    DatabaseDownloader downloader = new DatabaseDownloader(remoteUrlConfig);
                    DbUpdater updater = new DbUpdater(mContext, remoteUrlConfig);
                    boolean updateStatus = true;
                    if (downloadFlag == DownloadFlag.FULL) {
                        Log.d("srcomp_schema", "schema go to full downloading mode...");
                        StatsPreferences.getInstance().setRunloopStartTime(System
                                .currentTimeMillis());
                        // The second argument tells the updater whether the download is a patch:
                        // false for the full archive, true for the patch.
                        updateStatus = updater.update(downloader.downloadFull(), false);
                    } else if (downloadFlag == DownloadFlag.PATCH) {
                        Log.d("srcomp_schema", "schema go to patch downloading mode+++");
                        StatsPreferences.getInstance().setRunloopStartTime(System
                                .currentTimeMillis());
                        updateStatus = updater.update(downloader.downloadPatch(), true);
                    }
                    // A failed update keeps the current store and dbReady as they were and skips
                    // reopening.
                    if (!updateStatus) {
                        Log.w("srcomp_schema", "unzip download fail!!" +
                                " rollback default db fail!! " +
                                "interrupt sceheme thread!");
                        return;
                    }
                }
                DatabaseOpener opener = new DatabaseOpener(remoteUrlConfig);
                if (database != null && database.isOpen()) {
                    // Cleared before close so convertScheme sees not ready instead of querying a
                    // closed handle.
                    dbReady = false;
                    database.close();
                    database = null;
                }
                database = opener.openDatabase();
                // If the thread was interrupted, the new handle stays in database, but no store is
                // installed and dbReady stays false once an old handle was closed above.
                if (database != null
                        && database.isOpen()
                        && !Thread.currentThread().isInterrupted()) {
                    // The store is swapped under the object lock before dbReady is set, so a
                    // caller that sees dbReady true finds the new store.
                    setSchemeDb(new HostMappingStore(database));
                    dbReady = true;
                }
            } catch (Exception e) {
                Log.d("srcomp_schema", "SyncSchemeDataBase thread hit error: " + e);
            }
        }
    }

    private class DefaultDbLoadTask implements Runnable {
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                // This SchemeConfig is the dbupdate type imported above, not the builder-made one
                // in this package.
                SchemeConfig schemeConfig = new SchemeConfig(mContext);
                boolean updateStatus = true;
                // The default database is restored only when no local file exists at the
                // configured path; an existing file is opened as is.
                if (!isLocalFileValid(schemeConfig)) {
                    DbUpdater updater = new DbUpdater(mContext, schemeConfig);
                    updateStatus = updater.restoreDefaultDb();
                }
                if (!updateStatus) {
                    Log.w("srcomp_schema", "unzip default fail!");
                    return;
                }
                DatabaseOpener opener = new DatabaseOpener(schemeConfig);
                database = opener.openDatabase();
                if (database != null
                        && database.isOpen()
                        && !Thread.currentThread().isInterrupted()) {
                    setSchemeDb(new HostMappingStore(database));
                    dbReady = true;
                }
            } catch (Exception e) {
                Log.d("srcomp_schema", "SyncSchemeDataBase thread hit error: " + e);
            }
        }
    }

    private synchronized HostMappingStore getSchemeDb() {
        return schemeDb;
    }

    private synchronized void setSchemeDb(HostMappingStore schemeDb) {
        this.schemeDb = null;
        this.schemeDb = schemeDb;
    }

    /**
     * True only for a non-empty path naming an existing regular file; a directory at that path
     * counts as missing.
     */
    private boolean isLocalFileValid(SchemeConfig config) {
        if (!TextUtils.isEmpty(config.getAbsolutePath())) {
            File file = new File(config.getAbsolutePath());
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    public enum DownloadFlag {
        NONE, FULL, PATCH
    }

    /**
     * An empty server file checksum yields NONE; with no preset checksum, FULL when full URL and
     * checksum are both set, else NONE. Otherwise, when the local file is absent or its checksum
     * differs from the server's, PATCH if the preset checksum equals the patch source checksum and
     * patch URL and checksum are set, else FULL if the full pair is set, else NONE. Example: local
     * checksum b, server c, preset and source both a, patch pair set gives PATCH.
     */
    private DownloadFlag determineDownloadFlag(SchemeConfig remoteUrlConfig) {
        DownloadFlag downloadFlag = DownloadFlag.NONE;
        String presetMD5 = null;
        if (TextUtils.isEmpty(remoteUrlConfig.getFileMd5())) {
            // Each abandoned path reports an update record with success "0" and a reason; an
            // up-to-date local file reports "2".
            new UpdateRecordBuilder().setSuccess("0").setErrorInfo("[Android]filemd5 is empty, abandon update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
            return downloadFlag;
        } else {
            presetMD5 = remoteUrlConfig.getDefaultZipMd5();
        }
        if (TextUtils.isEmpty(presetMD5)) {
            if (!TextUtils.isEmpty(remoteUrlConfig.getFullUrl())
                    && !TextUtils.isEmpty(remoteUrlConfig.getFullMd5())) {
                downloadFlag = DownloadFlag.FULL;
                return downloadFlag;
            } else {
                new UpdateRecordBuilder().setSuccess("0").setErrorInfo("[Android]Not found presetMd5, and server fullmd5 is empty, abandon update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
                return downloadFlag;
            }
        } else {
            if (TextUtils.isEmpty(remoteUrlConfig.getAbsolutePath())) {
                if (presetMD5.equals(remoteUrlConfig.getSourceMd5())
                        && !TextUtils.isEmpty(remoteUrlConfig.getPatchUrl())
                        && !TextUtils.isEmpty(remoteUrlConfig.getPatchMd5())) {
                    downloadFlag = DownloadFlag.PATCH;
                } else if (!TextUtils.isEmpty(remoteUrlConfig.getFullUrl())
                        && !TextUtils.isEmpty(remoteUrlConfig.getFullMd5())) {
                    downloadFlag = DownloadFlag.FULL;
                } else {
                    new UpdateRecordBuilder().setSuccess("0").setErrorInfo("[Android]server fullmd5 is empty, and presetMd5 not equals to sourceMd5，abandon update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
                }
            } else {
                // The local file's checksum is computed over its full content on every sync.
                File file = new File(remoteUrlConfig.getAbsolutePath());
                if (file.exists() && file.isFile()) {
                    String dbMD5 = MD5Tool.md5(file);
                    // A match means the local database already equals the server's, so no download
                    // happens.
                    if (remoteUrlConfig.getFileMd5().equals(dbMD5)) {
                        Log.d("srcomp_schema", "local db is equals to server db, no need update");
                        new UpdateRecordBuilder().setSuccess("2").setErrorInfo("[Android]local is the newest, not update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
                    } else {
                        // The negated form of the patch test used in the other branches, so the
                        // choice order stays the same: patch when possible, then full.
                        if (!presetMD5.equals(remoteUrlConfig.getSourceMd5())
                                || TextUtils.isEmpty(remoteUrlConfig.getPatchUrl())
                                || TextUtils.isEmpty(remoteUrlConfig.getPatchMd5())) {
                            if (!TextUtils.isEmpty(remoteUrlConfig.getFullUrl())
                                    && !TextUtils.isEmpty(remoteUrlConfig.getFullMd5())) {
                                downloadFlag = DownloadFlag.FULL;
                            } else {
                                new UpdateRecordBuilder().setSuccess("0").setErrorInfo("[Android]other exceptional situation，abandon update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
                            }
                        } else {
                            downloadFlag = DownloadFlag.PATCH;
                        }
                    }
                } else {
                    if (presetMD5.equals(remoteUrlConfig.getSourceMd5())
                            && !TextUtils.isEmpty(remoteUrlConfig.getPatchUrl())
                            && !TextUtils.isEmpty(remoteUrlConfig.getPatchMd5())) {
                        downloadFlag = DownloadFlag.PATCH;
                    } else if (!TextUtils.isEmpty(remoteUrlConfig.getFullUrl())
                            && !TextUtils.isEmpty(remoteUrlConfig.getFullMd5())) {
                        downloadFlag = DownloadFlag.FULL;
                    } else {
                        new UpdateRecordBuilder().setSuccess("0").setErrorInfo("[Android]server fullmd5 is empty, and presetMd5 not equals to sourceMd5，abandon update").setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect()).build().reportUpdate();
                    }
                }
            }
        }
        return downloadFlag;
    }

    /**
     * 解析获取真实url，返回String[]代表是service跳转，返回String为正常跳转
     *
     * @param url String 需要跳转的scheme
     * @return Object
     */
    public Object convertScheme(String url) {
        // Starts as the input, so when the service is not ready or an exception is thrown the
        // caller gets back the URL as passed in, or as remapped by the bridge handler if that step
        // had finished.
        Object result = url;
        try {
            if (dbReady && getSchemeDb() != null) {
                SchemaUrlMapper bridgeHandler = SchemeEnvironment.getBridgeHandler();
                if (bridgeHandler != null) {
                    // The bridge handler maps both the incoming URL and the built result.
                    url = bridgeHandler.mapUrl(url);
                    result = url;
                }
                SchemeMatchRule schemeMatchRule = new SchemeMatchRule(url);
                // Sid entries come from the "comps" preferences as one underscore-separated
                // string, and only when a config service is set; otherwise the list is empty.
                String sidList = SchemeEnvironment.getConfigService() == null ? "" :
                        SchemeEnvironment.getContext()
                                .getSharedPreferences("comps", Context.MODE_PRIVATE)
                                .getString("sidList", "");
                schemeMatchRule = getSchemeDb().resolveMapping(schemeMatchRule.parseSidList(sidList));
                if (schemeMatchRule == null) {
                    StatsPreferences.getInstance().setOriginUploadInfo("0");
                } else {
                    StatsPreferences.getInstance().setOriginUploadInfo("1");
                    // When no rule applied, buildSchemeUrl returns the parsed URL unchanged.
                    String newScheme = schemeMatchRule.buildSchemeUrl();
                    if (bridgeHandler != null) {
                        newScheme = bridgeHandler.mapUrl(newScheme);
                    }
                    // A bridge flag wraps the result in a one-element array, which handleScheme
                    // treats as a bridged jump.
                    if (schemeMatchRule.getBridgeFlag()) {
                        StatsCounter.getInstance().redirectType = 1;
                        result = new String[]{newScheme};
                    } else {
                        StatsCounter.getInstance().redirectType = 0;
                        result = newScheme;
                    }
                }
            } else {
                Log.d("srcomp_schema_operate", "scheme service is not ready!");
            }
        } catch (Exception e) {
            Log.d("srcomp_schema_operate", "scheme convert failed :" + e);
        }
        return result;
    }

}
