/*
 * Reports the SDK's fixed version name and code, and builds an app id from the host application's
 * package name followed by "_" and its version name when that name can be read and is not empty.
 */
package com.baidu.augmentreality.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @ClassName ARSDKInfo
 * @Description 用于获取当前SDK版本信息
 *
 */
public class ARSDKInfo {
    /** sdk 版本  **/
    private static final String VERSION_NAME = "v2.4.0";
    
    /** sdk 版本号  **/
    private static final int VERSION_CODE = 05;
    
    /**
     *  获取 sdk版本号
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }
    
    /**
     *  获取 sdk版本名称
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }
    
    /**
     *  获取 应用的id信息
     */
    public static String getAppId(Context context) {
        PackageManager pm = context.getPackageManager();

        StringBuilder sb = new StringBuilder(context.getApplicationContext().getPackageName());

        try {
            // Looks up the application's own package; if the lookup fails or versionName is empty,
            // the id is just the package name, and "com.example.app" with version "1.2" gives
            // "com.example.app_1.2".
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (pi != null) {
                String versionName = pi.versionName;
                if (!Utils.isEmpty(versionName)) {
                    sb.append('_');
                    sb.append(versionName);
                    ARLog.d("appId = " + sb.toString());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
