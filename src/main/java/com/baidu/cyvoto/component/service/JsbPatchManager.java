/*
 * Publishes the JS bridge script under the component config key "jsCode", taking it from a
 * downloaded patch file or, failing that, from the bundled asset bnjs/jsb.js. init creates the
 * singleton, which registers for "jsb_patch" config changes, and then queues a sync. Syncs and
 * downloads both run on one single-thread executor, so a download queued by a sync starts only
 * after that sync returns. A stored patch is used only when its configured version equals the core
 * version and the file's MD5 equals the configured one; otherwise the files are deleted and a new
 * download is queued or the asset is used.
 */
package com.baidu.cyvoto.component.service;

import com.baidu.bainuo.component.service.ServiceManager2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;

/**
 * JS Code to Build Bridge.
 */
public class JsbPatchManager implements ConfigChangeListener {

    private static final String TAG = JsbPatchManager.class.getSimpleName();

    private static JsbPatchManager instance;
    /**
     * Fixed when the singleton is built; it names the patch and temp files and is compared with
     * the configured patch version.
     */
    private String version = EnvInfo.getCoreVersion();
    private String cacheDir;
    private String fileName;
    /**
     * One worker thread runs every sync and download in order, so no two tasks touch the jsb
     * directory or temp file at once.
     */
    private ExecutorService executorService;

    private JsbPatchManager(Context context) {
        cacheDir = context.getFilesDir() + File.separator + "jsb" + File.separator;
        fileName = version + ".js";
        executorService = Executors.newSingleThreadExecutor();
        // The constructor runs once per singleton, so this listener is added once; each change to
        // "jsb_patch" then reaches onConfigChange.
        ServiceManager2.getInstance().getCompConfig().addListener("jsb_patch", this);
    }

    @Override
    public void onConfigChange(String key, JsonElement oldValue, JsonElement newValue) {
        // The old and new values are ignored because the sync rereads the config itself; passing
        // true publishes the asset script while a new patch is fetched.
        syncPatch(true);
    }

    private void syncPatch(final boolean preDownload) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File logDir = new File(cacheDir);
                    // A plain file sitting at the directory path is deleted first so that mkdirs
                    // can create the directory there.
                    if (!logDir.exists() || !logDir.isDirectory()) {
                        if (!logDir.isDirectory()) {
                            logDir.delete();
                        }
                        logDir.mkdirs();
                    }
                    PatchInfo patch = ServiceManager2.getInstance().getCompConfig().getObject2("jsb_patch", PatchInfo.class);
                    if (patch != null && version.equals(patch.version)) { // 最新版本
                        File jsbFile = new File(logDir, fileName);
                        // The stored file is published only when it exists and its hash matches
                        // the configured md5.
                        if (jsbFile.exists() && patch.md5.equals(MD5Tool.md5(jsbFile))) {
                            ServiceManager2.getInstance().getCompConfig().putObject("jsCode", readJsCode(jsbFile));
                        } else {
                            if (preDownload) {
                                // At startup preDownload is false, so "jsCode" is left as it was
                                // until a matching file is downloaded.
                                ServiceManager2.getInstance().getCompConfig().putObject("jsCode", readJsCode(null));
                            }
                            // The mismatched file is removed so a later sync cannot pick it up.
                            FileUtils2.deleteFile(jsbFile);
                            // This only queues the download behind the current task on the same
                            // executor.
                            downloadPatch(patch);
                        }
                        // 删除过旧版本
                    } else {
                        if (preDownload) {
                            ServiceManager2.getInstance().getCompConfig().putObject("jsCode", readJsCode(null));
                        }
                        // No patch or a different version means every file in the directory goes,
                        // including older versions' .js and .tmp files.
                        File[] files = logDir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                FileUtils2.deleteFile(file);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure is only logged, and "jsCode" keeps its previous value.
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Not synchronized; each later call reuses the instance and queues another sync with
     * preDownload false.
     */
    public static void init() {
        if (instance == null) {
            instance = new JsbPatchManager(EnvInfo.getContext());
        }
        instance.syncPatch(false);
    }

    private void downloadPatch(PatchInfo patch) {
        final String url = patch.url;
        final String md5 = patch.md5;
        // Without both a url and an md5 nothing is fetched, so "jsCode" keeps what the sync set.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("User-Agent", EnvInfo.userAgent());
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    connection.connect();
                    int code = connection.getResponseCode();
                    // Any 2xx status is accepted, e.g. 200/100 and 206/100 both give 2; other
                    // codes end the task without writing a file.
                    if (code / 100 == 2) {
                        in = connection.getInputStream();
                        File targetDir = new File(cacheDir);
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        // Writing to a .tmp file keeps the .js file from being replaced until the
                        // hash check passes.
                        File tempFile = new File(targetDir, version + ".tmp");
                        out = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        if (md5.equals(MD5Tool.md5(tempFile))) {
                            File file = new File(targetDir, version + ".js");
                            FileUtils2.deleteFile(file);
                            // The target was deleted just above, so if the rename does not take
                            // place readJsCode finds no file and returns the asset script.
                            tempFile.renameTo(file);
                            ServiceManager2.getInstance().getCompConfig().putObject("jsCode", readJsCode(file));
                        } else {  // 下载失败，md5校验不对。
                            FileUtils2.deleteFile(tempFile);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                        StreamUtils2.closeQuietly(in);
                        StreamUtils2.closeQuietly(out);
                    }
                }
            }
        });
    }

    /**
     * Returns the file's text, or the asset script when the file is null, missing, or throws an
     * IOException while being read.
     */
    private String readJsCode(File file) {
        InputStream in = null;
        try {
            if (file != null && file.exists()) {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read, and the bytes
                // are decoded with the platform default charset.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                return new String(buffer);
            } else {
                return CyvotoComponent.readAssetScript("bnjs/jsb.js");
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return CyvotoComponent.readAssetScript("bnjs/jsb.js");
        } finally {
            StreamUtils2.closeQuietly(in);
        }

    }

    /**
     * Filled from the "jsb_patch" config by getObject2: version is compared with the core version,
     * md5 is the expected hash of the file, and url is where it is downloaded from.
     */
    private static class PatchInfo implements KeepAttr {
        public String version; // js版本号
        public String md5;
        public String url;
    }

}
