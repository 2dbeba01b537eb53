/*
 * Classifies the active connection as WiFi, 2G, 3G, 4G or unknown using ConnectivityManager and
 * TelephonyManager, and works out an HTTP proxy for mobile APNs. The system services are fetched
 * lazily and cached per instance. A failed lookup is logged and leaves the field null, so the next
 * call tries again. getProxy tries the APN-derived proxy first and then falls back to the default
 * ProxySelector. getWapCompatProxy turns the APN proxy into a java.net.Proxy, cached per host in a
 * static map that all instances share.
 */
package com.baidu.ultranet.analysis;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.baidu.ultranet.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;

public class NetworkInfoHelper {

    /**
     * These values are shared with the dispatcher's cap tables and with networkTypeToInfo.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_UNKNOWN = 5;

    /**
     * A fixed http URI used only as the target passed to ProxySelector.select in getProxy.
     */
    private static final URI CYVOTO = URI.create("http://app.example");
    private static final HttpHost PROXY_CMCC_CUCC = new HttpHost("10.0.0.172");
    private static final HttpHost PROXY_CTCC = new HttpHost("10.0.0.200");

    /**
     * Raw map from HttpHost to java.net.Proxy. It is static, so entries outlive any one helper.
     */
    private static final Map HOST_TO_PROXY_CACHE = new HashMap();

    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    private Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    protected ConnectivityManager connectivityManager() {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                Log.w("network", "cannot get connectivity manager, maybe the permission is missing in AndroidManifest.xml?", e);
            }
        }
        return connectivityManager;
    }

    private TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                Log.w("network", "cannot get telephonyManager, maybe the permission is missing in AndroidManifest.xml?", e);
            }
        }
        return telephonyManager;
    }

    /*
     * The carrier WAP gateway proxy for the active mobile APN, or null if none is needed
     */
    public HttpHost getWapCompatProxyHttpHost() {
        HttpHost proxy = null;
        ConnectivityManager manager = connectivityManager();

        if (manager == null) {
            return null;
        }

        try {
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo == null) {
                return null;
            }

            // Only mobile connections can yield a proxy. WiFi, and any active type other than
            // mobile, returns null.
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return null;
            }

            if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String defaultApn = activeInfo.getExtraInfo();
                if (defaultApn == null) {
                    return null;
                }
                // Matching is by substring, in the order written, and the first match wins. An APN
                // name that matches none of the branches leaves the proxy null.
                defaultApn = defaultApn.toLowerCase();

                if (defaultApn.contains("cmnet")) {
                    proxy = null;
                } else if (defaultApn.contains("cmwap")) {
                    proxy = PROXY_CMCC_CUCC;
                } else if (defaultApn.contains("3gnet")) {
                    proxy = null;
                } else if (defaultApn.contains("3gwap")) {
                    proxy = PROXY_CMCC_CUCC;
                } else if (defaultApn.contains("uninet")) {
                    proxy = null;
                } else if (defaultApn.contains("uniwap")) {
                    proxy = PROXY_CMCC_CUCC;
                } else if (defaultApn.contains("ctnet")) {
                    proxy = null;
                } else if (defaultApn.contains("ctwap")) {
                    proxy = PROXY_CTCC;
                } else if (defaultApn.contains("#777")) {
                    // Read the proxy of the preferred APN
                    ContentResolver resolver = context.getContentResolver();
                    // Reads the proxy and port columns of the preferred-APN row from the telephony
                    // provider.
                    Cursor c = resolver.query(Uri.parse("content://telephony/carriers/preferapn"), new String[]{"proxy", "port"}, null, null, null);

                    if (c != null && c.moveToFirst()) {
                        String proxyStr = c.getString(0);
                        // A proxy string of 3 characters or fewer counts as no proxy.
                        if (proxyStr != null && proxyStr.length() > 3) {
                            int port;
                            try {
                                // An empty or missing port makes parseInt throw, which gives 0;
                                // lines below then turn 0 or a negative port into 80.
                                port = Integer.parseInt(c.getString(1));
                            } catch (NumberFormatException e) {
                                port = 0;
                            }

                            try {
                                c.close();
                            } catch (Exception ignore) {
                            }

                            if (port <= 0) {
                                port = 80;
                            }
                            proxy = new HttpHost(proxyStr, port);
                        } else {
                            c.close();
                            proxy = null;
                        }
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        proxy = null;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a denied provider query, is printed and the method returns
            // whatever proxy was set before it, which is null at every point an exception can
            // occur.
            ex.printStackTrace();
        }

        return proxy;
    }

    public Proxy getWapCompatProxy() {
        Proxy proxy;
        HttpHost httpHost = getWapCompatProxyHttpHost();

        if (httpHost == null) {
            return null;
        }

        // HttpHost serves as the key, so equal hosts reuse one Proxy instead of resolving a new
        // InetSocketAddress each time.
        if ((proxy = (Proxy) HOST_TO_PROXY_CACHE.get(httpHost)) == null) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpHost.getHostName(), httpHost.getPort()));
            HOST_TO_PROXY_CACHE.put(httpHost, proxy);
        }

        return proxy;
    }

    public String getNetworkInfo() {
        return networkTypeToInfo(getNetworkType());
    }

    public static String networkTypeToInfo(int networkType) {
        switch (networkType) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_UNKNOWN:
            default:
                return "unknown";
        }
    }

    public int getNetworkType() {
        int result = TYPE_UNKNOWN;
        ConnectivityManager connectivityManager = connectivityManager();
        TelephonyManager tm = getTelephonyManager();

        // A missing service or no active network gives TYPE_UNKNOWN instead of a guess.
        if (connectivityManager == null) {
            return result;
        }

        if (tm == null) {
            return result;
        }

        NetworkInfo activeNetWorkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetWorkInfo == null) {
            return result;
        }

        if (activeNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            result = TYPE_WIFI;
            return result;
        }

        // Any active connection that is not WiFi is classified by the cellular radio type. An
        // unlisted radio type, including unknown, therefore reads as TYPE_2G.
        return radioType(tm.getNetworkType());
    }

    /**
     * Maps a TelephonyManager radio type to TYPE_3G, TYPE_4G or, for every type not listed,
     * including unknown, TYPE_2G. NetworkTypeDetector uses it too.
     */
    public static int radioType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;

            case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
            case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
            case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
            default:
                return TYPE_2G;
        }
    }

    public HttpHost getProxy() {
        HttpHost proxy = getWapCompatProxyHttpHost();

        // Fall back to the proxy reported by the system proxy selector
        if (proxy == null) {
            ProxySelector proxySelector = ProxySelector.getDefault();
            if (proxySelector != null) {
                // Only the first proxy returned is used. An entry without an InetSocketAddress,
                // such as a direct connection with a null address, leaves the result null.
                List<Proxy> proxies = proxySelector.select(CYVOTO);
                if (proxies != null && proxies.size() > 0) {
                    SocketAddress sa = proxies.get(0).address();
                    if (sa != null && sa instanceof InetSocketAddress) {
                        InetSocketAddress isa = (InetSocketAddress) sa;
                        proxy = new HttpHost(isa.getHostName(), isa.getPort());
                    }
                }
            }
        }
        return proxy;
    }

}
