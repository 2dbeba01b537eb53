package com.baidu.cyvoto.ar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.baidu.ar.bean.DuMixARConfig;
import com.baidu.ar.util.Res;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ARUtils {

    private static final String API_KEY = "YOUR_DUMIX_API_KEY";
    private static final String APP_ID = "YOUR_DUMIX_APP_ID";

    /**
     * Does nothing on a null context; otherwise registers the SDK resources with the context
     * before passing the app ID and API key to the DuMix configuration.
     */
    public static void initAr(Context context) {

        if (context != null) {
            Res.addResource(context);
            DuMixARConfig.setAppId(APP_ID);
            DuMixARConfig.setAPIKey(API_KEY);
        }
    }

    /**
     * The image is always the launcher drawable reference; desc becomes the share text and
     * shareURL the action URL.
     */
    public static ShareContent buildShareContent(String title, String desc,
            String shareURL, int type) {
        ShareContent content = new ShareContent();
        content.setContent(desc);
        content.setTitle(title);
        content.setImageUrl("drawable://ic_launcher");
        content.setActionUrl(shareURL);
        return content;
    }

    /**
     * ar的来源：从扫码进入ar
     */
    public static final String AR_FROM_SCAN = "AR_FROM_SCAN";

    public static String buildArUrl(String arKey, String arType,
            String shareUrl, String arFrom) {
        Uri.Builder builder = Uri.parse("cyvoto://trackingar").buildUpon();
        builder.appendQueryParameter("ar_key", arKey);
        builder.appendQueryParameter("ar_type", arType);
        builder.appendQueryParameter("share_url", shareUrl);
        builder.appendQueryParameter("ar_from", arFrom);

        return builder.toString();
    }

    /**
     * 构造启动 ar 识别页的 Intent。
     */
    public static Intent buildViewIntent(String arKey, String arType,
            String shareUrl, String arFrom) {

        String url = ARUtils.buildArUrl(arKey, arType, shareUrl, arFrom);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the intent be started from a non-Activity context such as an Application
        // or Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Threshold for isMemorySufficient; the total must be strictly greater than these 1073741824
     * bytes.
     */
    private static long minMemoryBytes = 1024 * 1024 * 1024; // 1G

    /**
     * 主动检查总内存，判断是否应该直接显示不支持 AR 的 UI，不创建实际的 AR 实例。
     */
    public static long getTotalMemory(Context context) {
        // Returns 0 for a null context, -1 when /proc/meminfo cannot be read on old releases, and
        // otherwise the total RAM in bytes.
        if (context == null) {
            return 0;
        }
        long totalMem = 0;
        // 旧版本系统从 /proc/meminfo 读取总内存
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            String meminfoPath = "/proc/meminfo";
            String firstLine = "";
            BufferedReader localBufferedReader = null;
            try {
                FileReader localFileReader = new FileReader(meminfoPath);
                localBufferedReader = new BufferedReader(localFileReader, 8192);
                firstLine = localBufferedReader.readLine();// meminfo内容的第一行

                // The first line looks like "MemTotal: 2048000 kB", so the second
                // whitespace-separated token is the size in kilobytes; 2048000 * 1024 gives
                // 2097152000 bytes, and the 1024L literal makes the product a long.
                String[] arrayOfString = firstLine.split("\\s+");
                totalMem = ValueUtil.string2Integer(arrayOfString[1], 0) * 1024L;
            } catch (IOException e) {
                totalMem = -1;
            } finally {
                StreamUtils.closeQuietly(localBufferedReader);
            }
        } else {
            // From Jelly Bean on, MemoryInfo.totalMem reports the total RAM directly.
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMem = memoryInfo.totalMem;
        }

        return totalMem;
    }

    public static boolean isMemorySufficient(Context context) {
        if (context == null) {
            return false;
        }
        long totalMemory = getTotalMemory(context);
        // Needs KitKat or later as well as enough memory; a 0 or -1 result from getTotalMemory
        // never passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && totalMemory > minMemoryBytes;
    }
}
