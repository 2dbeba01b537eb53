/*
 * Collects device facts: a device id with fallbacks, carrier name, network type, storage state and
 * build values. Instance methods are reached through a shared instance created on first use. The
 * id lookup falls back from the telephony id to the Wi-Fi MAC address, then to a random value kept
 * in a file named "imei" on external storage when mounted, otherwise in the app's files directory.
 * Screen size is only stored here, set by callers through setScreenSize.
 */
package com.baidu.blink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DeviceInfo {
    
    private static final String TAG = "DeviceInfo";
    
    public static final int NETWORK_TYPE_MOBILE = 1;
    
    public static final int NETWORK_TYPE_WIFI = 0;
    
    private static DeviceInfo instance = null;
    
    private int screenW;
    
    private int screenH;
    
    /**
     * Last result of getNetworkState; it starts at 0, which equals NETWORK_TYPE_WIFI, so a
     * null-context call before any other reports Wi-Fi.
     */
    private int networkState;
    
    private String deviceId;
    
    private String macAddress;
    
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }
    
    public int getScreenW() {
        return screenW;
    }
    
    public int getScreenH() {
        return screenH;
    }
    
    public void setScreenSize(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }
    
    /**
     * Returns the first id that passes isValidID, in this order: telephony device id, Wi-Fi MAC
     * address, then the file-backed random string from getLocalRandomString.
     */
    public String getDeviceId(Context context) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            deviceId = tm.getDeviceId();
            imei = deviceId;
        }
        // deviceId is a field, so when there is no telephony service this check sees the value
        // left by an earlier call.
        if (!isValidID(deviceId)) {
            deviceId = "";
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                try {
                    WifiInfo info = wifi.getConnectionInfo();
                    // A null WifiInfo leaves macAddress at its earlier value, and imei keeps the
                    // failed telephony id until the check below replaces it.
                    if (info != null)
                    {
                        macAddress = info.getMacAddress();
                        imei = macAddress;
                    }
                } catch (Exception e) {
                    macAddress = "";
                }
            }
            else {
                macAddress = "";
            }
            // Reached with a MAC such as 00:00:00:00:00:00; the id then comes from the random
            // string, which is empty if the file cannot be read or created.
            if (!isValidID(macAddress)) {
                macAddress = "";
                imei = getLocalRandomString(context);
            }
        }
        return imei;
    }
    
    /**
     * Matches the SIM operator code's prefix against fixed codes; an empty code gives "unkown",
     * and an unmatched code or a null context gives an empty string.
     */
    public String getOperatorName(Context context) {
        if (context != null) {
            String str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (Tools.isEmpty(str))
                return "unkown";
            if ((str.startsWith("46000")) || (str.startsWith("46002")))
                return "移动";
            if (str.startsWith("46001"))
                return "联通";
            if (str.startsWith("46003"))
                return "电信";
        }
        return "";
    }
    
    /**
     * Any Wi-Fi state other than connected or connecting reports NETWORK_TYPE_MOBILE, even with no
     * mobile network up.
     */
    public int getNetworkState(Context context) {
        if (context != null) {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (localNetworkInfo.getState() == NetworkInfo.State.CONNECTING))
                networkState = NETWORK_TYPE_WIFI;
            else
                networkState = NETWORK_TYPE_MOBILE;
        }
        return networkState;
    }
    
    public boolean isWifiConnected(Context context) {
        return getNetworkState(context) == NETWORK_TYPE_WIFI;
    }
    
    /**
     * The mobile state is read first, so if that lookup throws, both states stay null and the
     * result is false; otherwise mobile connected wins, then Wi-Fi connected.
     */
    public boolean isNetworkAvaible(Context context) {
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;
        
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mobileState = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
            wifiState = null;
        }
        return mobileState == NetworkInfo.State.CONNECTED ? true : wifiState == NetworkInfo.State.CONNECTED;
    }
    
    /**
     * True on API level 8 (FROYO) and above, the same test as isC2DMSupported.
     */
    public static boolean isPushSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return false;
        }
        return true;
    }
    
    public static boolean isC2DMSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return false;
        }
        return true;
    }
    
    /**
     * The block count is held as a long before the multiply, so 1000000 blocks of 4096 bytes give
     * 4096000000 without int overflow.
     */
    public static long freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long avalibleBlocks = stat.getAvailableBlocks();
        return avalibleBlocks * stat.getBlockSize();
    }
    
    public static boolean hasSdCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Null when external storage is not mounted; getAppPath then falls back to the files
     * directory.
     */
    public String getSDPath() {
        String sdDir = null;
        boolean sdCardExist = hasSdCard();
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getPath();
        }
        return sdDir;
    }
    
    public String getSDKVersion() {
        return Build.VERSION.SDK;
    }
    
    public int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }
    
    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public String getIMEInfo() {
        return Build.MODEL;
    }
    
    // An id is valid when it has at least 10 characters and is not made only of '0' and ':'
    private boolean isValidID(String uid) {
        boolean valid = false;
        
        // For example "0000000000" and "00:00:00:00" fail, "000000000A" passes at its last
        // character, and any 9-character id fails before the loop.
        if (uid != null && uid.length() >= 10) {
            for (int i = 0; i < uid.length(); i++) {
                if (uid.charAt(i) != '0' && uid.charAt(i) != ':') {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }
    
    /**
     * The first call writes a fresh getRandom value; later calls read at most 33 bytes and trim
     * them, so the same string returns across runs while the file exists. If createNewFile throws,
     * the result is empty; if only the write fails, the new value is returned unsaved.
     */
    private String getLocalRandomString(Context context) {
        String filePath = getAppPath(true, context);
        File file = new File(filePath, "imei");
        String tmpStr = "";
        if (!file.exists()) {
            FileOutputStream out = null;
            try {
                file.createNewFile();
                tmpStr = getRandom();
                out = new FileOutputStream(file);
                out.write(tmpStr.getBytes("utf-8"));
            } catch (IOException e) {
                BlkLogUtil.e(TAG, e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        BlkLogUtil.e(TAG, e.toString());
                    }
                }
            }
        } else {
            FileInputStream reader = null;
            try {
                reader = new FileInputStream(file);
                byte[] tmpbt = new byte[33];
                int len = reader.read(tmpbt);
                if (len > 0) {
                    tmpStr = new String(tmpbt, 0, len, "utf-8").trim();
                }
            } catch (IOException e1) {
                BlkLogUtil.e(TAG, e1.toString());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        BlkLogUtil.e(TAG, e.toString());
                    }
                }
            }
        }
        return tmpStr;
    }
    /**
     * Draws 32 characters from a 36-symbol alphabet, prefixes the current time in milliseconds,
     * passes the text through Tools.getMD5, lowercases it and adds a leading 'r'.
     */
    private String getRandom() {
        int len = 32;
        String charSource = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        Random rand = new Random();
        int range = charSource.length();
        for (int i = 0; i < len; i++) {
            sb.append(charSource.charAt(rand.nextInt(range)));
        }
        return "r" + Tools.getMD5((System.currentTimeMillis() + sb.toString())).toLowerCase();
    }
    
    /**
     * A null context with no usable external path gives null.
     */
    private String getAppPath(boolean useSdcard, Context context) {
        String path = null;
        if (useSdcard) {
            path = getSDPath();
            if (!Tools.isEmpty(path)) {
                return path;
            }
        }
        if (context != null) {
            path = context.getFilesDir().getPath();
        }
        return path;
    }
}
