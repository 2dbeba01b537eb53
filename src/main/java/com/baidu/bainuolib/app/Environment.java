/*
 * Collects device, app and network facts for the running app and caches most of them in static
 * fields, filling each one on its first request. Values that need a Context take it from the
 * caller or from BDApplication.instance(), so the application singleton must exist before calls
 * such as channel(), the screen-size getters, getOperator() or getNetworkType(). Most failed
 * lookups leave a fallback value: "", "9", "non", -1 or Integer.MIN_VALUE, and appName and
 * versionName stay null. versionName and versionCode share one package lookup, and both setters
 * also pass their value on to CyvotoComponent.
 */
package com.baidu.bainuolib.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuolib.util.StreamUtils2;
import com.baidu.tuan.core.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 百度糯米环境类，包括版本号，设备类型等信息
 */
public class Environment {
    private static String channelID = null;
    /**
     * Integer.MIN_VALUE marks "not loaded yet". versionCode(Context) repeats the package lookup
     * while this sentinel remains, and versionName(Context) fills it as a side effect.
     */
    private static int versionCode = Integer.MIN_VALUE;
    private static String versionName = null;
    private static String osVersion = null;
    private static String deviceType = null;
    private static String appName = null;
    private static String userAgent = null;
    private static int displayWidth = 0; // 屏幕宽度的像素
    private static int displayHeight = 0; // 屏幕高度的像素
    /**
     * Holds the oldUUID result. It is set to "" when building fails, so a failure is cached and
     * not retried.
     */
    private static String uuid = null;

    /**
     * cuid
     */
    private static String cuid = null;

    /**
     * Null until setTsmcid is called, and only that setter changes it.
     */
    private static String tsmcid = null;

    /**
     * 外来渠道
     */
    private static String outChannel = null;

    /**
     * 是否debug模式
     *
     * @return
     */
    public static boolean isDebug() {
        // Debug is on for any Log.LEVEL below Integer.MAX_VALUE, so only the maximum level counts
        // as non-debug.
        return Log.LEVEL < Integer.MAX_VALUE;
    }

    /**
     * 获得百度糯米渠道ID
     *
     * @return
     */
    public static String channel() {
        // Built once, in three steps: the first line of the "bainuochannel" asset, then the cyvoto
        // suffix, then the preinstall override. Later calls return the cached string.
        if (channelID == null) {
            BufferedReader br = null;
            try {
                InputStream is = BDApplication.instance().getAssets().open("bainuochannel");
                br = new BufferedReader(new InputStreamReader(is));
                // Any failure opening or reading the asset, including an empty file, is caught
                // here, and the finally block then supplies the fallback.
                String channelstr = br.readLine().toString();
                if (channelstr != null) {
                    channelID = channelstr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Using "" instead of null lets the equals check and += below run safely, and the
                // empty value stays cached.
                if (null == channelID) {
                    channelID = "";
                }
                StreamUtils2.closeQuietly(br);
            }

            // Only the bare "cyvoto" channel gets the version appended. For example, version name
            // 1.0.0 gives "cyvoto_1.0.0".
            if ("cyvoto".equals(channelID)) {
                channelID += "_" + versionName(BDApplication.instance());
            }

            //for xiaomi
            if (Environment.checkPreinstallApp(BDApplication.instance().getPackageName())) {
                // This runs after the suffix step, so on a preinstalled package it replaces any
                // asset value, including a "cyvoto_..." one.
                channelID = "1006903e";
            }
        }
        return channelID;
    }

    /**
     * 检查某个app是否为公司预装app。通过`miui.os.MiuiInit.isPreinstalledPackage`来实现的。
     *
     * @param packageName
     * @return boolean
     */
    public static boolean checkPreinstallApp(String packageName) {
        boolean isPreinstalledPackage = false;
        try {
            // The class exists only on some system builds. Elsewhere Class.forName throws, and the
            // empty catch leaves the result false.
            Class<?> mClshte = Class.forName("miui.os.MiuiInit");
            Method method = mClshte.getMethod("isPreinstalledPackage", new Class[]{String.class});
            // The target is a static method, so invoke gets a null receiver. Its Boolean result is
            // unboxed into the local flag.
            isPreinstalledPackage = (Boolean) method.invoke(null, packageName);
        } catch (Exception localException) {

        }
        return isPreinstalledPackage;
    }

    /**
     * 核心数
     */
    private static int availableProcessors = -1;

    /**
     * 获取手机CPU核心数
     * @return 返回CPU核心数，获取失败默认为-1
     */
    public static int getAvailableProcessors() {

        // -1 means "not read yet". Runtime.availableProcessors() returns at least 1, so after the
        // first call the value stays cached.
        if (availableProcessors == -1) {
            try {
                availableProcessors = Runtime.getRuntime().availableProcessors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return availableProcessors;
    }

    /**
     * app打开页面的开始位置
     */
    public static String START_FROM_CREATE = "START_FROM_CREATE";
    public static String START_FROM_RESUME = "START_FROM_RESUME";

    /**
     * 获得设备类型
     *
     * @return
     */
    public static String deviceType() {
        if (deviceType == null) {
            // Manufacturer and model joined by a single space.
            deviceType = Build.MANUFACTURER + " " + Build.MODEL;
        }

        return deviceType;
    }

    /**
     * 获得os信息
     *
     * @return
     */
    public static String osInfo() {
        if (osVersion == null) {
            // For example, API level 23 gives "SDK23".
            osVersion = "SDK" + Build.VERSION.SDK_INT;
        }

        return osVersion;
    }

    /**
     * 获取user-agent信息
     */
    public static String userAgent() {
        if (userAgent == null) {
            userAgent = "BDAlvatixAppAndroid";
        }

        return userAgent;
    }

    /**
     * 获得session_id值
     *
     * @return
     */
    public static String sessionId() {
        BDApplication app = BDApplication.instance();
        // Returns "" instead of throwing when called before the application singleton exists.
        return app == null ? "" : app.sessionId();
    }

    /**
     * 获得app的名字
     *
     * @return
     */
    public static String appName(Context context) {
        // If the lookup fails, appName stays null, so the next call tries again.
        if (appName == null) {
            try {
                PackageManager packMan = context.getPackageManager();
                appName = (String) packMan.getApplicationLabel(packMan.getApplicationInfo(context.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return appName;
    }

    /**
     * 获得app的版本号，如 1.0.0
     *
     * @param context
     * @return
     */
    public static String versionName(Context context) {
        // Fills both versionName and versionCode from one PackageInfo, so whichever getter runs
        // first primes the other. On failure versionName stays null and is retried on the next
        // call.
        if (versionName == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (Exception e) {
            }
        }

        return versionName;
    }

    /**
     * 获得app的编译好（给谁）
     *
     * @param context
     * @return
     */
    public static int versionCode(Context context) {
        // Mirrors versionName(Context): one lookup sets both fields, and a failure keeps the
        // sentinel so the lookup is retried.
        if (versionCode == Integer.MIN_VALUE) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (Exception e) {
            }
        }

        return versionCode;
    }

    /**
     * 根据key读取value
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaValue(Context context, String key) {
        Bundle metaData = null;
        String resultStr = null;
        // A null context or key returns null before any package lookup.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data bundle or the key is absent.
            if (null != ai)
                metaData = ai.metaData;
            if (null != metaData) {
                resultStr = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return resultStr;
    }

    @SuppressLint("NewApi")
    private static void initScreenSize() {

        // Runs only while either dimension is still zero, and always writes both together.
        if (displayWidth == 0 || displayHeight == 0) {
            WindowManager wm = (WindowManager) BDApplication.instance().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // From API 13 on, Display.getSize is used. Older devices read width and height
            // separately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;
            } else {
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();
            }
        }
    }

    /**
     * 获得屏幕宽度
     *
     * @return
     */
    public static int screenWidth() {
        // Width and height share initScreenSize, so a call to either getter also caches the other
        // dimension.
        if (displayWidth == 0) {
            initScreenSize();
        }
        return displayWidth;
    }

    /**
     * 获得屏幕高度
     *
     * @return
     */
    public static int screenHeight() {
        if (displayHeight == 0) {
            initScreenSize();
        }
        return displayHeight;
    }

    /**
     * 旧版uuid，由设备号、SIM卡序列号和android_id生成
     *
     * @param context
     * @return
     */
    public static String oldUUID(Context context) {
        if (uuid == null) {
            // A null context returns "" without caching it, so a later call with a context can
            // still build the id.
            if (context == null) {
                return "";
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Prefixing "" turns a null id into the text "null", so hashCode never runs on
                // null.
                String deviceId = "" + tm.getDeviceId();
                String simSerial = "" + tm.getSimSerialNumber();
                // The ANDROID_ID string hash becomes the high 64 bits. The int is sign-extended
                // when widened to long.
                long mostSigBits = ("" + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)).hashCode();
                // In the low 64 bits, the device-id hash sits in the top 32 and the SIM-serial
                // hash is OR'd into the bottom 32. For example, hashes 1 and 2 give
                // 0x0000000100000002.
                long leastSigBits = simSerial.hashCode() | ((long) deviceId.hashCode() << 32);
                uuid = new UUID(mostSigBits, leastSigBits).toString();
            } catch (Throwable e) {
                // Throwable also covers errors such as a SecurityException from the telephony
                // calls. The empty result is cached, so no retry follows.
                e.printStackTrace();
                uuid = "";
            }
        }
        return uuid;
    }

    public static String cuid(Context context) {
        if (cuid == null) {
            // The value from CommonParam is cached after the first call. If it is null, the next
            // call asks again.
            cuid = CommonParam.getCUID(context);
        }

        return cuid;
    }

    public static String tsmcid() {
        return tsmcid;
    }

    public static void setTsmcid(String id) {
        tsmcid = id;
        // Stores the id here and forwards the same id to CyvotoComponent.
        CyvotoComponent.setTsmcid(id);
    }

    public static String getOutChannel() {
        return outChannel;
    }

    public static void setOutChannel(String channel) {
        outChannel = channel;
        // The channel is reported as a one-entry map under the "outer_channel" key.
        Map<String, String> serviceMap = new HashMap<>();
        serviceMap.put("outer_channel", channel);

        // 上报外来渠道
        CyvotoComponent.putServiceMap(serviceMap);
    }

    private static String operator = null;

    /**
     * 返回运营商信息<br>
     * "1"中国移动<br>"2"中国联通<br>"3"中国电信<br>"4"中国铁通<br>"9"未知
     *
     * @return
     */
    public static String getOperator() {
        // Computed once. The SIM operator code is checked against a fixed list, and anything else,
        // including an empty code when there is no SIM, maps to "9".
        if (operator == null) {
            TelephonyManager tm = (TelephonyManager) BDApplication.instance().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service also gives "9". Because the result is cached, a SIM
            // change after the first call is not seen.
            if (tm != null) {
                String imsi = tm.getSimOperator();
                if ("46000".equals(imsi) || "46002".equals(imsi) || "46007".equals(imsi)) {// 移动
                    operator = "1";
                } else if ("46001".equals(imsi) || "46006".equals(imsi)) {// 联通
                    operator = "2";
                } else if ("46003".equals(imsi) || "46005".equals(imsi)) {// 电信
                    operator = "3";
                } else if ("46020".equals(imsi)) {// 铁通
                    operator = "4";
                } else {
                    operator = "9";
                }
            } else {
                operator = "9";
            }
        }
        return operator;
    }


    private static ConnectivityManager connectivityManager;

    /**
     * 获取网络类型
     * non / 2G / 3G / 4G / wifi
     *
     * @return
     */
    public static String getNetworkType() {
        // Only the manager is cached. The active network is queried fresh on every call.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager)
                        BDApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                Log.w("env", "connectivity manager init fail", e);
                return "non";
            }
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, gives "non".
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "non";
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Known mobile subtypes map to a generation, for example HSPAP to "3G" and LTE to
                // "4G". Any other subtype, including unknown ones, gives "non".
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        return "non";
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
        } catch (Exception e) {
            //use default
        }
        // Reached for connection types other than mobile and wifi, and after any exception in the
        // lookup.
        return "non";
    }
}
