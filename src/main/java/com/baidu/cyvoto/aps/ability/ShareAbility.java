/*
 * Starts a share for plugin callers by packaging the share fields into a ShareContent and
 * launching ShareContainerActivity to run it. The overload chain fills missing arguments with null
 * or false and ends in the ten-argument method. That method registers a ShareResultReceiver for
 * the share-success and share-fail broadcast actions. It also stores the listener in the
 * activity's static field before starting the activity, which reads the content back from the
 * share_data extra.
 */
package com.baidu.cyvoto.aps.ability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.plugin.api.SharePluginManager;
import com.baidu.tuan.core.util.NoProguard;

/**
 * 插件分享管理器
 */
public class ShareAbility implements NoProguard {

    public ShareAbility() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * This overload passes null for summary, and the chain then supplies onlyShareElement false,
     * so the image is included.
     */
    public void shareSyncForPlugin(Context context, String title,
                                   String content, Bitmap imgContent) {
        shareSyncForPlugin(context, title, null, content, imgContent);
    }

    public void shareSyncForPlugin(Context context, String title,
                                   String summary, String content, Bitmap imgContent) {
        shareSyncForPlugin(context, title, summary, content, imgContent, null,
                null, false);
    }

    public void shareSyncForPlugin(Context context, String title,
                                   String summary, String content, Bitmap imgContent, String android_HD_url,
                                   String shareWayDeviceId, Boolean onlyShareElement) {
        shareSyncForPlugin(context, title, summary, content, imgContent,
                android_HD_url, shareWayDeviceId, onlyShareElement, null);
    }

    /**
     * 给插件提供的分享接口
     */
    public void shareSyncForPlugin(Context context, String title,
                                       String summary, String content, Bitmap imgContent, String android_HD_url,
                                       String shareWayDeviceId, Boolean onlyShareElement,
                                       final SharePluginManager.PluginShareResultListener listener) {
        shareSyncForPlugin(context, title, summary, content, imgContent,
                android_HD_url, shareWayDeviceId, onlyShareElement, false,
                listener);
    }

    public void shareSyncForPlugin(Context context, String title,
                                       String summary, String content, Bitmap imgContent, String android_HD_url,
                                       String shareWayDeviceId, Boolean onlyShareElement, Boolean isLocalContent,
                                       final SharePluginManager.PluginShareResultListener listener) {
        // A null context falls back to the application instance; starting an activity from a
        // non-activity context needs the FLAG_ACTIVITY_NEW_TASK added below.
        if (context == null) {
            context = BDApplication.instance();
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.baidnuo.sharesuccess");
        intentFilter.addAction("com.baidu.baidnuo.sharefail");
        BroadcastReceiver broadcastReceiver = new ShareResultReceiver(this, listener);
        // A new receiver is registered on each call, with the listener bound into it.
        context.registerReceiver(broadcastReceiver, intentFilter);

        // The listener is published through a static field, so a second share started before the
        // first activity stops replaces it.
        ShareContainerActivity.shareResultListener = listener;
        ShareContent shareContent = buildShareContent(title,
                summary, content, imgContent, android_HD_url, shareWayDeviceId,
                onlyShareElement);
        Intent intent = new Intent(context, ShareContainerActivity.class);
        // The key share_data must match the one ShareContainerActivity reads.
        intent.putExtra("share_data", shareContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * onlyShareElement is unboxed from the Boolean passed in, so a null value there throws
     * NullPointerException.
     */
    private ShareContent buildShareContent(String title,
                                               String summary, String content, Bitmap imgContent, String android_HD_url,
                                               String shareWayDeviceId, boolean onlyShareElement) {
        ShareContent shareContent = new ShareContent();
        shareContent.a(title);
        shareContent.b(summary);
        shareContent.c(content);
        // The bitmap is passed on only when onlyShareElement is false.
        if (!onlyShareElement) {
            shareContent.a(imgContent);
        }
        // Each URL string is parsed to a Uri and passed on only when non-empty; null or empty
        // strings are skipped.
        if (!TextUtils.isEmpty(android_HD_url)) {
            shareContent.a(Uri.parse(android_HD_url));
        }
        if (!TextUtils.isEmpty(shareWayDeviceId)) {
            shareContent.b(Uri.parse(shareWayDeviceId));
        }
        return shareContent;
    }
}
