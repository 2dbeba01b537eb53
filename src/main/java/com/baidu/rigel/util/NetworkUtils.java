/*
 * The check goes through the configured context's ConnectivityManager. A missing context, no
 * active network or an unconnected one all count as slow. So does any network type other than
 * Wi-Fi or Ethernet, such as mobile data.
 */
package com.baidu.rigel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.rigel.bridgeclient.ChatConfig;

/**
 * Whether the connection is fast enough to send pictures at full size: Wi-Fi or Ethernet.
 */
public class NetworkUtils {
    public static boolean isFastNetwork() {
        Context context = ChatConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
