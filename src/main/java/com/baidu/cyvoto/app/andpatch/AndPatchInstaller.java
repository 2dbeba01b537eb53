/*
 * Loads a verified patch file into the running app through AndPatch and records the outcomes.
 * install(Context) takes the md5, URL, signature and version from ConfigFile. The full install
 * then passes the PatchTimeTracker check, a stored init-failure flag, AndPatch.init and a per-md5
 * load-failure flag before it checks the file and loads it under a class lock. An invalid file is
 * deleted and handed to PatchDownloadJob only in the main process and only when download is true.
 * Results are stored in one private preferences file and queued in a static list that sendStats
 * later reports.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.bainuolib.util.Logger;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.bainuolib.util.PatchTimeTracker;
import com.baidu.bainuolib.util.StackTraceUtil;
import com.baidu.bainuolib.sandbox.context.ProcessState;
import com.baidu.nuomi.andpatch.AndPatch;
import com.baidu.nuomi.andpatch.AndPatchConfig;
import com.baidu.tuan.core.util.OfflineLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * andpatch安装器
 */
public class AndPatchInstaller {
    /**
     * Set only after a load succeeds; it is never reset to false.
     */
    private static boolean patchInstalled;

    public static boolean isPatchInstalled() {
        return patchInstalled;
    }

    public static void install(Context context) {
        // Reads the record that AndPatchDownloader.download saves after an md5 match; with none,
        // install stops here.
        ConfigFile config = ConfigFile.read(context);
        if (config == null) {
            Logger.logd("skip install patch; config is null.");
            return;
        }
        // Uses the stored version as appVersion and allows a new download.
        install(context, config.getMd5(), config.getUrl(), config.getRsa(), config.getVersion(), true);
    }

    /**
     * 安装补丁
     *
     * @param context    context
     * @param md5        补丁的md5值
     * @param url        补丁下载url
     * @param rsa        签名信息
     * @param appVersion 补丁允许的版本
     * @param download   补丁文件无效时是否重新下载
     */
    public static void install(Context context, String md5, String url, String rsa,
                               String appVersion, boolean download) {
        Logger.logd("start install");
        // Stops before AndPatch.init when PatchTimeTracker rejects this md5, queuing a skipped
        // event.
        if (!PatchTimeTracker.getInstance().checkPatchModeSlower(md5)) {
            Logger.logd("disable patch since patch rollback...");
            stats("andpatch skipped", "rollback", false);
            return;
        }
        // query returns -1 for a missing key, so only a stored INIT_FAIL (0) from an earlier
        // failed init blocks this. The flag is never cleared in this class, so every later install
        // is skipped.
        if( query(context, INIT_FAIL_KEY) == INIT_FAIL){
            Logger.logd("init has been faild,disable andpatch!" );
            stats("andpatch skipped", "init_state fail", false);
            return;
        }

        try {
            AndPatch.init(AndPatchApplication.getInstance(), context,
                    AndPatchConfig.builder()
                            .debug(true)
                            .verifyVersionCode(true)
                            .verifyVersionName(true).build());
            Logger.logd("done unpreverified");
        } catch (Throwable e) {
            // The init failure is persisted before it is reported.
            save(context, INIT_FAIL_KEY, INIT_FAIL);
            String msg = StackTraceUtil.getStackTraceString(e);
            stats("andpatch init failed!!!", msg, false);
            Logger.d("unpreverified failed!", e);
            return;
        }
        // Init runs even with an empty md5; only loading needs it.
        if (TextUtils.isEmpty(md5)) {
            Logger.logd("break install md5 is empty");
            return;
        }

        // Per-md5 state: LOAD_FAIL (1), written after a failed load, makes every later install of
        // this md5 return here, while -1 means it was never tried.
        int state = query(context, md5);
        if (state == LOAD_FAIL) {
            Logger.logd("patch has been load fail or install fail! state:" + state + " md5:" + md5);
            return;
        }

        // load patch
        File file = Utils.getPatchFileLocation(context, md5, Utils.readVersionName(context));
        // The path uses the running app's version name rather than appVersion, which is only
        // passed on to the download job. The file must exist, be a regular file and pass
        // Utils.legalCheck.
        if (file.exists() && file.isFile() && Utils.legalCheck(md5, Md5Utils.md5(file), rsa)) {
            Logger.logd("check patch success");
            // start load andpatch
            synchronized (AndPatchInstaller.class) {
                // Loads under the class lock so that concurrent installs load one at a time; any
                // Throwable, errors included, marks this md5 as LOAD_FAIL.
                try {
                    Logger.logd("start load patch " + file.getAbsolutePath());
                    AndPatch.getInstance().load("hotfix", file, md5);
                    Logger.logd("patch load success!");
                    String msg = "";
                    stats("andpatch load success!!!", msg, true);

                    // PatchTimeTracker learns the md5 was installed only after the load succeeded.
                    PatchTimeTracker.getInstance().markPatchInstalled(md5);
                    Logger.logd("install patch rollback success!");
                    patchInstalled = true;
                } catch (Throwable e) {
                    save(context, md5, LOAD_FAIL);
                    String msg = StackTraceUtil.getStackTraceString(e);
                    stats("andpatch load failed!!!", msg, false);
                    Logger.d("patch load failed!", e);
                }
            }
        } else {
            if (!file.exists()) {
                Logger.logd("patch file is not exsist!" + file.getAbsolutePath());
            } else if (!file.isFile()) {
                Logger.logd("patch file is a directory!" + file.getAbsolutePath());
            } else if (!md5.equals(Md5Utils.md5(file))) {
                Logger.logd("patch file's md5 is invalid!" + Md5Utils.md5(file));
            } else {
                Logger.logd("patch invalid");
            }
            // The file is deleted and a download job started only when download is true and this
            // is the main process; other processes just log.
            if (download && isMainProcess()) {
                FileUtils2.deleteFile(file);
                Logger.logd("download start...!");
                Logger.logd("notify dex thread to download patch");
                PatchDownloadJob.start(context, md5, url, rsa, appVersion);
            } else{
                Logger.logd("download canceled...");
            }
        }
    }

    /**
     * Events queued by stats until sendStats posts them as PatchLoadState events and empties the
     * list.
     */
    private static List<Map<String, Object>> stats = new ArrayList<Map<String, Object>>();
    private static void stats(String detail, String detail2, boolean success) {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("detail", detail);
        extra.put("detail2", detail2);
        extra.put(SUCCESS, success ? "1" : "0");
        // detail2 is also sent inside ComExtraParams through the offline log builder.
        OfflineLogUtils.ExtraParamsBuilder eb = OfflineLogUtils.newExtraParamsBuilder();
        eb.add("detail2", detail2);
        extra.put("ComExtraParams", eb.build());
        stats.add(extra);
    }

    public static void sendStats(){
        for (Map<String,Object> extra : stats ) {
            BNApplication.getInstance().statisticsService().onEventNALog("PatchLoadState", "", null, extra);
        }
        stats.clear();
    }

    private static boolean isMainProcess() {
        // Compares the current process name with a fixed name.
        return "com.alvatix".equals(ProcessState.getProcessName());
    }

    /**
     * Stored states: INIT_FAIL under INIT_FAIL_KEY, LOAD_FAIL under a patch md5, and REBOOT_YES or
     * REBOOT_NO under REBOOT, all in the same preferences file.
     */
    private static final int INIT_FAIL = 0;
    private static final int LOAD_FAIL = 1;
    private static final String INIT_FAIL_KEY = "init_state";
    private static final String SUCCESS = "success";
    private static final String REBOOT = "reboot";
    private static final int REBOOT_YES = 1;
    private static final int REBOOT_NO = 0;

    public static int query(Context context, String key) {
        // Returns -1 when the key was never saved, which matches none of the stored states.
        SharedPreferences sp = SharedPreferenceManager.openPreferences(context, "andpatch_alvatix", Context.MODE_PRIVATE);
        return sp.getInt(key, -1);
    }

    public static void save(Context context, String key, int state) {
        SharedPreferences.Editor editor = SharedPreferenceManager.openPreferences(context, "andpatch_alvatix", Context.MODE_PRIVATE)
                .edit();
        editor.putInt(key, state);
        // commit() writes synchronously, so a failure flag is on disk before install returns.
        editor.commit();
    }

    // The home screen by name: the patch path runs in the shell application and loads no screen.
    public static boolean shouldReboot(Context context){
        // True only when setReboot was the last write of the flag and the reported top activity
        // name equals the fixed class name; a missing flag reads -1 and gives false.
        return query(context, REBOOT) == REBOOT_YES && "com.baidu.bainuo.home.HomeTabActivity".equals(BDApplication.getTopActivityName());
    }

    public static void clearReboot(Context context){
        save(context, REBOOT, REBOOT_NO);
    }
    public static void setReboot(Context context){
        save(context, REBOOT, REBOOT_YES);
    }

}
