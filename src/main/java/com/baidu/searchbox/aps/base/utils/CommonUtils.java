/*
 * Static helpers for the plugin framework: quiet stream closing, network checks, a cached host
 * version code, main-thread dispatch, activity launching that does not throw, hex encoding, long
 * parsing and file MD5. toMd5 reads the file in chunks, then encodes the digest with toHexString
 * and closes the stream with closeSafely. Most failures are caught and turned into a default
 * result (null, false or -1), and stack traces are printed only when BaseConfiger.isDebug() is
 * true. sHostVersion is static state shared by every getAppVersion call.
 */
package com.baidu.searchbox.aps.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.PluginManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /**
     * Sentinel meaning "not cached yet"; getAppVersion also returns it when the package lookup
     * fails.
     */
    public static final int DEFAULT_HOST_VERSION = -1;
    /**
     * toLong returns this for empty or unparsable text, so callers cannot tell it apart from the
     * input "-1".
     */
    private static final long DEFAULT_LONG_VALUE = -1;

    /**
     * 8 KiB chunk size used by toMd5 for each read.
     */
    private static final int FILE_STREAM_BUFFER_SIZE = 1024 * 8;
    private static int sHostVersion = DEFAULT_HOST_VERSION;

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo info = null;
        if (context == null) {
            return info;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // getSystemService may return null, which gives a null result here instead of a
        // NullPointerException.
        info = manager == null ? null : manager.getActiveNetworkInfo();
        return info;
    }

    public static int getAppVersion(Context context){
        // After one successful lookup the cached code is returned with no PackageManager query;
        // after a failed lookup it stays -1, so the next call tries again.
        if (sHostVersion != DEFAULT_HOST_VERSION) {
            return sHostVersion;
        }
        try {
            // A null context throws NullPointerException here, unlike the network helpers, which
            // return early on null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sHostVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
        return sHostVersion;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Uses isAvailable rather than isConnected, and is false when there is no active network.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Indicates whether the active network is an available Wi-Fi connection.
     *
     * @param context 上下文
     * @return {@code true} if the active network is available Wi-Fi, {@code false} otherwise.
     */
    public static boolean isWifiNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() ==
                ConnectivityManager.TYPE_WIFI;
    }

    public static Thread newThread(Runnable runnable,String name){
        // The thread is only created, not started; for example, name "load" gives a thread named
        // "APS_load".
        return new Thread(runnable,"APS_"+name);
    }

    /**
     * 在UI线程中执行任务
     *
     * @param run 任务
     */
    public static void runOnUiThread(Runnable run) {
        // Off the main thread the task is posted and runs later; on the main thread it runs
        // synchronously before this method returns.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            PluginManager.getMainHandler().post(run);
        } else {
            run.run();
        }
    }

    /**
     * 弹Toast
     *
     * @param text     文本
     * @param duration 时长
     */
    public static void showToast(String text, int duration) {
        ToastTask task = new ToastTask(text, duration);
        // Always posted, even from the main thread, so the toast appears after the current message
        // finishes.
        PluginManager.getMainHandler().post(task);
    }

    public static boolean startActivitySafely(Context context, Intent i) {
        return startActivitySafely(context, i, false);
    }

    public static boolean startActivitySafely(Context context, Intent i, boolean forceNewTask) {
        boolean start = false;
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the flag is
        // added to the caller's own intent.
        if (forceNewTask || !(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(i);
            // Only reached if startActivity returned; any runtime exception other than the two
            // caught ones still propagates.
            start = true;
        } catch (ActivityNotFoundException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
        return start;
    }

    public static String toHexString(byte[] buf, String sep, boolean upperCase) {
        StringBuilder result = new StringBuilder();
        for (byte b : buf) {
            // Masking turns the signed byte into 0..255; for example, -1 becomes 255, which gives
            // "ff".
            String h = Integer.toHexString(b & 0xFF);
            if (upperCase) {
                h = h.toUpperCase();
            }
            // Pads single digits to two, so 0x0a gives "0a".
            if (h.length() == 1) {
                result.append("0");
            }
            // The separator follows every byte, including the last: {0x0a, 0xff} with ":" gives
            // "0a:ff:", and an empty array gives "".
            result.append(h).append(sep);
        }
        return result.toString();
    }

    public static long toLong(String value) {
        long l = DEFAULT_LONG_VALUE;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Accepts an optional sign; "abc" or "9223372036854775808" (out of range) leaves
                // -1.
                l = Long.valueOf(value);
            } catch (NumberFormatException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return l;
    }

    /**
     * 计算某个文件的MD5值
     *
     * @param file      待计算文件
     * @param upperCase 是否大写
     * @return 文件的MD5值, 如果出错, 返回null
     */
    public static String toMd5(File file, boolean upperCase) {
        String result = null;
        MessageDigest digest;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            in = new FileInputStream(file);
            byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
            int len;
            // Reading stops at end of file, when read returns -1.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // With an empty separator the 16-byte digest becomes 32 hex characters.
            result = CommonUtils.toHexString(digest.digest(), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            // in is still null if opening the file failed; closeSafely ignores null.
            CommonUtils.closeSafely(in);
        }
        return result;
    }

}
