package com.baidu.cyvoto.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.common.EnvType;

/**
 * Network and environment checks of the component loader.
 */
public class EnvUtils {

    /**
     * 0 no network, 1 2G, 2 3G, 3 4G, 4 wifi (or any other non-mobile network).
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return 0;
            }
            if (network.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 4;
            }
            switch (network.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 3;
                default:
                    return 2;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDebugEnv() {
        return EnvInfo.getEnvType() != null && EnvInfo.getEnvType() != EnvType.ONLINE;
    }
}
