/*
 * Package-private helpers for patch handling. They check a downloaded file's MD5 and signature,
 * build the on-disk location of a patch file, and read the app's version name.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.bainuolib.util.Logger;

import java.io.File;

class Utils {

    /**
     * 校验文件的MD5与RSA签名
     */
    static boolean legalCheck(String md5, String fileMd5, String rsa) {
        // If any of the three strings is null or empty, the check fails at once.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(rsa)) {
            Logger.logd("RSATool verify failed, md5, filemd5, rsa may be empty");
            return false;
        }
        // Case is ignored, so "ABC" matches "abc".
        if (!md5.equalsIgnoreCase(fileMd5)) {
            Logger.logd("RSATool verify failed, md5 not equals");
            return false;
        }
        try {
            // The signature is verified against the md5 string, not the file bytes, using the
            // named key file. A false result and an exception both end in false.
            boolean result = RSATool.verify(md5, rsa, "naserver_rsa_public_key.pem");
            if (result) {
                Logger.logd("RSATool verify success");
                return true;
            }
        } catch (Exception e) {
            Logger.d("RSATool verify failed", e);
        }
        return false;
    }

    static File getPatchFileLocation(Context context, String md5, String version) {
        // For version "1.2" and md5 "abc", this is <filesDir>/patchdown/1.2/abc.
        return new File(context.getFilesDir(), "patchdown" + File.separator + version
                + File.separator + md5);
    }

    /**
     * 当前应用的版本名称
     */
    static String readVersionName(Context context) {
        // Stays null if the package lookup throws, so callers can receive null.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
