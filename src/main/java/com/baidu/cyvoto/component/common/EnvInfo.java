/*
 * Holds process-wide static environment state for the component layer: the Application, the
 * EnvType that selects the server host, the app key, and lazily cached device, app, screen and
 * identity values. init must run first. It stores the Application, sets the log level from the
 * app's debuggable flag, and fills the app name, version, screen size and cuid caches. Most
 * getters compute a value on the first call and keep it in a static field, and setters overwrite
 * those fields. EnvType.getHost reads the HTTPS flag kept here.
 */
package com.baidu.cyvoto.component.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.cyvoto.component.flag.GlobalFlags;
import com.baidu.tuan.core.util.Log;

public class EnvInfo {
    /**
     * Set only through setDebugMode, and separate from isDebug, which follows Log.LEVEL.
     */
    private static boolean debugMode = false;
    /**
     * Volatile so that a change made by setHttpsEnabled is seen by other threads reading it
     * through EnvType.getHost.
     */
    private static volatile boolean httpsEnabled = true;
    private static boolean sandboxMode;
    private static EnvType envType;
    private static Application application;

    /**
     * Result of getCuid. Once it is non-null it is returned as it is, without reading cuid again.
     */
    private static String cuidCache;
    private static String tsmcidValue;
    /**
     * Raw value given to setCuid; getCuidValue turns null into an empty string.
     */
    private static String cuid;

    private static String channelID;
    private static String deviceType;
    private static String osInfoCache;
    private static String userAgent;

    private static String appKey;
    private static String appName;
    private static String versionName;

    private static ConnectivityManager connectivityManager;
    /**
     * In pixels. 0 means not measured yet, and screenWidth and screenHeight use that to run
     * initScreenSize again.
     */
    private static int screenWidthPx;
    private static int screenHeightPx;

    public static boolean isDebug() {
        // True exactly when init picked the debuggable level 2, since Integer.MAX_VALUE marks
        // non-debuggable apps.
        return Log.LEVEL < Integer.MAX_VALUE;
    }

    /**
     * Must run before getHost, getVersionName and the screen lookups, which use envType or
     * application with no null check. The Log.LEVEL set here is what isDebug reads. The trailing
     * calls only fill caches, and their return values are dropped.
     */
    public static void init(Application app, EnvType envType, String appkey) {
        application = app;
        EnvInfo.envType = envType;
        EnvInfo.appKey = appkey;
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.LEVEL = 2;
        } else {
            Log.LEVEL = Integer.MAX_VALUE;
        }
        getAppName();
        getVersionName();
        initScreenSize();
        // Caches the cuid held at this moment, or an empty string if none was set, so setCuid must
        // come before init for getCuid to return it.
        getCuid();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * In debug (offline) mode every link is checked again instead of trusting earlier checks.
     */
    public static boolean shouldRecheckLinks() {
        return debugMode;
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setHttpsEnabled(boolean httpsEnabled) {
        EnvInfo.httpsEnabled = httpsEnabled;
    }

    public static boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public static void setSandboxMode(boolean sandboxMode) {
        EnvInfo.sandboxMode = sandboxMode;
    }

    public static boolean isSandboxMode() {
        return sandboxMode;
    }

    public static String getHost() {
        return envType.getHost();
    }

    public static EnvType getEnvType() {
        return envType;
    }

    public static String channel() {
        // Uses the explicit channel id when it is non-empty, else builds one from the app name.
        // For example, the app name "Shop" gives "dcps:Shop".
        return TextUtils.isEmpty(channelID) ? ("dcps:" + appName) : channelID;
    }

    public static void setChannelId(String channelId) {
        channelID = channelId;
    }

    public static String deviceType() {
        // Built once. For example, maker "M" and model "X1" give "M X1".
        if (deviceType == null) {
            deviceType = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return deviceType;
    }

    public static String osInfo() {
        if (osInfoCache == null) {
            // For example, API level 28 gives "SDK28".
            osInfoCache = "SDK" + Build.VERSION.SDK_INT;
        }
        return osInfoCache;
    }

    public static String userAgent() {
        // The fixed default applies only while no value is set, so setUserAgent(null) brings the
        // default back on the next call.
        if (userAgent == null) {
            userAgent = "ExampleAppAndroid";
        }
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        EnvInfo.userAgent = userAgent;
    }

    public static void setCuid(String cuid) {
        EnvInfo.cuid = cuid;
    }

    public static String getAppName() {
        if (appName == null) {
            try {
                // Returns an empty string without caching it, so a call after init still loads the
                // real label.
                if (application == null) {
                    return "";
                }
                PackageManager pm = application.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        application.getPackageName(), 0);
                // On NameNotFoundException appName stays null, so null is returned and the lookup
                // is tried again on the next call.
                appName = (String) pm.getApplicationLabel(appInfo);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static String getVersionName() {
        if (versionName == null) {
            try {
                // Unlike getAppName, there is no null check on application here, so init must run
                // first. A missing package leaves versionName null, and the lookup is retried on
                // the next call.
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    @SuppressLint("NewApi")
    private static void initScreenSize() {
        // Measures only while a dimension is still 0. Once both are set they are kept, so later
        // changes to the display size are not picked up.
        if (screenWidthPx == 0 || screenHeightPx == 0) {
            WindowManager wm = (WindowManager) application.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Display.getSize exists from API 13. Older releases use the width and height getters
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenWidthPx = size.x;
                screenHeightPx = size.y;
            } else {
                screenWidthPx = display.getWidth();
                screenHeightPx = display.getHeight();
            }
        }
    }

    public static int screenWidth() {
        // Measures again if init has not measured yet or an earlier measurement gave 0.
        if (screenWidthPx == 0) {
            initScreenSize();
        }
        return screenWidthPx;
    }

    public static int screenHeight() {
        if (screenHeightPx == 0) {
            initScreenSize();
        }
        return screenHeightPx;
    }

    public static String getCuid() {
        try {
            if (cuidCache == null) {
                // Before init there is no application, so an empty string is returned and not
                // cached.
                if (application == null) {
                    return "";
                }
                cuidCache = getCuidValue();
            }
        } catch (Exception e) {
            // Any failure still leaves the cache filled from the current raw cuid.
            cuidCache = getCuidValue();
        }
        return cuidCache;
    }

    public static String getCuidValue() {
        // Stores the empty string so that later reads return the same non-null value.
        if (cuid == null) {
            cuid = "";
        }
        return cuid;
    }

    public static String tsmcid() {
        return tsmcidValue;
    }

    public static void setTsmcid(String tsmcid) {
        tsmcidValue = tsmcid;
    }

    public static String getSdkVersion() {
        return "2.9.4";
    }

    public static String getCoreVersion() {
        return "5.2.0";
    }

    public static String getNetworkType() {
        // Result when there is no Application, no active or available network, an unmapped mobile
        // subtype, a connection that is neither mobile nor Wi-Fi, or any exception.
        String netType = "non";
        if (application == null) {
            return netType;
        }
        // Fetched once and kept in a static field for later calls. A failure is only logged.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) application
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                Log.w("env", "connectivity manager init fail", e);
            }
        }
        try {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subType = network.getSubtype();
                    // Maps the mobile subtype to a generation label. For example, EDGE gives "2G",
                    // HSPA gives "3G" and LTE gives "4G". Subtypes not listed give "non".
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4G";
                        case 16: // GSM
                            return "2G";
                        default:
                            return "non";
                    }
                } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
            } else
                return netType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    public static Context getContext() {
        return application;
    }

    public static int getResourceId(String name, String defType) {
        Context context = getContext();
        if (context != null) {
            String packageName = context.getPackageName();
            // getIdentifier looks the name up in the app's own package and returns 0 when there is
            // no such resource. The -1 below means there was no context.
            return context.getResources().getIdentifier(name, defType, packageName);
        }
        return -1;
    }

    public static String getPackageName() {
        // Returns the fixed default name when there is no Application or when GlobalFlags.enabled
        // is set. Only otherwise does it return the real package name.
        if (application == null) {
            return "com.example.app";
        } else if (GlobalFlags.enabled && application != null) {
            return "com.example.app";
        } else if (application != null) {
            return application.getPackageName();
        } else {
            return "com.example.app";
        }
    }
}
