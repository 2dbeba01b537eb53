/*
 * Keeps the remote patch description for each app version in its own SharedPreferences file. save
 * stores url, md5 and sign. It then skips the download if a patch file with a matching MD5 is
 * already on disk, and otherwise queues AndPatchDownloader.download on BackgroundExecutor. read
 * rebuilds a RemotePatch from the same per-version file.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.bainuolib.util.Logger;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.bainuolib.util.BackgroundExecutor;

import java.io.File;

public class PatchPreferences {

    /**
     * Each version gets its own preferences file, for example version "1.2" uses
     * "PatchPreferences_1.2".
     */
    private static final String NAME_PREFIX = "PatchPreferences_";
    private static final String KEY_URL = "pluginsConfigUrl";
    private static final String KEY_MD5 = "pluginsConfigMd5";
    private static final String KEY_SIGN = "pluginsConfigSign";

    public static void save(final Context context, RemotePatch remotePatch) {
        if (context == null || remotePatch == null) {
            return;
        }
        final String version = remotePatch.getVersion();
        final String url = remotePatch.getUrl();
        final String md5 = remotePatch.getMd5();
        final String sign = remotePatch.getSign();
        SharedPreferences preferences = context.getSharedPreferences(NAME_PREFIX + version,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_URL, url);
        editor.putString(KEY_MD5, md5);
        editor.putString(KEY_SIGN, sign);
        // apply updates the in-memory preferences at once and writes to disk later, so a read in
        // this process sees the new values right away.
        editor.apply();

        // 已经下载了此版本的patch，则不需要再下载
        File patchFile = Utils.getPatchFileLocation(context, md5, version);
        // An existing file counts only if its computed MD5 equals md5 exactly. A null md5, a
        // missing file or a mismatch all lead to a fresh download.
        if (patchFile.exists() && patchFile.isFile()) {
            String filemd5 = Md5Utils.md5(patchFile);
            if (md5 != null && md5.equals(filemd5)) {
                Logger.logd("download,patch file is already exist");
                return;
            }
        }

        // 开始下载
        Logger.logd("download newest patch " + url);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.logd("download start...!");
                // The stored sign is passed in the rsa position of download.
                AndPatchDownloader.download(context, url, md5, sign, version);
            }
        });
    }

    @Nullable
    public static RemotePatch read(Context context, String version) {
        // An empty version or a null context returns null without touching storage.
        if (TextUtils.isEmpty(version) || context == null) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences(NAME_PREFIX + version,
                Context.MODE_PRIVATE);
        // Whether the URL key is present decides the result. putString with a null value removes
        // the key, so a patch saved with a null url reads back as null. md5 and sign may still
        // come back null.
        if (preferences.contains(KEY_URL)) {
            String url = preferences.getString(KEY_URL, null);
            String md5 = preferences.getString(KEY_MD5, null);
            String sign = preferences.getString(KEY_SIGN, null);
            RemotePatch remotePatch = new RemotePatch(version, url, md5, sign);
            return remotePatch;
        } else {
            return null;
        }
    }
}
