/*
 * Gathers device, network, battery and installed-app details into one shared DeviceInfo and turns
 * it into an encrypted Base64 string. getEncodedDeviceInfo drives the flow: fillDeviceInfo calls
 * each getter, Gson serializes the record and DesUtil encrypts it. Many getters catch their own
 * exceptions and return a sentinel such as "-1" or -1, so one failed read does not stop the rest.
 * Battery voltage for the record comes from JSON saved in shared preferences. Separately, init and
 * the battery receiver pass voltage and location to AntiSpam. Static fields cache the record,
 * system services, the CPU line and the receiver, and only getDeviceInfo is synchronized.
 */
package com.baidu.cyvoto.component.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.lbs.waimai.antispam.AntiSpam;
import com.baidu.tuan.core.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class DeviceUtil {

    /**
     * A single record reused by every fillDeviceInfo call; fields that a later call does not
     * overwrite keep their earlier values.
     */
    private static DeviceInfo deviceInfo;
    /**
     * Fetched on first use by getOperatorName or getSimIccid and then reused by both, so only the
     * first caller's context matters.
     */
    private static TelephonyManager telephonyManager;
    /**
     * Set when registerBatteryReceiver creates a receiver and cleared after it unregisters; while
     * it is set, further registration is skipped.
     */
    private static BroadcastReceiver batteryReceiver = null;
    private static WifiManager wifiManager;
    /**
     * Caches the "Hardware" line from /proc/cpuinfo. The read loop also writes into this field, so
     * a scan that finds no such line leaves it null and the next call scans again.
     */
    private static String cpuHardware;

    public static List<ApkInfo2> getInstalledApps(Context context) {
        List<ApkInfo2> res = new ArrayList<ApkInfo2>();
        // A null context yields null, unlike the empty list returned when the package manager
        // reports no packages.
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packs = pm.getInstalledPackages(0);
        if (packs == null || packs.size() == 0) {
            return res;
        }
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo packageInfo = packs.get(i);
            // FLAG_SYSTEM is a bit in flags, so a zero AND result marks a non-system app, whose
            // user-visible label is kept.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String appName = pm.getApplicationLabel(
                        packageInfo.applicationInfo).toString();
                ApkInfo2 apkInfo2 = new ApkInfo2(appName);
                res.add(apkInfo2);
            }
        }
        return res;
    }

    public static String getLocalMacAddress(Context context) {
        String mac = "-1";
        if (context == null) {
            // Returns "-1" for a null context; otherwise it returns whatever getMacAddress gives,
            // which can be null when the command prints nothing.
            return mac;
        }
        try {
            mac = getMacAddress();
        } catch (Exception e) {
            return mac;
        }
        return mac;
    }

    public static String getBluetoothAddress(Context context) {
        String mac = "-1";
        try {
            // Reads the "bluetooth_address" secure setting; a null result or any exception gives
            // "-1".
            mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        } catch (Exception ignore) {
        }
        return mac == null ? "-1" : mac;
    }

    public static String getMacAddress() {
        String str = "";
        String macSerial = null;
        Process pp = null;
        try {
            // Runs a shell cat of the wlan0 address file and keeps the first line, trimmed. An
            // exception yields "-1", and no output leaves null.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (null != str) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }

        } catch (Exception e) {
            macSerial = "-1";
        } finally {
            // Destroying the process in finally releases it whether or not the read succeeded.
            if (pp != null) {
                pp.destroy();
            }
        }

        return macSerial;
    }

    public static long getStartupTime(Context context) {
        long startTime = -1;
        if (context == null) {
            return startTime;
        }
        try {
            // Counts milliseconds since boot, including deep sleep.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception ignore) {
        }
        return startTime;
    }

    public static String getOperatorName(Context context) {
        String operatorName = "-1";
        try {
            if (context == null) {
                return operatorName;
            }
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            String imsi = telephonyManager.getSimOperator();

            // Compares the SIM operator code with fixed values and picks a fixed name; any other
            // code, including an empty one, keeps "-1".
            if (imsi != null) {
                if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007")) {
                    operatorName = "中国移动";
                } else if (imsi.equals("46001")) {
                    operatorName = "中国联通";
                } else if (imsi.equals("46003")) {
                    operatorName = "中国电信";
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return operatorName;
    }

    public static String getSimIccid(Context context) {
        String iccid = "-1";
        try {
            if (context == null) {
                return iccid;
            }
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            iccid = telephonyManager.getSimSerialNumber();
            // A null serial becomes an empty string, which differs from the "-1" used for a null
            // context or an exception.
            iccid = iccid == null ? "" : iccid;
        } catch (Exception e) {
        }
        return iccid;
    }

    public static String getWifiName(Context context) {
        String wifiName = "-1";
        try {
            if (context == null) {
                return wifiName;
            }
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any exception here, such as a null connection info, is swallowed and "-1" is
            // returned.
            wifiName = wifiInfo.getSSID();
        } catch (Exception e) {
        }
        return wifiName;
    }

    public static int getSystemVolume(Context context) {
        int volume = -1;
        try {
            if (context == null) {
                return volume;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Returns the system stream's current volume index, or -1 on a null context or
            // failure.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        } catch (Exception e) {
        }
        return volume;
    }

    public static String getCpuHardware() {
        try {

            // A non-empty cached value is returned without rereading the file.
            if (!TextUtils.isEmpty(cpuHardware)) {
                return cpuHardware;
            }


            StringBuffer sb = new StringBuffer();
            // When no Hardware line exists, the result is the CPU ABI followed by every line of
            // /proc/cpuinfo, each ending in a newline.
            sb.append(Build.CPU_ABI).append("\n");
            if (new File("/proc/cpuinfo").exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    while ((cpuHardware = br.readLine()) != null) {
                        // Returns the whole line with its label, for example "Hardware : X", and
                        // it stays in the static cache.
                        if (!TextUtils.isEmpty(cpuHardware) && cpuHardware.startsWith("Hardware")) {
                            return cpuHardware;
                        } else {
                            sb.append(cpuHardware + "\n");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the outer try catches an exception.
        return "-1";
    }

    public static double getLatitude() {
        double latitude = -1;
        try {
            // Reads the configured location on each call; a missing location or any exception
            // keeps -1.
            DcpsLocation dcpsLocation = ServiceManager2.getInstance().getCompConfig().getLocation();
            if (dcpsLocation != null) {
                latitude = dcpsLocation.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latitude;
    }

    public static double getLongitude() {
        double longitude = -1;
        try {
            DcpsLocation dcpsLocation = ServiceManager2.getInstance().getCompConfig().getLocation();
            if (dcpsLocation != null) {
                longitude = dcpsLocation.getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longitude;
    }

    /**
     * Being synchronized keeps two first calls from creating separate records; the fields of the
     * returned record are not guarded.
     */
    public synchronized static DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }

        return deviceInfo;
    }

    public static String getEncodedDeviceInfo(Context context) {
        if (context == null) {
            return "";
        }
        String encodedDeviceInfo = "";
        // Filling comes before serializing so that the JSON reflects this call's readings.
        fillDeviceInfo(context);
        try {
            Gson gson = new Gson();
            String jsonData = gson.toJson(getDeviceInfo());
            String key = "REPLACE_WITH_24_BYTE_KEY";
            // Any failure in serializing or encrypting is logged, and the method then returns the
            // empty string.
            encodedDeviceInfo = DesUtil.encode(jsonData, key);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return encodedDeviceInfo;
    }

    private static void fillDeviceInfo(Context context) {
        DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        String cuid = EnvInfo.getCuidValue();
        if (!TextUtils.isEmpty(cuid)) {
            deviceInfo.setCuid(cuid);
        } else {
            // An empty or null cuid is stored as "-1".
            deviceInfo.setCuid("-1");
        }

        try {
            deviceInfo.setTimeStamp(System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appending "" turns the double into text, so an unknown location becomes "-1.0".
        deviceInfo.setLoc_lng(getLongitude() + "");
        deviceInfo.setLoc_lat(getLatitude() + "");
        deviceInfo.setNetworkStatus(DeviceUtil.getNetworkStatus(context));
        deviceInfo.setCpuHardware(DeviceUtil.getCpuHardware());
        deviceInfo.setOperatorName(DeviceUtil.getOperatorName(context));
        deviceInfo.setStartupTime(DeviceUtil.getStartupTime(context));

        try {
            List<ApkInfo2> apks = DeviceUtil.getInstalledApps(context);
            // If getInstalledApps returns null, size() throws and the catch prints it, so userApp
            // and apkInfos keep whatever they held before.
            deviceInfo.setUserApp(apks.size());
            deviceInfo.setApkInfos(apks);
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceInfo.setMacAddr(DeviceUtil.getLocalMacAddress(context));
        deviceInfo.setBluetoothAddr(getBluetoothAddress(context));

        try {
            // Uses the JSON saved by saveBatteryInfo; when nothing parsable is stored, -1 is set.
            BatteryInfo batteryInfo = DeviceUtil.getBatteryInfo(context);
            if (batteryInfo != null) {
                deviceInfo.setBatteryVoltage(batteryInfo.getBatteryVoltage());
            } else {
                deviceInfo.setBatteryVoltage(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceInfo.setSimIccid(getSimIccid(context));
        deviceInfo.setWifiName(getWifiName(context));
        deviceInfo.setSystemVolume(getSystemVolume(context));
    }

    public static void saveBatteryInfo(Context context, BatteryInfo batteryInfo) {
        if (context != null) {
            // Writes to the "comps" file and the "component_battery" key that getBatteryInfo
            // reads; commit writes synchronously before returning.
            SharedPreferences sp = SharedPreferenceManager.openPreferences(context, "comps", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("component_battery", batteryInfo.toString());
            editor.commit();
        }
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        if (context != null) {
            SharedPreferences sp = SharedPreferenceManager.openPreferences(context, "comps", Context.MODE_PRIVATE);
            // A missing key gives "", which fromJson turns into null.
            String result = sp.getString("component_battery", "");
            return BatteryInfo.fromJson(result);
        }
        return null;
    }

    // 1 = mobile network, 2 = wifi, 0 = not connected
    public static int getNetworkStatus(Context context) {
        if (context == null) {
            // A null context is reported as mobile (1), not as disconnected.
            return 1;
        }
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Mobile is checked first, so with both mobile and wifi up the result is 1; CONNECTING
        // counts the same as CONNECTED.
        NetworkInfo mobNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobNetInfo != null) {
            State mobile = mobNetInfo.getState();
            if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                return 1;
            }
        }
        NetworkInfo wifiNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            State wifi = wifiNetInfo.getState();
            if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                return 2;
            }
        }
        return 0;
    }

    public static void init(Context context) {
        // AntiSpam is set up before the receiver that feeds it battery voltage starts.
        AntiSpam.init(context);
        registerBatteryReceiver(context);
    }

    public static void reportLocation() {
        DcpsLocation location = ServiceManager2.getInstance().getCompConfig().getLocation();
        if (location == null) {
            return;
        }
        // Passes the coordinates to AntiSpam as decimal strings; nothing is sent when no location
        // is configured.
        AntiSpam.setLocation("" + location.getLatitude(), "" + location.getLongitude());
    }

    public static void registerBatteryReceiver(final Context context) {
        if (batteryReceiver == null) {
            // Acts only on ACTION_BATTERY_CHANGED. The first such intent sends its voltage, or 0
            // if the extra is missing, to AntiSpam, then unregisters and clears the field so a
            // later call can register again. The other filter actions arrive but are ignored, and
            // the receiver stays registered.
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                            int voltage = intent.getIntExtra("voltage", 0);
                            AntiSpam.setBatteryVoltage(voltage);
                            context.unregisterReceiver(batteryReceiver);
                            batteryReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            try {
                // ACTION_BATTERY_CHANGED is sticky, so its last value is usually delivered right
                // after registration.
                context.registerReceiver(batteryReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unregisterBatteryReceiver(Context context) {
        if (batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
                // The field is cleared only when unregistering succeeds, so a failure leaves it
                // set and blocks new registration.
                batteryReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
