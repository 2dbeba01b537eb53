/*
 * Keeps a downloaded patch file in line with the patch description stored for each app version.
 * check reads that description, deletes an invalid local file and schedules download on a
 * background thread. It then registers a config listener that stores a new description whenever
 * the patch URL key changes, and refreshes the config. download fetches the file through
 * doDownload into a temporary file, verifies its md5, records it in ConfigFile and starts
 * PatchReadyReceiver, reporting the attempt as a statistics event.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.dex.MultiDexHelper;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.bainuolib.util.Logger;
import com.baidu.bainuolib.util.BackgroundExecutor;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonElement;

/**
 * andpatch downloader.
 */
public class AndPatchDownloader {

    /**
     * 检查本地补丁，无效时在后台线程重新下载，并监听补丁配置的更新
     */
    public static void check(final Context context) {
        // Does nothing until secondary dex code can run, meaning the VM supports multidex or the
        // secondary dex is already installed. In that case the config listener is not registered
        // either.
        if (!MultiDexHelper.isVmMultidexCapable() && !MultiDexHelper.isSecondaryDexInstalled(context)){
            Logger.logd("delay patch update check; multidex not installed.");
            return;
        }
        final String appVersion = Utils.readVersionName(context);
        // Description saved by an earlier config change for this app version. Null means there is
        // nothing to check yet, but the listener is still registered below.
        RemotePatch info = PatchPreferences.read(context, appVersion);
        if (info != null) {
            final String md5 = info.getMd5();
            final String url = info.getUrl();
            final String rsa = info.getSign();
            if (!TextUtils.isEmpty(md5)) {
                File file = Utils.getPatchFileLocation(context, md5, appVersion);
                Logger.logd("get patch file " + file.getAbsolutePath());
                // A file is downloaded again when it is missing, is not a regular file, or fails
                // Utils.legalCheck against the stored md5 and signature.
                if (!file.exists() || !file.isFile()
                        || !Utils.legalCheck(md5, Md5Utils.md5(file), rsa)) {
                    // 补丁不存在或校验不合法，重新下载
                    if (!file.exists()) {
                        Logger.logd("patch file is not exsist!" + file.getAbsolutePath());
                    } else if (!file.isFile()) {
                        Logger.logd("patch file is a directory!" + file.getAbsolutePath());
                    } else if (!md5.equals(Md5Utils.md5(file))) {
                        Logger.logd("patch file's md5 is invalid!" + Md5Utils.md5(file));
                    } else {
                        // Reached when the md5 matches but legalCheck still rejects the file.
                        Logger.logd("patch file invalid");
                    }
                    // The bad file is deleted on this thread; only the network fetch runs on the
                    // background executor.
                    FileUtils2.deleteFile(file);
                    Logger.logd("re-download patch!");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logd("download start...!");
                            AndPatchDownloader.download(context, url, md5, rsa, appVersion);
                        }
                    });
                }
            }
        }
        final ConfigService configService = BNApplication.instance().configService();

        // A listener is added on each call. It only saves the new description; nothing is
        // downloaded from here.
        configService.addListener("plugins_config_url", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String key,
                                       JsonElement fromValue, JsonElement toValue) {
                Logger.logd("configService#onConfigChange");
                // A removed key (null) or an empty URL leaves the stored description unchanged.
                if (toValue == null) {
                    Logger.logd("to is null, return");
                    return;
                }
                String url = toValue.getAsString();
                if (TextUtils.isEmpty(url)) {
                    Logger.logd("plugins_config_url changed,but url is empty");
                    return;
                }
                // The md5 and signature are read from their own config keys at the moment the URL
                // changes, and are null when those keys are absent.
                String md5 = configService.getString("plugins_config_md5", null);
                String rsa = configService.getString("plugins_config_sign", null);
                RemotePatch remotePatch = new RemotePatch(appVersion, url, md5, rsa);
                PatchPreferences.save(context, remotePatch);
            }
        });
        Logger.logd("refresh config service");
        // Runs after the listener is added, so changes delivered by this refresh can reach it.
        configService.refresh();
    }

    /**
     * 下载补丁
     *
     * @param url        补丁下载url
     * @param md5        补丁的md5值
     * @param rsa        签名信息
     * @param appVersion 补丁允许的版本
     */
    public static synchronized boolean download(Context context, String url, String md5,
            String rsa, String appVersion) {
        // Synchronized on the class, so concurrent calls download one at a time, and a second call
        // for the same md5 finds the finished file and returns true.
        boolean ret = true;
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            Logger.logd("md5 or url is empty");
            return false;
        }

        File file = Utils.getPatchFileLocation(context, md5, appVersion);
        // An existing file with the expected md5 returns true without a network request; a regular
        // file with another md5 is deleted.
        if (file.exists() && file.isFile()) {
            String fileMd5 = Md5Utils.md5(file);
            if (md5.equals(fileMd5)) {
                Logger.logd("download,patch file is already exist");
                return true;
            } else {
                FileUtils2.deleteFile(file);
            }
        } else {
            // The parent directory is created when the path is missing or is not a regular file.
            file.getParentFile().mkdirs();
        }

        // A directory at the patch path (it exists but is not a file) is still there at this point
        // and is removed before downloading.
        if (file.isDirectory()) {
            FileUtils2.deleteFile(file);
        }

        // 下载
        Map<String, Object> extra = new HashMap<String, Object>();
        // success stays "0" unless the downloaded file passes the md5 check; the map is sent as
        // one statistics event for each call that reaches the download step.
        extra.put(SUCCESS, ZERO);
        extra.put("url", url);
        // 补丁保存后，通知失败时仍视为下载成功
        boolean saved = false;
        try {
            // doDownload returns false when the temporary file could not be renamed; errors arrive
            // as exceptions and land in the catch below.
            if (doDownload(url, file)) {
                String rMd5 = Md5Utils.md5(file);
                // The md5 of the written bytes is the only content check here; a mismatch deletes
                // the file and reports both values.
                if (!md5.equals(rMd5)) {
                    Logger.logd("download failed,invalid md5!expected:" + md5 + "exact:" + rMd5);
                    FileUtils2.deleteFile(file);
                    extra.put("detail", "md5 invlidate!!!");
                    extra.put("detail2", "new:"+rMd5+ " old:"+md5);
                    ret = false;
                } else {
                    ConfigFile.save(context, rMd5, url, rsa, appVersion);
                    // 下载成功，通知主进程安装
                    extra.put(SUCCESS, ONE);
                    saved = true;
                    Logger.logd("download success, notify main process to install");
                    // Runs only after ConfigFile.save, so the record is written before the
                    // receiver is started.
                    PatchReadyReceiver.start(context, md5, url, rsa, appVersion);
                }
            } else {
                ret = false;
            }
        } catch (Exception e) {
            // An exception from doDownload or ConfigFile.save leaves saved false, so the call
            // returns false with success "0" and the exception message as detail.
            ret = saved;
            Logger.d("download failed", e);
            extra.put("detail", e.getMessage());
        }
        BNApplication.getInstance().statisticsService().onEventNALog("PatchDownState", "", null, extra);

        return ret;
    }

    private static boolean doDownload(String url, File file) throws Exception {
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection connection = null;

        boolean success = false;
        // The suffix is nextInt(0xf000) + 0x1000, which ranges from 0x1000 to 0xffff, so it is
        // always four hex digits. For example, nextInt giving 0x2a3b yields "3a3b", appended to
        // the patch file name.
        String key = Integer.toHexString((new Random(System.currentTimeMillis())).nextInt(0xf000) + 0x1000);
        File tempFile = new File(file.getParent(), file.getName() + key);
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        if (!tempFile.exists()) {
            tempFile.createNewFile();
        }
        // Any old target is removed before the fetch, so a failed download leaves no file at the
        // patch path.
        if (file.exists()) {
            FileUtils2.deleteFile(file);
        }

        try {
            final URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();

            // Both timeouts are PATCH_DOWNLOAD_TIMEOUT milliseconds, which is 30 seconds.
            connection.setConnectTimeout(PATCH_DOWNLOAD_TIMEOUT);
            connection.setReadTimeout(PATCH_DOWNLOAD_TIMEOUT);
            connection.connect();

            is = connection.getInputStream();

            byte[] data = new byte[1024];
            int len;

            os = new FileOutputStream(tempFile);
            // Copies in 1024-byte chunks until the end of the stream or until the current thread
            // is interrupted; the caller's md5 check is what validates the result.
            while (!Thread.currentThread().isInterrupted() && (len = is.read(data, 0, data.length)) != -1) {
                os.write(data, 0, len);
            }

            // Only a successful rename counts as success; a failed rename returns false without an
            // exception, and the temp file is deleted in finally.
            if (tempFile.renameTo(file)) {
                success = true;

                // 3: debug级别
                if (Log.isLoggable(3)) {
                    Logger.logd("[down] patch download success: " + file.getAbsolutePath());
                }
            } else {
                Logger.logd("[down] patch download suc but rename failed: " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.d("[down] patch fail to download: " + url, e);
            // Rethrown so that download() records the message in its statistics event.
            throw e;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }

            // The temp file is kept only when it became the patch file.
            if (!success) {
                FileUtils2.deleteFile(tempFile);
            }
        }

        return success;
    }

    /**
     * Values of the "success" entry in the statistics event.
     */
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String SUCCESS = "success";
    private static final int PATCH_DOWNLOAD_TIMEOUT = 30000;
}
