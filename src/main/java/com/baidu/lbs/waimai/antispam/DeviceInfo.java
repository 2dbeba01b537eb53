/*
 * Gathers device, network, telephony and installed-app details into one shared PhoneInfo, turns it
 * into JSON and encrypts it. getEncryptedInfo checks the user and key and asks native code for an
 * encoding rule derived from the key. Only when that rule is non-empty does collectInfo run each
 * probe and overwrite most PhoneInfo fields before serialization. resetInfo sets every field to
 * "-1", -1, false or placeholder arrays. Fields that collectInfo never sets, such as location,
 * battery voltage, accelerometer data and phone number, keep the values from reset or from the
 * AntiSpam setters. Most probes catch their own failures and fall back to "-1". The telephony and
 * Wi-Fi managers and the CPU hardware line are cached in statics after first use.
 */
package com.baidu.lbs.waimai.antispam;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.baidu.lbs.waimai.antispam.model.ApkInfo;
import com.baidu.lbs.waimai.antispam.model.PhoneInfo;
import com.baidu.lbs.waimai.antispam.util.CompStorage;
import com.baidu.lbs.waimai.antispam.util.EncodeUtils;
import com.baidu.lbs.waimai.antispam.util.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfo {
    /**
     * Only instance, created lazily by getPhoneInfo. The JSON reflects whatever it holds when it
     * is serialized.
     */
    private static PhoneInfo phoneInfo;
    private static WifiManager wifiManager;
    private static TelephonyManager telephonyManager;
    /**
     * Written only by getCpuHardware, which also uses it as a loop variable.
     */
    private static String cpuHardware;

    /**
     * 单例 phoneInfo
     */
    public synchronized static PhoneInfo getPhoneInfo() {
        if (phoneInfo == null)
            phoneInfo = new PhoneInfo();
        return phoneInfo;
    }

    /**
     * 加密后的信息，可以返回给业务方
     */
    public static String getEncryptedInfo(Context context, String cuid){
        String deviceInfoJson;
        String encryptedInfo = "";
        // These checks sit outside the try block, so anything they throw is not caught here and
        // reaches the caller.
        CompStorage.checkNotEmpty(AntiSpam.getUser(), "<meta-data> WMANTISPAM_USER in Manifest.xml hasn't been defined or is invalid");
        CompStorage.checkNotEmpty(AntiSpam.getKey(), "<meta-data> WMANTISPAM_KEY in Manifest.xml hasn't been defined or is invalid");

        try {
            // The native call turns the key into an encoding rule. An empty rule skips collection,
            // and the method returns "". The rule is requested a second time for the encode call.
            if(!CompStorage.isEmpty(JniUtils.getDESEncodeRule(AntiSpam.getKey()))){
                deviceInfoJson = buildInfoJson(context, cuid);
                encryptedInfo = EncodeUtils.encode(deviceInfoJson, JniUtils.getDESEncodeRule(AntiSpam.getKey()));
            }
        } catch (Exception e){
            // Any failure during collection, JSON conversion or encoding leaves encryptedInfo as
            // "".
            e.printStackTrace();
        }

        return encryptedInfo;
    }

    /**
     * 返回phoneInfo Json格式
     */
    private static String buildInfoJson(Context context, String cuid) {
        String phoneInfoJsonStr = "";

        // With a null context no probe runs and the result is "".
        if (context != null) {
            collectInfo(context, cuid);
            phoneInfoJsonStr = JsonUtils.toJson(DeviceInfo.getPhoneInfo());
        }

        return phoneInfoJsonStr;
    }

    /**
     * 收集信息 put in phoneInfo
     */
    private static void collectInfo(Context context, String cuid) {
        PhoneInfo phoneInfo = getPhoneInfo();

        if (!CompStorage.isEmpty(cuid)) {
            phoneInfo.setCuid(cuid);
        } else {
            // A missing cuid is recorded as the same "-1" sentinel that resetInfo uses.
            phoneInfo.setCuid("-1");
        }

        // Each call overwrites these fields, so the JSON always carries the latest probe values
        // rather than values from earlier fetches.
        phoneInfo.setVersionName(getVersion(context));     // VersionName
        phoneInfo.setTimeStamp(System.currentTimeMillis() + "");  //时间戳
        phoneInfo.setSdkVersion(SdkInfo.getSdkVersion());    //Sdk版本号
        phoneInfo.setNetworkStatus(CompStorage.getNetworkStatus(context)); //网络类型
        phoneInfo.setCpuHardware(getCpuHardware());      //cpu硬件
        phoneInfo.setStartupTime(getStartupTime(context));   //系统启动时间
        phoneInfo.setMacAddr(getLocalMacAddress(context));          //rom mac地址
        phoneInfo.setBluetoothAddr(getBluetoothAddress(context));      //蓝牙地址
        collectWifiInfo(context);              //wifi name & mac
        collectOperatorInfo(context);          //运营商&lac&cell
        collectUserApps(context);                //用户安装apk
        phoneInfo.setScreen(CompStorage.getScreenInfo(context));        //screen size
        phoneInfo.setModel(getModel());        //手机型号 brand+model(eg:Samsung,SM-C9000)
        phoneInfo.setSysVersion(getSysVersion());     //系统版本号
        phoneInfo.setRouteIp(getRouteIp());  //ip
        phoneInfo.setConnectVpn(isVpnConnected());          //是否连接vpn
        phoneInfo.setRoot(isRoot());          //是否具有root权限
        phoneInfo.setInstalledAlipay(isAlipayInstalled(context));   //是否安装了支付宝客户端
        phoneInfo.setBaseband(getBaseband());        //Baseband版本
        phoneInfo.setBluetoothAddrOld(getBluetoothAddressOld());   //BluetoothAdapter获取的蓝牙地址
        phoneInfo.setLinuxKernal(getLinuxKernel());          //linux 内核版本
    }

    /**
     * "-1", -1 and false mark each value as unknown. A field that collectInfo later fills replaces
     * its sentinel.
     */
    public static void resetInfo() {
        PhoneInfo phoneInfo = getPhoneInfo();
        if (phoneInfo != null) {
            phoneInfo.setAntispam_sms_phone("-1"); //本机号码
            phoneInfo.setApkInfos(null); //用户安装apk
            phoneInfo.setBasetationCELL(-1); //基站cell
            phoneInfo.setBasetationLAC(-1); //基站lac
            phoneInfo.setBatteryVoltage(-1); //电池当前电压值
            phoneInfo.setBluetoothAddr("-1"); //蓝牙地址
            phoneInfo.setCpuHardware("-1");  //cpu硬件
            phoneInfo.setCuid("-1");
            phoneInfo.setMacAddr("-1"); //Mac address
            phoneInfo.setNetworkStatus(-1); //网络状态
            phoneInfo.setOperatorName("-1"); //运营商名称
            phoneInfo.setScreen("-1"); //分辨率
            phoneInfo.setSimIccid("-1"); //sim卡Id
            phoneInfo.setUserApp(-1); //用户app数量
            phoneInfo.setWifiName("-1"); //wifi名
            phoneInfo.setWifiMac("-1"); //wifiMac
            phoneInfo.setStartupTime(-1); //系统启动时间
            phoneInfo.setAccelerometerData1(new float[]{-1.f, -1.f, -1.f});
            phoneInfo.setAccelerometerData2(new float[]{-1.f, -1.f, -1.f});
            phoneInfo.setTimeStamp("-1"); // 本机时间戳
            phoneInfo.setLoc_lat("-1"); //纬度
            phoneInfo.setLoc_lng("-1"); //经度
            phoneInfo.setVersionName("-1");
            phoneInfo.setModel("-1");
            phoneInfo.setSysVersion("-1");
            phoneInfo.setRouteIp("-1");
            phoneInfo.setConnectVpn(false);
            phoneInfo.setRoot(false);
            phoneInfo.setSdkVersion("-1");
            phoneInfo.setInstalledAlipay(false);
            phoneInfo.setBaseband("-1");
            // The kernel placeholder is a single empty string, not the four-slot array that
            // getLinuxKernel returns.
            phoneInfo.setLinuxKernal(new String[]{""});
            phoneInfo.setBluetoothAddrOld("-1");
        }
    }

    /**
     * 获取用户安装的应用
     */
    private static void collectUserApps(Context context) {
        List<ApkInfo> apkInfos = new ArrayList<>();
        if (context != null) {
            List<PackageInfo> packageInfos = null;
            PackageManager packageManager = context.getPackageManager();
            try {
                packageInfos = packageManager.getInstalledPackages(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    // 只统计非系统应用
                    if (0 >= (packageInfo.applicationInfo.flags & 1))
                        apkInfos.add(new ApkInfo(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()));
                }
            }
        }
        // A null context or a failed package query still stores a count of 0 and an empty list,
        // replacing the null and -1 set by reset.
        getPhoneInfo().setUserApp(apkInfos.size());
        getPhoneInfo().setApkInfos(apkInfos);
    }

    /**
     * 获取mac地址
     */
    public static String getLocalMacAddress(Context context) {
        String macAddress;
        try {
            if (context == null)
                macAddress = "-1";
            else {
                // getMacAddress returns null when the file yields no line, and "-1" when reading
                // throws. Both end up as "-1" here.
                macAddress = getMacAddress();

                //get mac fail return a default value
                if (CompStorage.isEmpty(macAddress)) {
                    macAddress = "-1";
                }
            }
        } catch (Exception e) {
            macAddress = "-1";
        }

        return macAddress;
    }

    /**
     * 获得蓝牙地址
     */
    public static String getBluetoothAddress(Context context) {
        String BTAddress = "-1";
        if (context != null) {
            try {
                // The secure setting can be null when absent, and the empty check below turns that
                // into "-1".
                BTAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        if (CompStorage.isEmpty(BTAddress)) {
            BTAddress = "-1";
        }

        return BTAddress;
    }

    public static String getBluetoothAddressOld() {
        String address ;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getAddress is called up to three times. Each call reads the adapter again.
        if (bluetoothAdapter != null && bluetoothAdapter.getAddress() != null) {
            // 占位地址视为无效
            address = "02:00:00:00:00:00".equals(bluetoothAdapter.getAddress()) ? "-1" : bluetoothAdapter.getAddress();
        } else {
            address = "-1";
        }
        return address;
    }

    public static String getMacAddress() throws IOException {
        String macSerial = null;
        String line = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;

        Process pp = null;
        try {
            // Runs cat through a shell process and keeps only the first line read, trimmed.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            while (line != null) {
                line = input.readLine();
                if (null != line) {
                    macSerial = line.trim();
                    break;
                }
            }

            input.close();
            ir.close();
        } catch (Exception ex) {
            macSerial = "-1";
            if (null != ir)
                ir.close();
        } finally {
            if (pp != null)
                pp.destroy();
        }

        // The result is null when the file is empty, because macSerial is only set from a non-null
        // line.
        return macSerial;
    }

    /**
     * 系统启动到当前的时间
     */
    public static long getStartupTime(Context context) {
        long time;
        time = -1;
        try {
            if (context != null) {
                // elapsedRealtime counts milliseconds since boot, including deep sleep. The
                // context only decides whether the value is read at all.
                time = SystemClock.elapsedRealtime();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 获取连接运营商 & 运营商商户编号 & cell=基站码，lac=区域码
     */
    private static void collectOperatorInfo(Context context) {
        //获取连接运营商 & 运营商商户编号
        String operator = "-1";
        String SIMSerialNumber = "-1";
        int LAC = -1;
        int Cell = -1;

        if (context != null) {
            String mobileId = null;
            try {
                // The manager from the first context is reused on every later call.
                if (telephonyManager == null)
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                mobileId = telephonyManager.getSimOperator();
                SIMSerialNumber = telephonyManager.getSimSerialNumber();
            } catch (Exception e){
                e.printStackTrace();
            }

            // An empty SIM operator leaves the operator name, LAC and Cell at -1, though the SIM
            // serial may already have been read. A code outside the listed ones keeps the name
            // "-1" but still reads location through the GSM branch.
            if (!CompStorage.isEmpty(mobileId)) {
                if (mobileId.equals("46000") || mobileId.equals("46002") || mobileId.equals("46007"))
                    operator = "中国移动";
                else if (mobileId.equals("46001"))
                    operator = "中国联通";
                else if (mobileId.equals("46003"))
                    operator = "中国电信";

                // 运营商Id非46003，获得gsm基站的lac cell
                if (mobileId.equals("46003")) {
                    //能正确获取基站id的前提是能正确获取运营商id
                    try {
                        // In this CDMA branch the LAC slot holds the network id, and the next
                        // block puts the base station id in Cell. A failed cast or a null location
                        // is caught and leaves -1.
                        CdmaCellLocation gsmLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                        LAC = gsmLocation.getNetworkId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        GsmCellLocation gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                        LAC = gsmLocation.getLac();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (mobileId.equals("46003")) {
                    try {
                        CdmaCellLocation gsmLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                        Cell = gsmLocation.getBaseStationId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        GsmCellLocation gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                        Cell = gsmLocation.getCid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Operator is never empty at this point; the SIM serial check is the one that matters,
        // since getSimSerialNumber can return null.
        if (CompStorage.isEmpty(operator))
            operator = "-1";

        if (CompStorage.isEmpty(SIMSerialNumber))
            SIMSerialNumber = "-1";

        getPhoneInfo().setOperatorName(operator);
        getPhoneInfo().setBasetationLAC(LAC);
        getPhoneInfo().setBasetationCELL(Cell);
        getPhoneInfo().setSimIccid(SIMSerialNumber);
    }

    /**
     * 获得wifi信息
     */
    private static void collectWifiInfo(Context context) {
        String ssid = "-1";
        String bssid = "-1";

        if (context != null) {
            try {
                // Cached the same way as the telephony manager.
                if (wifiManager == null)
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                ssid = wifiInfo.getSSID();
                bssid = wifiInfo.getBSSID();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // Covers a null SSID or BSSID from the connection info, as well as a caught failure.
        if (CompStorage.isEmpty(ssid))
            ssid = "-1";

        if (CompStorage.isEmpty(bssid))
            bssid = "-1";

        getPhoneInfo().setWifiName(ssid);
        getPhoneInfo().setWifiMac(bssid);
    }

    public static String getCpuHardware() {
        String str;
        try {
            // A cached Hardware line is returned without touching the file again.
            if (!TextUtils.isEmpty(cpuHardware)) {
                str = cpuHardware;
            } else {
                StringBuffer buf = new StringBuffer();
                // The buffer holds CPU_ABI followed by every line that does not start with
                // Hardware. It is returned only when no such line exists. For example, ABI
                // "arm64-v8a" with no Hardware line gives "arm64-v8a\n" plus the whole file.
                buf.append(android.os.Build.CPU_ABI).append("\n");
                if (new File("/proc/cpuinfo").exists()) {
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(
                                new File("/proc/cpuinfo")));
                        // The loop ends with cpuHardware holding the matching line, which is then
                        // cached and returned, or null at end of file, which makes the next call
                        // scan again.
                        while ((cpuHardware = br.readLine()) != null) {
                            if (!TextUtils.isEmpty(cpuHardware)
                                    && cpuHardware.startsWith("Hardware")) {
                                return cpuHardware;
                            } else {
                                buf.append(cpuHardware + "\n");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (br != null)
                            br.close();
                    }
                }
                str = buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "-1";
        }

        return str;
    }

    /**
     * 获取应用的versionName
     */
    private static String getVersion(Context context) {
        String versionName = "-1";//默认版本号

        if (context != null) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;

                if (versionName == null || versionName.length() <= 0)
                    versionName = "-1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    private static String getModel() {
        String model = android.os.Build.MODEL;//手机型号
        String brand = android.os.Build.BRAND;

        if (CompStorage.isEmpty(model))
            model = "-1";

        if (CompStorage.isEmpty(brand))
            brand = "-1";

        // For example, brand "samsung" and model "SM-C9000" give "samsung,SM-C9000". A missing
        // part becomes "-1", as in "-1,SM-C9000".
        return brand + "," + model;
    }

    private static String getSysVersion() {
        return CompStorage.getSysVersion();
    }

    private static String getRouteIp() {
        String oct_net = "";
        String lastIP = "";
        try {
            Iterable<NetworkInterface> net_enums = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface netInterface : net_enums) {
                if (netInterface.getDisplayName().equals("wlan0")) {
                    Iterable<InetAddress> addresses_vars = Collections.list(netInterface.getInetAddresses());
                    for (InetAddress inetAddress : addresses_vars) {
                        if (inetAddress instanceof Inet4Address)
                            oct_net = inetAddress.getHostAddress();
                    }
                    // lastIP takes the last IPv4 address listed on the interface whose display
                    // name is wlan0. IPv6 addresses are ignored.
                    lastIP = oct_net;
                }
            }
        } catch (SocketException e){
            e.printStackTrace();
        }
        // Returns "-1" when there is no wlan0 interface, when it has no IPv4 address, or when
        // enumeration fails.
        return CompStorage.isEmpty(lastIP) ? "-1" : lastIP;
    }

    private static boolean isVpnConnected(){
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are not counted, even when
                    // named tun0 or ppp0.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否具有root权限
     */
    private static boolean isRoot(){
        boolean root = false;
        try {
            // Root is reported when su exists in either of the two system directories. The second
            // path is checked only if the first is missing.
            if (!new File("/system/bin/su").exists()) {
                root = new File("/system/xbin/su").exists();
            } else {
                root = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean isAlipayInstalled(Context context) {
        // This probe has no null check and no catch. A failure here propagates out of collectInfo,
        // and getEncryptedInfo then returns "".
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if ("com.eg.android.AlipayGphone".equals(packageInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Baseband版本
     */
    private static String getBaseband(){
        String baseband = "-1";

        try{
            // getRadioVersion is looked up by reflection, so a platform without it gives
            // NoSuchMethodException and "-1".
            Method methodGetVersion = android.os.Build.class.getMethod("getRadioVersion");
            if(methodGetVersion != null){
                try {
                    // The method is static, so the Class object passed as the receiver is ignored.
                    baseband = (String) methodGetVersion.invoke(android.os.Build.class);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if(CompStorage.isEmpty(baseband)){
                    baseband = "-1";
                }
            }
        } catch (NoSuchMethodException e){
            e.printStackTrace();
        }

        return baseband;
    }

    public static String[] getLinuxKernel() {
        // Each entry is both a search marker and, after parsing, the result slot for that segment.
        String tag[] = { "Linux version ", "(gcc version ", "#", "PREEMPT "};

        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
            // If the process cannot start, the raw markers are returned.
            return tag;
        }

        InputStream inputStream = process.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8 * 1024);
        String content = "";
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator.
                content += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            process.destroy();
        }
        if (!content.equals("")) {
            for (int index_tag = 0; index_tag < tag.length; index_tag++) {
                try {
                    // 每段都在完整内容中查找，截取到下一个标记之前
                    String part = content.substring(content.indexOf(tag[index_tag]));
                    if (index_tag < tag.length - 1) {
                        part = part.substring(0,
                                part.indexOf(tag[index_tag + 1]));
                    }
                    tag[index_tag] = part;
                } catch (Exception e) {
                    // When a marker is not found, substring throws and that slot keeps its
                    // original marker text.
                    e.printStackTrace();
                }
            }
        }

        return tag;
    }

}
