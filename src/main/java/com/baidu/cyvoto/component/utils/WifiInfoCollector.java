/*
 * Builds a JSON snapshot of nearby Wi-Fi networks and of the current connection. Scan results
 * become mac, ssid and sig entries with the signal mapped onto 0 to 100, sorted strongest first
 * and cut to a configured maximum. The connected network is added as wifi_conn only when it has a
 * BSSID. Most steps catch their own exceptions, so a failure leaves that part out instead of
 * throwing, and the wifi array is always present, possibly empty.
 */
package com.baidu.cyvoto.component.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuo.component.service.ServiceManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoCollector {
    /*
    {
         “wifi_conn” : //当前连接的wifi
         {
              "mac":"xx",
              "ssid":"xx",
              "sig":"xx",
         },
         "wifi" //完整的wifi ssid
         [
         {
              "mac":"xx",
              "ssid":"xx",
                    "sig":"xx",
         }
         ]
    }
    */
    public static JSONObject collectWifiInfo() {
        // "wifi" is the WIFI_SERVICE name, which returns the WifiManager.
        WifiManager wifiManager = (WifiManager) CyvotoComponent.getApplication().getSystemService("wifi");
        JSONArray jsonArrar = new JSONArray();
        JSONObject wifis = new JSONObject();
        List<JSONObject> jsonObjectList = new ArrayList<>();
        List<ScanResult> results = null;
        try {
            // If scanning throws, results stays null and the wifi array is left empty.
            results = wifiManager.getScanResults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default cap of 10 entries is replaced by wificonf.maxWifinum from the component
        // config when present; a missing or non-numeric value throws inside the try and keeps the
        // default.
        int maxWifiNum = 10;
        try {
            JsonObject conf = ServiceManager2.getInstance().getCompConfig().getJsonObject("wificonf");
            if (conf != null) {
                maxWifiNum = conf.getAsJsonPrimitive("maxWifinum").getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (results != null && results.size() > 0) {
            int resultLen = results.size();
            for (int i = 0; i < resultLen; i++) {
                ScanResult result = results.get(i);
                try {
                    JSONObject ob = new JSONObject();
                    ob.put("mac", result.BSSID);
                    // 101 levels map the RSSI onto a whole-number score from 0 to 100.
                    ob.put("sig", calculateSignalLevel(result.level, 101));
                    ob.put("ssid", result.SSID);
                    jsonObjectList.add(ob);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Collections.sort(jsonObjectList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSignal((JSONObject) lhs, (JSONObject) rhs);
                }

                // 优先级从大到小排序
                public int compareSignal(JSONObject lhs, JSONObject rhs) {
                    int leftSignal = lhs.optInt("sig");
                    int rightSignal = rhs.optInt("sig");
                    // Subtraction cannot overflow because sig lies in 0 to 100; reversing the
                    // operands puts the strongest network first.
                    return (rightSignal - leftSignal);
                }
            });

            int len;
            // Keeps at most maxWifiNum of the sorted entries; for example, 15 networks with the
            // default cap keep the 10 strongest, and a negative cap keeps none.
            if (resultLen > maxWifiNum) {
                len = maxWifiNum;
            } else {
                len = resultLen;
            }
            for (int i = 0; i < len; i++) {
                jsonArrar.put(jsonObjectList.get(i));
            }
        }

        WifiInfo connWiFi = wifiManager.getConnectionInfo();
        JSONObject json = new JSONObject();
        if (connWiFi != null && !TextUtils.isEmpty(connWiFi.getBSSID()))  //如果WiFi可用
        {
            try {
                json.put("mac", connWiFi.getBSSID());
                json.put("sig", calculateSignalLevel(connWiFi.getRssi(), 101));
                // getSSID wraps the name in double quotes when it is valid UTF-8, so they are
                // removed here; scan-result SSIDs are used as they are.
                json.put("ssid", stripQuotes(connWiFi.getSSID()));
                wifis.put("wifi_conn", json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            wifis.put("wifi", jsonArrar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wifis;
    }

    /**
     * Maps RSSI linearly from -100 dBm (level 0) to -55 dBm (top level), clamping values outside
     * that range. For -70 with 101 levels, (100 - 70) * 100 / 45 = 66.7, which is cut to 66.
     */
    private static int calculateSignalLevel(int rssi, int numLevels) {
        int level = 0;
        int RSSI_MAX_VALUE = -55;
        int RSSI_MIN_VALUE = -100;
        int RSSI_OFFSET = RSSI_MIN_VALUE * -1;

        if (rssi <= RSSI_MIN_VALUE)
            level = 0;
        else if (rssi >= RSSI_MAX_VALUE)
            level = numLevels - 1;
        else {
            float inputRange = (RSSI_OFFSET + RSSI_MAX_VALUE);
            float outputRange = (numLevels - 1);
            level = (int) ((((float) (RSSI_OFFSET + rssi) * outputRange) / inputRange));
        }

        return level;
    }

    /**
     * Removes one surrounding pair of double quotes, so "Home" becomes Home; null, empty or
     * unquoted names are returned unchanged.
     */
    private static String stripQuotes(String ssid) {
        String result = ssid;
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                result = ssid.substring(1, ssid.length() - 1);
            }
        }
        return result;
    }
}
