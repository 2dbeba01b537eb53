/*
 * Gives the plug-in center's list an icon for a plug-in. If the drawable for that url is cached,
 * that drawable is returned; otherwise the caller gets the host's default icon while a worker
 * thread downloads and decodes the url. Both static collections are guarded by the sIcons lock, so
 * only one thread fetches a given url at a time. A fetch that succeeds caches the drawable before
 * the center manager is told, so the next getIcon call finds it.
 */
package com.baidu.searchbox.aps.center.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A plug-in's icon for the center's list: the loaded one from its url, else the default icon while
 * it loads (then the page is told, CenterUiManager.MSG_ICON_LOADED, and asks again).
 */
public final class PluginIconLoader {
    /**
     * Keyed by icon url. Only load adds entries, only for urls that decoded to a bitmap, and
     * nothing removes them.
     */
    private static final Map<String, Drawable> sIcons = new HashMap<String, Drawable>();
    /**
     * Urls whose fetch is under way. This set is read and changed only while holding the sIcons
     * lock.
     */
    private static final Set<String> sLoading = new HashSet<String>();

    private PluginIconLoader() {
    }

    public static Drawable getIcon(Context context, final String iconUrl, final String packageName) {
        // The worker thread captures only the application context, so it keeps no reference to the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(iconUrl)) {
            synchronized (sIcons) {
                Drawable icon = sIcons.get(iconUrl);
                if (icon != null) {
                    return icon;
                }
                // add returns false when the url is already loading, so a second request during a
                // fetch starts no thread and just gets the default icon.
                if (sLoading.add(iconUrl)) {
                    CommonUtils.newThread(new Runnable() {
                        @Override
                        public void run() {
                            load(appContext, iconUrl, packageName);
                        }
                    }, "aps_icon").start();
                }
            }
        }
        // Reached for an empty url and for any url not yet cached, including one whose earlier
        // fetch failed. That url is fetched again on this call because load removed it from
        // sLoading.
        return appContext.getResources().getDrawable(ResourceUtils.getHostDrawableId("aps_center_plugin_default_icon"));
    }

    static void load(Context context, String iconUrl, String packageName) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(iconUrl).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // An open or read failure leaves bitmap null, and decodeStream also returns null for
            // data that is not an image.
            bitmap = null;
        } finally {
            CommonUtils.closeSafely(in);
        }
        synchronized (sIcons) {
            // Removed whether or not the fetch worked, so a failed url can be requested again.
            sLoading.remove(iconUrl);
            if (bitmap != null) {
                sIcons.put(iconUrl, new BitmapDrawable(context.getResources(), bitmap));
            }
        }
        // The message goes out after the lock is released and after the drawable is cached.
        if (bitmap != null) {
            CenterUiManager.getInstance(context).sendMessage(CenterUiManager.MSG_ICON_LOADED, packageName);
        }
    }
}
