/*
 * Decides once per process whether the installed Android System WebView needs the patch, and
 * caches the answer in a static Boolean. Below Lollipop the answer is false. Otherwise it is true
 * only when the package's versionCode is above 246011700, or when the lookup fails with an
 * unexpected error.
 */
package com.baidu.cyvoto.component.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.tuan.core.util.Log;

/**
 * 判断webview是否需要补丁
 * Android System WebView的versionCode大于246011700时需要补丁
 */
public class WebViewChecker {
    private static Boolean webViewPatchResult;

    /**
     * context为空时返回false且不缓存结果
     */
    public static boolean needsWebViewPatch(Context context) {
        if (webViewPatchResult != null)
            return webViewPatchResult.booleanValue();
        // Below Lollipop, false is cached at once without checking the package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return (webViewPatchResult = Boolean.FALSE).booleanValue();
        }
        try {
            if (context != null) {
                PackageManager packageManager = context
                        .getPackageManager();
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            "com.google.android.webview", 0);
                    Log.d("comp_webview_patch",
                            "Android System WebView version name: "
                                    + packageInfo.versionName);
                    Log.d("comp_webview_patch",
                            "Android System WebView version code: "
                                    + packageInfo.versionCode);
                    // Boundary example: versionCode 246011700 gives false, and 246011701 gives
                    // true. Either result is cached.
                    if (packageInfo.versionCode <= 246011700)
                        return (webViewPatchResult = Boolean.FALSE)
                                .booleanValue();
                    else
                        return (webViewPatchResult = Boolean.TRUE)
                                .booleanValue();
                } catch (PackageManager.NameNotFoundException ex) {
                    Log.e("webbug",
                            "Android System WebView is not found");
                    return (webViewPatchResult = Boolean.FALSE)
                            .booleanValue();
                }
            }
            // A null context returns false without caching, so a later call with a real context
            // still checks.
            return false;
        } catch (Exception | Error e) {
            //ignore
        }

        // Any other Exception or Error during the lookup is cached as true.
        return (webViewPatchResult = Boolean.TRUE).booleanValue();
    }
}
