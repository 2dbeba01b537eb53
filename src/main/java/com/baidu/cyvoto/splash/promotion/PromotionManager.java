/*
 * Keeps the on-device promotion in step with the PromotionBean passed to refresh. A valid,
 * unexpired bean whose promotion is not already cached is downloaded and checked against its MD5,
 * then unzipped into the promotion directory. It is then saved to preferences as a LocalPromotion
 * and as the latest id, which Config.getLatestConfig reads. getInstance builds a new manager on
 * each call, so the bean and downloader set by refresh belong to that one instance.
 */
package com.baidu.cyvoto.splash.promotion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.splash.PromotionBean;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.bainuolib.util.ZipUtils;
import com.baidu.tuan.core.util.Log;

import java.io.File;

/**
 * model-占位图管理
 */
public class PromotionManager {

    private static final String TAG = PromotionManager.class.getSimpleName();
    private final Context context;

    @Nullable
    private PromotionBean promotion;
    @Nullable
    private PromotionDownloader downloader;

    private PromotionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PromotionManager getInstance(Context context) {
        return new PromotionManager(context.getApplicationContext());
    }

    public void refresh(PromotionBean promotion) {
        // Invalid or expired beans leave the current state and any earlier download untouched.
        if (!isValid(promotion) || promotion.isExpired()) {
            return;
        }
        this.promotion = promotion;
        // The bean and downloader must be set before isPromotionCached and downloadPromotion run,
        // because both return early when either one is null.
        downloader = new PromotionDownloader(context);
        if (!isPromotionCached()) {
            downloadPromotion();
        }
    }

    private void clearLatestPromotion() {
        String id = BNApplication.getPreference().getLastestLocalPromotionId();
        if (id != null) {
            PromotionDownloader.clearPromotion(context, id);
        }
    }

    private boolean isPromotionCached() {
        PromotionBean currentPromotion = promotion;
        PromotionDownloader downloader = this.downloader;
        // A promotion counts as cached only with a saved local promotion, a non-empty unpacked
        // directory, and a config that getCachedConfig parses and finds unexpired. That last check
        // may clear an expired promotion as a side effect.
        if (currentPromotion == null || downloader == null ||
                BNApplication.getPreference().getLocalPromotion(currentPromotion.id) == null) {
            return false;
        }
        File file = PromotionDownloader.getPromotionDir(context, currentPromotion.id);
        File[] files = file.listFiles();
        // getPromotionDir creates the directory, so an id that was never unpacked yields an empty
        // directory and false here.
        boolean exists = file.exists() && file.isDirectory() && files != null && files.length > 0;
        return exists && Config.getCachedConfig(context, currentPromotion.id) != null;
    }

    private void downloadPromotion() {
        // The fields are copied into locals so the callback keeps working with this bean even if
        // refresh runs again.
        final PromotionBean currentPromotion = promotion;
        PromotionDownloader downloader = this.downloader;
        if (null == currentPromotion || null == downloader) {
            return;
        }
        downloader.download(currentPromotion.id, currentPromotion.downloadUrl,
                new PromotionDownloader.Callback() {
                    @Override
                    public void onDownloaded(File file) {
                        // This runs on the download worker thread. Whatever happens below, the
                        // finally block deletes the archive, so a failed check or unzip makes the
                        // next download start from byte 0.
                        try {
                            // On an MD5 mismatch nothing is unpacked or saved.
                            if (Md5Utils.verifyMd5(file, currentPromotion.md5)) {
                                File destDir = PromotionDownloader.getPromotionDir(context, currentPromotion.id);
                                ZipUtils.unzipFile(file.getAbsolutePath(), destDir.getAbsolutePath());
                                // A previous latest promotion with another id is cleared before
                                // the new one is recorded as latest.
                                if (!currentPromotion.id.equals(
                                        BNApplication.getPreference().getLastestLocalPromotionId())) {
                                    // Clearing runs in the background and removes the previous
                                    // promotion's preference entry and unpacked files.
                                    clearLatestPromotion();
                                }
                                // The promotion is saved only after the unzip succeeds; an
                                // exception from the unzip skips both the clear and the save.
                                savePromotion(currentPromotion, destDir);
                                Log.d(TAG, "download, unzip, save promotion success");
                            } else {
                                Log.w(TAG, "unexpected file, expected md5 is " + currentPromotion.md5);
                            }
                        } catch (Throwable e) {
                            Log.w(TAG, "error in unzip file", e);
                        } finally {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "error in download file", e);
                    }
                });
    }

    private void savePromotion(@NonNull PromotionBean promotionBean, File dir) {
        // The LocalPromotion supplies the start and end times that Config uses, and the latest id
        // picks which promotion getLatestConfig loads.
        BNApplication.getPreference().setLocalPromotion(
                new LocalPromotion(promotionBean, dir.getAbsolutePath()));
        BNApplication.getPreference().setLastestLocalPromotionId(promotionBean.id);
    }

    private static boolean isValid(PromotionBean promotion) {
        // A bean needs a non-empty id and download URL; the id names both the archive file and the
        // unpacked directory.
        return promotion != null
                && !TextUtils.isEmpty(promotion.downloadUrl)
                && !TextUtils.isEmpty(promotion.id);
    }
}
