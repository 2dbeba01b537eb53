/*
 * Prepares the speech synthesizer for TTSPlayer. It reads the credentials from the app's manifest
 * meta-data and hands them to the engine, then checks the result of an engine call before passing
 * on a fixed list of key/value settings. When asked, it also copies three model files from assets
 * to a folder on external storage and gives two of their paths to the engine. initEngine returns 1
 * on success and -1 when reading credentials throws or the check fails; TTSPlayer ignores the
 * result.
 */
package com.baidu.scenery.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.scenery.util.SceneryLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TTSEngineHelper {
    private Context context;
    private com.baidu.tts.g.b engine;
    private String appId;
    private String apiKey;
    private String secretKey;
    /**
     * Null until copyModelFiles first runs; the two model paths are derived from it at that time
     * and stay empty until then.
     */
    private String baseDir;
    private String textModelPath = "";
    private String maleModelPath = "";

    public TTSEngineHelper(com.baidu.tts.g.b synthesizer, Context context) {
        this.engine = synthesizer;
        this.context = context;
    }

    public int initEngine(boolean enableChina) {
        try {
            // Credentials go to the engine before any other call. Any exception, such as
            // NameNotFoundException or an absent meta-data bundle, ends setup with -1.
            loadCredentials(context);
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return -1;
        }
        engine.a(context);
        // This key is set once here and set again below with a different value after the check.
        engine.b(com.baidu.tts.g.b.u, com.baidu.tts.g.b.v);

        com.baidu.tts.c.a_2 auth = engine.b(com.baidu.tts.g.d.MIX);

        // The settings below are applied only when this check passes; otherwise the error message
        // is logged and -1 returned.
        if (auth.e()) {
            SceneryLog.debug("auth success");
        } else {
            // 授权失败
            SceneryLog.debug("auth failed errorMsg=" + auth.aId().g());
            return -1;
        }

        // 设置合成参数
        engine.c(com.baidu.tts.g.d.ONLINE);
        engine.b(com.baidu.tts.g.b.i, "8");
        engine.b(com.baidu.tts.g.b.g_3, "4");
        engine.b(com.baidu.tts.g.b.h, "5");
        engine.b(com.baidu.tts.g.b.t, "3");
        engine.b(com.baidu.tts.g.b.u, com.baidu.tts.g.b.w);
        engine.b(com.baidu.tts.g.b.r, com.baidu.tts.g.b.E);
        engine.b(com.baidu.tts.g.b.s, com.baidu.tts.g.b.L);
        engine.b(com.baidu.tts.g.b.m_2, "2");
        // Model files are copied and handed over only on request; TTSPlayer passes false, so both
        // model paths stay empty.
        if (enableChina) {
            copyModelFiles();
            int result = engine.cD(maleModelPath, textModelPath);
            SceneryLog.debug("loadEnglishModel result=" + result);
        }
        return 1;
    }

    /**
     * String.valueOf accepts whatever type is stored for the app id, such as an integer, and turns
     * a missing entry into the string "null". The two keys stay null when absent.
     */
    public void loadCredentials(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = app.metaData;
        appId = String.valueOf(bundle.get("com.baidu.scenery.tts.APP_ID"));
        apiKey = bundle.getString("com.baidu.scenery.tts.API_KEY");
        secretKey = bundle.getString("com.baidu.scenery.tts.SECRET_KEY");
        engine.a(appId);
        engine.a(apiKey, secretKey);
    }


    public void copyModelFiles() {

        // Paths are computed only on the first call, from the external storage directory and the
        // package name.
        if (baseDir == null) {
            baseDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + context.getPackageName() + "/BaiduSceneryTTS/";
            textModelPath = baseDir + "bd_etts_text.dat";
            maleModelPath = baseDir + "bd_etts_speech_male.dat";
        }
        ensureDirectory(baseDir);
        // Each copy uses isCover false, so an asset is copied only when its target file does not
        // exist yet.
        copyAsset(false, "bd_etts_speech_female.dat", baseDir + "/bd_etts_speech_female.dat");
        copyAsset(false, "bd_etts_speech_male.dat", baseDir + "/bd_etts_speech_male.dat");
        copyAsset(false, "bd_etts_text.dat", baseDir + "/bd_etts_text.dat");
    }

    /**
     * 将assets目录下的离线tts资源文件拷贝到 sd文件中
     *
     * @param isCover  是否覆盖已存在的目标文件
     * @param source   源文件名
     * @param dest     目标文件名
     */
    private void copyAsset(boolean isCover, String source, String dest) {
        SceneryLog.debug("source: " + source + "  dest:  " + dest);
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most
                // 1024 bytes.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A read or write failure deletes the partial target so the next call copies it
                // again. A missing asset or an unopenable target is only logged, because
                // FileNotFoundException is caught first.
                file.delete();
            } finally {
                // Each stream is closed in its own try, so a failed close on one does not skip the
                // other.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * mkdirs also creates missing parents; its result is not checked, so a failure shows up later
     * as a FileNotFoundException in copyAsset.
     */
    private void ensureDirectory(String baseDir) {
        File file = new File(baseDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
