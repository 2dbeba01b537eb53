/*
 * Reports nearby Wi-Fi access points and the current connection as JSON. doActionSync reads the
 * scan results from WifiManager, maps each one to mac, sig and ssid, sorts them strongest first,
 * and places them under wifi. The connected network, if there is one, goes under wifi_conn.
 * doAction runs the same synchronous path and passes its result to the callback.
 */
package com.baidu.cyvoto.actionprovider.hardware;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuolib.app.BDApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWifiAroundAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject data, final ResultCallback callback, Component component, String parserResult) {
        // No work moves to another thread, so the callback fires before doAction returns.
        callback.onResult(doActionSync(context, data, component, parserResult));
    }

    @Override
    public ActionResult doActionSync(HostContext context, JSONObject data, final Component component, String parserResult) {
        WifiManager wm = (WifiManager) BDApplication.instance().getSystemService(Context.WIFI_SERVICE);
        JSONArray wifiInfoJson = new JSONArray();
        JSONObject wifiJson = new JSONObject();
        List<JSONObject> wifiJsonList = new ArrayList();
        List<ScanResult> scanResultList = null;

        // Any exception from reading scan results ends the action with error 20013 before any JSON
        // is built.
        try {
            scanResultList = wm.getScanResults();
        } catch (Exception e) {
            return ActionResult.createError(20013L, "get wifi permission refused");
        }

        // A null or empty scan list leaves wifi as an empty array instead of failing.
        if (scanResultList != null && scanResultList.size() > 0) {
            for (ScanResult r : scanResultList) {
                JSONObject result = null;
                try {
                    result = new JSONObject();
                    result.put("mac", r.BSSID);
                    // WifiManager.calculateSignalLevel with 101 levels maps the dBm reading onto 0
                    // to 100.
                    result.put("sig", WifiManager.calculateSignalLevel(r.level, 101));
                    result.put("ssid", r.SSID);
                    wifiJsonList.add(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failed entry aborts the whole action with error 20014 and discards the
                    // entries built so far.
                    return ActionResult.createError(20014L, "wifi scanresult add error");
                }
            }
            Collections.sort(wifiJsonList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySignal((JSONObject) lhs, (JSONObject) rhs);
                }

                public int compareBySignal(JSONObject lhs, JSONObject rhs) {
                    // Subtracting lhs from rhs sorts in descending order. For sig 80 versus 45
                    // this gives 45 - 80 = -35, so 80 comes first.
                    return rhs.optInt("sig") - lhs.optInt("sig");
                }
            });
            for (JSONObject jo : wifiJsonList) {
                wifiInfoJson.put(jo);
            }
        }

        WifiInfo wifiInfo = wm.getConnectionInfo();
        JSONObject wifiConJson = new JSONObject();
        // With no connection, or an empty BSSID, wifi_conn stays an empty object.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
            try {
                wifiConJson.put("mac", wifiInfo.getBSSID());
                // This calls the private calculateSignalLevel below, not the WifiManager one, and
                // it also yields 0 to 100 for 101 levels.
                wifiConJson.put("sig", calculateSignalLevel(wifiInfo.getRssi(), 101));
                // getSSID can return the name wrapped in double quotes, so it is unquoted here.
                // Scan-result SSIDs are used as they are.
                wifiConJson.put("ssid", unquoteSsid(wifiInfo.getSSID()));
            } catch (Exception e) {
                e.printStackTrace();
                return ActionResult.createError(20014L, "wifi_conn add error");
            }
        }
        // A JSONException here is only logged, and the action still succeeds with whatever fields
        // were set.
        try {
            wifiJson.put("wifi", wifiInfoJson);
            wifiJson.put("wifi_conn", wifiConJson);
        } catch (JSONException e) {
            Log.d("GetWifiAroundAction", "wifi | wifi_conn is null");
        }
        return ActionResult.successWithData(wifiJson);
    }

    /**
     * Maps RSSI linearly from -100..-55 dBm onto 0..numLevels-1 and clamps both ends. With 101
     * levels, -70 gives 30 * 100 / 45 = 66.67, which truncates to 66. A reading of -100 or lower
     * gives 0, and -55 or higher gives 100.
     */
    private int calculateSignalLevel(int rssi, int numLevels) {
        int RSSI_EXCELLENT = -55;
        int RSSI_NONE = -100;

        if (rssi <= RSSI_NONE) {
            return 0;
        } else if (rssi >= RSSI_EXCELLENT) {
            return numLevels - 1;
        } else {
            float inputRange = (RSSI_EXCELLENT - RSSI_NONE);
            float outputRange = (numLevels - 1);
            return (int) ((float) (rssi - RSSI_NONE) * outputRange / inputRange);
        }
    }

    /**
     * Strips quotes only when the name both starts and ends with one, so "home" in quotes becomes
     * home. Null, empty and unquoted names come back unchanged.
     */
    private String unquoteSsid(String ssid) {
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

}
