/*
 * Classifies the device's current connection as wifi, 2g, 3g, 4g or unknown, using Android's
 * connectivity and telephony services. getNetworkType picks an integer code from the active
 * network, and getNetworkTypeName turns that code into a lowercase label. Both services are
 * fetched lazily from the stored context and cached in fields.
 */
package com.baidu.ultranet.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.analysis.NetworkInfoHelper;

import java.net.Proxy;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

public final class NetworkTypeDetector {

  private static final URI appUri = URI.create("http://app.example");
  private static final HttpHost primaryHost = new HttpHost("10.0.0.172");
  private static final HttpHost backupHost = new HttpHost("10.0.0.200");

  private static final Map<HttpHost, Proxy> proxyMap = new HashMap<HttpHost, Proxy>();

  private Context context;
  private ConnectivityManager connectivityManager;
  private TelephonyManager telephonyManager;

  public NetworkTypeDetector(Context context) {
    this.context = context;
  }

  /**
   * Caches the service after the first successful lookup. If the lookup throws, a warning is
   * logged, null is returned and the field stays null, so the next call tries again.
   */
  private ConnectivityManager getConnectivityManager() {
    if (connectivityManager == null) {
      try {
        connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      } catch (Exception e) {
        Log.w("network", "cannot get connectivity manager, "
            + "maybe the permission is missing in AndroidManifest.xml?", e);
      }
    }
    return connectivityManager;
  }

  /**
   * Uses the same lazy caching as the connectivity lookup: a failed lookup returns null and is
   * retried on the next call.
   */
  private TelephonyManager getTelephonyManager() {
    if (telephonyManager == null) {
      try {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      } catch (Exception e) {
        Log.w("network", "cannot get telephonyManager, "
            + "maybe the permission is missing in AndroidManifest.xml?", e);
      }
    }
    return telephonyManager;
  }

  /**
   * Any code outside the listed cases keeps the default label "unknown", as TYPE_UNKNOWN also does
   * explicitly.
   */
  public final String getNetworkTypeName() {
    String name = "unknown";

    switch (getNetworkType()) {
      case NetworkInfoHelper.TYPE_WIFI:
        name = "wifi";
        break;
      case NetworkInfoHelper.TYPE_2G:
        name = "2g";
        break;
      case NetworkInfoHelper.TYPE_3G:
        name = "3g";
        break;
      case NetworkInfoHelper.TYPE_4G:
        name = "4g";
        break;
      case NetworkInfoHelper.TYPE_UNKNOWN:
        name = "unknown";
        break;
    }

    return name;
  }

  /**
   * 网络类型的代号：
   * code = 1 : wifi
   * code = 2 : 2G
   * code = 3 : 3G
   * code = 4 : 4G
   * code = 5 : unknown
   *
   */
  public final int getNetworkType() {
    // Stays TYPE_UNKNOWN when either system service is unavailable or there is no active network.
    int code = NetworkInfoHelper.TYPE_UNKNOWN;
    // Both services must be non-null even when the connection is wifi, because the check below
    // needs both.
    ConnectivityManager manager = getConnectivityManager();
    TelephonyManager telManager = getTelephonyManager();
    if (manager != null && telManager != null) {
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info != null) {
        // A wifi connection is decided without consulting the telephony radio type.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
          code = NetworkInfoHelper.TYPE_WIFI;
        } else {
          // 3G, LTE (4) or, for every other radio type including an unknown one, 2G.
          code = NetworkInfoHelper.radioType(telManager.getNetworkType());
        }
      }
    }
    return code;
  }

}
