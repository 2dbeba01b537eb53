/*
 * Downloads an update APK through the system DownloadManager and opens the package installer once
 * the file is finished and checked. startUpdateDownload stores the expected MD5 and the download
 * id in preferences and enqueues a request, or installs a file already on disk. onReceive later
 * reads those same preferences to pick out its own download among the system broadcasts.
 * installApk checks the MD5 and package name and deletes any file that fails. The static manager
 * is set by startUpdateDownload, so isDownloadInProgress needs that call to have run first in the
 * process.
 */
package com.baidu.cyvoto.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.util.Md5Utils;

import java.io.File;

/**
 * 版本更新回调接收器
 */
public class UpdateDownloadReciever extends BroadcastReceiver {
    /**
     * Shared by startUpdateDownload and isDownloadInProgress, and null until startUpdateDownload
     * runs.
     */
    public static DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(intent.getAction()))
            return;
        // Both the completion broadcast and the notification-click broadcast are handled, but only
        // completion leads to an install.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) || intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long updateId = BNApplication.getPreference().getUpdateDownloadId();
            // Click broadcasts carry an array of ids instead of a single id. If the stored update
            // id is in the array it becomes downId, so the check below passes.
            long[] clickIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (clickIds != null) {
                for (long clickId : clickIds) {
                    if (clickId == updateId) {
                        downId = clickId;
                    }
                }
            }
            String updateMd5 = BNApplication.getPreference().getUpdateApkMD5();
            // Broadcasts for other downloads, or with no id, are ignored.
            if (updateId != downId || downId == -1)
                return;
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent intentData = new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(updateId);
                Cursor cursor = manager.query(query);
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String fileName = null;
                            // Above API 23 the local URI column is parsed and its path is used;
                            // older levels read the local filename column directly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (uriString != null) {
                                    Uri uri = Uri.parse(uriString);
                                    fileName = uri.getPath();
                                }
                            } else {
                                fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            }

                            if (fileName != null) {
                                // The path is kept so startUpdateDownload can reuse this file when
                                // external storage is not mounted.
                                BNApplication.getPreference().setLastDownloadFilePath(fileName);
                                File file = new File(fileName);
                                if (file.exists()) {
                                    installApk(context, file, updateMd5);
                                }
                            }
                        }
                    }
                } finally {
                    // The cursor is closed even if reading it or installing throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // A click before the download completes only shows a toast.
                UiUtil.showToast("下载尚未完成,请稍候...");
            }
        }
    }


    /**
     * install apk
     */
    public static boolean installApk(Context context, File file, String md5) {
        // check the md5 to verify the file
        if ((md5 != null && md5.equalsIgnoreCase(Md5Utils.md5(file))) || md5 == null) {

            // Reached only when no MD5 is given or when it matches the file's hash ignoring case;
            // a mismatch skips to the delete below.
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(
                    file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                // The archive must declare the expected package name. A file with any other
                // package, or one that can't be parsed, is deleted.
                if ("com.alvatix".equals(packageInfo.packageName)) {
                    // 调用安装界面
                    Intent intent2 = new Intent(Intent.ACTION_VIEW)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // The grant flags let the installer read the content URI built below.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Above API 23 the file is shared through a FileProvider whose authority is
                    // the package name plus ".fileprovider". getUriForFile needs a provider
                    // registered with that authority.
                    Uri apkUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                            ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                            : Uri.fromFile(file);
                    intent2.setDataAndType(apkUri,
                            "application/vnd.android.package-archive");
                    try {
                        context.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // True is returned once the intent has been tried, even if starting it threw.
                    return true;
                }
            }
        }
        // delete the unload file or file is error
        file.delete();
        // False means the file has been removed, so a fresh download is needed.
        return false;
    }

    /**
     * 开始更新
     */
    public static void startUpdateDownload(final Activity context, String downloadUrl, String md5) {
        // Stored in the static field before isDownloadInProgress below uses it.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Saved for onReceive, which checks the finished file against it.
        BNApplication.getPreference().setUpdateApkMD5(md5);
        String apkFilePath = null;
        File target = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With storage mounted the target is a fixed path under the external storage root.
            // Otherwise the path saved by onReceive is reused, and target stays null if none was
            // saved.
            target = new File(Environment.getExternalStorageDirectory(), "/baidu/cyvoto/alvatix");
        } else {
            apkFilePath = BNApplication.getPreference().getLastDownloadFilePath();
            if (apkFilePath != null) {
                target = new File(apkFilePath);
            }
        }
        if (target != null) {
            File parent = target.getParentFile();
            // Creates the target's parent directory so the download destination can be written.
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        long downloadId = BNApplication.getPreference().getUpdateDownloadId();
        // A new download is considered only when no id is stored or the stored task is not
        // running. Pending or paused tasks count as not running.
        if (downloadId == -1 || !isDownloadInProgress(downloadId)) {
            // An existing target that passes installApk is installed instead of downloaded. A
            // target that fails the check has already been deleted, so the download below replaces
            // it.
            if (target == null || !target.exists() || !installApk(context, target, md5)) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setVisibleInDownloadsUi(false);
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // An explicit destination is set only when storage is mounted; otherwise
                        // DownloadManager uses its default location.
                        Uri apkUrl = Uri.fromFile(target);
                        request.setDestinationUri(apkUrl);
                    }
                    request.setTitle("星点生活");
                    request.setDescription("更新中...");
                    long id = downloadManager.enqueue(request);
                    // The stored id lets onReceive match the completion broadcast.
                    BNApplication.getPreference().setUpdateDownloadId(id);
                } catch (Exception e) {
                    // If building or enqueuing the request throws, the URL is opened with a view
                    // intent instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
            }
        } else {
            UiUtil.showToast("星点生活正在更新中,请稍候");
        }
    }

    public static boolean isDownloadInProgress(long downloadId) {
        // Only STATUS_RUNNING counts as downloading, and a query with no row gives false.
        boolean downloading = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        int status;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                            downloading = true;
                            break;
                        // Failed tasks are removed so the next startUpdateDownload can enqueue a
                        // fresh one.
                        case DownloadManager.STATUS_FAILED:
                            // 移除失败的下载任务
                            downloadManager.remove(downloadId);
                            break;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloading;
    }
}
