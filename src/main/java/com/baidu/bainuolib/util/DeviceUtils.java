/*
 * Reads a feature switch from the app's config service and builds a JSON snapshot of nearby Wi-Fi
 * access points plus the connected one. getWifiInfoJson turns each scan result into a mac, sig and
 * ssid object, with sig on the 0 to 100 scale from calculateSignalLevel. It sorts them strongest
 * first, keeps at most the configured count, and adds the current connection when it has a BSSID.
 * Every Wi-Fi call is wrapped, so a failure gives an empty or partial result instead of an
 * exception.
 */
package com.baidu.bainuolib.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuolib.app.BDApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息,收集数据.
 * <p/>
 */
public class DeviceUtils {

    /**
     * 获取wifi公网状态.
     */
    public static boolean isAddWifiPublicEnabled() {
        int type = 0;
        try {
            JsonObject obj = BDApplication.instance().configService().getJsonObject("component");
            if (obj != null) {
                // A missing key makes getAsJsonPrimitive return null, so the next call throws and
                // type stays 0. The switch is on only for values above 0.
                type = obj.getAsJsonPrimitive("addWifiPublic").getAsInt();
            }
        } catch (Exception e) {
            Log.d("DeviceUtils", "addWifiPublic is null");
        }
        return type > 0;
    }

    /**
     * 获取wifi公网需要的json.
     * {
     * "wifi": [ {"mac": ..., "sig": ..., "ssid": ...}, ... ],
     * "wifi_conn": {"mac": ..., "sig": ..., "ssid": ...}
     * }
     */
    public static JSONObject getWifiInfoJson() {
        WifiManager wifiManager = (WifiManager) CyvotoComponent.getApplication().
                getSystemService(Context.WIFI_SERVICE);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        List<JSONObject> wifiList = new ArrayList<JSONObject>();
        List<ScanResult> scanResults = null;
        try {
            // A null WifiManager throws here and is caught, leaving scanResults null, so the
            // result falls back to an empty wifi array.
            scanResults = wifiManager.getScanResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int maxWifiNum = BDApplication.instance().configService().getInt("maxWifinum", 10);
        if (scanResults != null && scanResults.size() > 0) {
            for (ScanResult r : scanResults) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("mac", r.BSSID);
                    obj.put("sig", calculateSignalLevel(r.level, 101));
                    obj.put("ssid", r.SSID);
                    wifiList.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 排序,按照信号的大小.
            Collections.sort(wifiList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareBySignal((JSONObject) o1, (JSONObject) o2);
                }

                public int compareBySignal(final JSONObject o1, final JSONObject o2) {
                    // Signals lie in 0..100, so the difference cannot overflow. Larger signals
                    // sort first, and equal ones keep scan order because Collections.sort is
                    // stable.
                    return o2.optInt("sig") - o1.optInt("sig");
                }
            });
            int space = wifiList.size(); // 有多少结果就取多少个.
            // A configured limit of 0 or less leaves the array empty.
            if (space > maxWifiNum) { // 除非超过个数了,这里截取一下.
                space = maxWifiNum;
            }
            for (int i = 0; i < space; i++) {
                jsonArray.put(wifiList.get(i));
            }
        }
        //connection
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject conJson = new JSONObject();
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
            try {
                conJson.put("mac", wifiInfo.getBSSID());
                conJson.put("sig", calculateSignalLevel(wifiInfo.getRssi(), 101));
                // Only the connected SSID goes through stripQuotes; scan-result SSIDs are used as
                // reported.
                conJson.put("ssid", stripQuotes(wifiInfo.getSSID()));
                jsonObject.put("wifi_conn", conJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("wifi", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // 将rssi换算成0到numLevels-1的信号等级
    private static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels - 1;
        } else {
            // The scale is linear from -100 to -55 dBm and truncates toward zero. With 101 levels,
            // -70 gives 100 * 30 / 45 = 66.67, returned as 66.
            return (int) ((float) (numLevels - 1) * (rssi + 100) / (100 - 55));
        }
    }

    //SSID两边自动加双引号的处理
    private static String stripQuotes(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Removes one pair of surrounding quotes, so "Home" becomes Home; an unquoted name is
        // returned unchanged.
        if (s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
