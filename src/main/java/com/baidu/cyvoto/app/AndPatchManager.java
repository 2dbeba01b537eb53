/*
 * Loads a hot-fix patch at startup and fetches a new one when needed, keyed by the md5 string from
 * the config service. init reads a persisted init state and initializes AndPatch. It then either
 * loads the stored file patchdown/<md5> once legalCheck passes or, in the main process, deletes
 * that file and queues download on another thread. download checks its preconditions, reuses a
 * matching file and calls doDownload, which streams the URL into a temporary file and renames it
 * into place. save and query keep per-key int states in one SharedPreferences file, so a failed
 * init or a failed md5 blocks later attempts across launches.
 */
package com.baidu.cyvoto.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.cyvoto.component.servicebridge.e;
import com.baidu.cyvoto.component.servicebridge.shared.m;
import com.baidu.bainuolib.utils.f;
import com.baidu.bainuolib.utils.i;
import com.baidu.bainuolib.utils.n;
import com.baidu.nuomi.andpatch.AndPatch;
import com.baidu.nuomi.andpatch.AndPatchConfig;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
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

public class AndPatchManager {

    private static final String TAG = "andpatch_down";
    /**
     * Name of the SharedPreferences file shared by save and query; its keys are "init_state" and
     * the patch md5 strings themselves.
     */
    private static final String APP_ANDPATCH_FILE = "andpatch_alvatix";

    /**
     * Persisted state values; query returns -1 for a key never saved, which matches neither, so a
     * fresh install goes ahead with init and load.
     */
    private static final int INIT_FAIL = 0;
    private static final int LOAD_FAIL = 1;

    public AndPatchManager() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Once init_state holds INIT_FAIL, no later call does anything but log, not even loading or
     * downloading. With inMainProcess false, the call only inits and loads an already valid patch;
     * deletion, download scheduling and listener registration happen only in the main process.
     */
    @SuppressWarnings("all")
    public static void init(final Context context, boolean inMainProcess) {

        /**
         * 判断是否已经init失败过，如果失败过，就不再进行init
         */
        if (query(context, "init_state") == INIT_FAIL) {
            Log.d(TAG, "init has been faild,disable andpatch!");
        } else {
            try {
                AndPatch.init(context, AndPatchConfig.builder()
                    .debug(true)
                    .verifyVersionCode(true)
                    .verifyVersionName(true)
                    .build());
            } catch (Throwable th) {
                // Saving the failure makes every later call skip the whole else branch, but this
                // call still goes on to the load step below.
                save(context, "init_state", INIT_FAIL);
                // 统计失败原因
                Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("detail", "andpatch init failed!!!");
                attrs.put("detail2", th.getMessage());
                attrs.put("success", "0");
                BNApplication.getInstance().statisticsService().onEventNALog("PatchLoadState", "", null, attrs);
                Log.e(TAG, "patch init failed!", th);
            }

            // Any of these may be null; an empty md5 skips loading and downloading, though the
            // listener below is still registered.
            String md5 = BNApplication.instance().configService().getString("plugins_config_md5", null);
            String url = BNApplication.instance().configService().getString("plugins_config_url", null);
            String sign = BNApplication.instance().configService().getString("plugins_config_sign", null);

            if (!TextUtils.isEmpty(md5)) {
                // The md5 itself is the preference key, so LOAD_FAIL blocks only this patch; a new
                // md5 from config starts again at -1.
                int state = query(context, md5);
                if (state == LOAD_FAIL) {
                    Log.d(TAG, "patch has been load fail or install fail! state:" + state + " md5:" + md5);
                } else {
                    /**
                     * 判断本地是否存在已下载的patch文件，如果已存在则直接加载。
                     */
                    File patchFile = new File(context.getFilesDir(),
                        "patchdown" + File.separator + md5);
                    // legalCheck needs i.a(patchFile) to equal md5 ignoring case and the signature
                    // over md5 to verify; an empty sign fails it and sends control to the
                    // delete-and-download branch.
                    if (patchFile.exists() && patchFile.isFile() && legalCheck(md5, i.a(patchFile), sign)) {
                        // Locks the same monitor as the static synchronized download, so this load
                        // never runs while download in this process is writing patch files.
                        synchronized (AndPatchManager.class) {
                            try {
                                AndPatch.getInstance().load("hotfix", patchFile, md5);
                                Log.d(TAG, "patch load success!");
                            } catch (Throwable th) {
                                save(context, md5, LOAD_FAIL);

                                // 统计失败原因
                                Map<String, Object> attrs = new HashMap<String, Object>();
                                attrs.put("detail", "andpatch load failed!!!");
                                attrs.put("detail2", th.getMessage());
                                attrs.put("success", "0");
                                BNApplication.getInstance().statisticsService()
                                    .onEventNALog("PatchLoadState", "", null, attrs);
                                Log.e(TAG, "patch load failed!", th);
                            }
                        }
                    } else {
                        // Non-main processes stop here, which also skips the listener registration
                        // further down.
                        if (!inMainProcess) {
                            return;
                        }

                        if (!patchFile.exists()) {
                            Log.d(TAG, "patch file is not exsist!" + patchFile.getAbsolutePath());
                        } else if (!patchFile.isFile()) {
                            Log.d(TAG, "patch file is a directory!" + patchFile.getAbsolutePath());
                        } else if (!md5.equals(i.a(patchFile))) {
                            Log.d(TAG, "patch file's md5 is invalid!" + i.a(patchFile));
                        }
                        // The rejected file is removed before the download is queued, so the next
                        // init cannot load it.
                        f.a(patchFile);
                        Log.d(TAG, "download patch!");
                        // 另外开线程执行下载
                        n.a(new Runnable() {
                            {
                                if (ConstructorInjectFlag.FLAG) {
                                    UnPreverifiedStub.init();
                                }
                            }

                            @Override
                            public void run() {
                                Log.d(TAG, "download start...!");
                                // url may be null here, in which case download returns false
                                // before touching the network.
                                download(context, url, md5);
                            }
                        });
                    }
                }
            }

            if (!inMainProcess) {
                return;
            }

            // Re-fetches the patch whenever the URL config changes during this run.
            BNApplication.instance().configService().addListener("plugins_config_url",
                new ConfigChangeListener() {
                    {
                        if (ConstructorInjectFlag.FLAG) {
                            UnPreverifiedStub.init();
                        }
                    }

                    @Override
                    public void onConfigChange(final String key, final JsonElement oldObject,
                                               final JsonElement newObject) {
                        // Only a non-null new value is handled, and getAsString expects it to be a
                        // JSON primitive.
                        if (newObject != null) {
                            final String url = newObject.getAsString();
                            if (TextUtils.isEmpty(url)) {
                                Log.d(TAG, "plugins_config_url changed,but url is empty");
                                return;
                            }
                            // md5 is read again at change time because the captured md5 is the
                            // value seen at startup.
                            String newMd5 = BNApplication.instance().configService()
                                .getString("plugins_config_md5", null);
                            // E.g. startup md5 "abc" and current "abc" returns here, while current
                            // "def" downloads into patchdown/def; the new file is only saved, to
                            // be loaded by the next init.
                            if (!TextUtils.isEmpty(md5) && md5.equals(newMd5)) {
                                Log.d(TAG, "plugins_config_url changed,patch file is already exist");
                                return;
                            }

                            Log.d(TAG, "download patch!");
                            // 另外开线程执行下载
                            n.a(new Runnable() {
                                {
                                    if (ConstructorInjectFlag.FLAG) {
                                        UnPreverifiedStub.init();
                                    }
                                }

                                @Override
                                public void run() {
                                    Log.d(TAG, "download start...!");
                                    download(context, url, newMd5);
                                }
                            });
                        }
                    }

                });
        }
    }

    /**
     * Returns true only when all three strings are non-empty, patchMd5 equals md5 ignoring case,
     * and RSATool.verify accepts sign for patchMd5 with the named PEM key; any exception during
     * verification counts as false.
     */
    private static boolean legalCheck(String patchMd5, String md5, String sign) {
        if (!TextUtils.isEmpty(patchMd5) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(sign)) {
            if (patchMd5.equalsIgnoreCase(md5)) {
                try {
                    if (RSATool.verify(patchMd5, sign, "naserver_rsa_public_key.pem")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Being static synchronized, downloads from the startup path and the listener run one at a
     * time. Returns true when patchdown/<expectMd5> ends up holding a file whose i.a value equals
     * expectMd5.
     */
    public static synchronized boolean download(Context context, String downUrl,
                                                String expectMd5) {
        if (!e.c().f()) {
            return false;
        }

        // Either value missing ends the call before any file is created or removed.
        if (TextUtils.isEmpty(expectMd5) || TextUtils.isEmpty(downUrl)) {
            return false;
        }

        boolean result;
        File patchDir = new File(context.getFilesDir(), "patchdown");
        File patchFile = new File(patchDir, expectMd5);
        // An existing file whose i.a value matches counts as done; a mismatched one is removed
        // before fetching.
        if (patchFile.exists() && patchFile.isFile()) {
            if (expectMd5.equals(i.a(patchFile))) {
                Log.d(TAG, "download,patch file is already exist");
                return true;
            } else {
                f.a(patchFile);
            }
        } else {
            // Creating patchdown here lets doDownload put its temporary file next to the target.
            patchFile.getParentFile().mkdirs();
        }

        // Covers a directory sitting at the target path, which the isFile check above does not
        // treat as a patch.
        if (patchFile.isDirectory()) {
            f.a(patchFile);
        }

        // success starts as "0" and turns "1" only for a verified file, so each failure path
        // reports 0 with whatever detail it added.
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("url", downUrl);
        attrs.put("success", "0");
        try {
            if (doDownload(downUrl, patchFile)) {
                String md5 = i.a(patchFile);
                // Equality here is case-sensitive, unlike legalCheck; a mismatched file is deleted
                // so the next init will not find it.
                if (!expectMd5.equals(md5)) {
                    Log.d(TAG, "download failed,invalid md5!" + "expected:" + expectMd5 + "exact:" + md5);
                    f.a(patchFile);
                    attrs.put("detail", "md5 invlidate!!!");
                    attrs.put("detail2", "new:" + md5 + " old:" + expectMd5);
                    result = false;
                } else {
                    result = true;
                    attrs.put("success", "1");
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
            result = false;
            attrs.put("detail", e.getMessage());
        }
        BNApplication.getInstance().statisticsService()
            .onEventNALog("PatchDownState", "", null, attrs);
        return result;
    }

    /**
     * Data goes into a sibling temporary file that is renamed onto saveFile afterwards; the result
     * is true only when that rename succeeds.
     */
    public static boolean doDownload(String url, File saveFile) throws Exception {
        boolean success = false;
        // 临时文件的后缀
        Random rand = new Random(System.currentTimeMillis());
        // nextInt(61440) yields 0 to 61439, so lenType lies between 4096 and 65535 and its hex
        // suffix always has four digits, from "1000" to "ffff".
        int lenType = 4096 + rand.nextInt(61440);
        String suffix = Integer.toHexString(lenType);
        File tmp = new File(saveFile.getParent(), saveFile.getName() + suffix);

        if (!tmp.getParentFile().exists()) {
            tmp.getParentFile().mkdirs();
        }
        if (!tmp.exists()) {
            tmp.createNewFile();
        }
        // Removing the old target first means renameTo never has to replace an existing file.
        if (saveFile.exists()) {
            f.a(saveFile);
        }
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Both the connect and each read give up after 30 seconds, and the resulting exception
            // goes to the catch below.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            is = conn.getInputStream();
            fos = new FileOutputStream(tmp);
            byte[] buf = new byte[1024];
            int sz = 0;
            // Copying stops at end of stream or as soon as the current thread is interrupted.
            while (!Thread.currentThread().isInterrupted() && -1 != (sz = is.read(buf, 0, buf.length))) {
                fos.write(buf, 0, sz);
            }
            if (tmp.renameTo(saveFile)) {
                // 3: debug level
                if (Log.isLoggable(3)) {
                    Log.d(TAG, "[down] patch download success: " + saveFile.getAbsolutePath());
                }
                success = true;
            } else {
                Log.d(TAG, "[down] patch download suc but rename failed: " + saveFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.w(TAG, "[down] patch fail to download: " + url, e);
            // Rethrowing lets download record the message in its stats event after the finally
            // block has cleaned up.
            throw e;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
            // After any failure, including a failed rename, the temporary file is removed; after
            // success it has already become saveFile.
            if (!success) {
                f.a(tmp);
            }
        }
        return success;
    }

    /**
     * commit writes synchronously, so a failure state is stored before init carries on.
     */
    public static void save(Context context, String key, int value) {
        SharedPreferences sp = m.a(context, APP_ANDPATCH_FILE, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int query(Context context, String key) {
        SharedPreferences sp = m.a(context, APP_ANDPATCH_FILE, 0);
        // -1 is the default for unknown keys and differs from both INIT_FAIL and LOAD_FAIL.
        return sp.getInt(key, -1);
    }

}
