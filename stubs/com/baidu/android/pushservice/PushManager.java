/*
 * Stands in for Baidu's push SDK (com.baidu.android.pushservice), which no registry serves and
 * whose push server can't be had: startWork binds this device at once, telling the app's
 * PushMessageReceivers (declared in the manifest) its ids; the vendor proxies are only noted.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    public static void enableHuaweiProxy(Context context, boolean enable) {
    }

    public static void enableXiaomiProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static void enableMeizuProxy(Context context, boolean enable, String appId, String appKey) {
    }

    /** Binds with apiKey: each PushMessageReceiver of the app gets onBind with this device's ids. */
    public static void startWork(Context context, int loginType, String apiKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = UUID.nameUUIDFromBytes((apiKey + "/" + device).getBytes()).toString();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return;
            }
            for (ActivityInfo receiver : info.receivers) {
                Class<?> c;
                try {
                    c = Class.forName(receiver.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (PushMessageReceiver.class.isAssignableFrom(c)) {
                    Intent intent = new Intent(PushMessageReceiver.ACTION).setClassName(context, receiver.name)
                            .putExtra("method", "bind").putExtra("error", 0).putExtra("appid", apiKey)
                            .putExtra("user_id", userId).putExtra("channel_id", String.valueOf(userId.hashCode() & 0x7fffffff))
                            .putExtra("request_id", UUID.randomUUID().toString());
                    context.sendBroadcast(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed as a package: nothing to tell
        }
    }
}
