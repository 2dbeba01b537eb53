/*
 * Takes the raw outcome of the shop query from the request layer, parses it into a ShopWiFi and
 * posts that to the callback through the manager's mainThread. Any failure leaves the default
 * ShopWiFi, with both flags false and a null token. This covers an unsuccessful request and a body
 * that does not parse. A null callback means nothing is posted.
 */
package com.baidu.ibeacon.wifi;

import com.baidu.ibeacon.wifi.request.ResponseHandler;

import org.json.JSONObject;

/**
 * Turns the answer of the shop Wi-Fi query into a ShopWiFi for the caller, on the main thread:
 * {"can_connect":true,"wifi_exist":true,"ssid":..,"bssid":..,"pwd":..,"bailian":true}. A failed
 * query gives a ShopWiFi that can't connect.
 */
class QueryResultHandler implements ResponseHandler {
    private final BailianWiFiManager manager;
    private final QueryCallback callback;

    QueryResultHandler(BailianWiFiManager manager, QueryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(boolean success, String body, Exception error) {
        ShopWiFi wifi = new ShopWiFi(false, false, null);
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                ConnectParam param = null;
                // The ConnectParam is built only when ssid is present. With bailian true it
                // carries no password. For example, {"ssid":"A","bailian":true} yields a param
                // with ssid A and, through optString, an empty bssid.
                if (json.has("ssid")) {
                    param = json.optBoolean("bailian")
                            ? new ConnectParam(json.getString("ssid"), json.optString("bssid"))
                            : new ConnectParam(json.getString("ssid"), json.optString("bssid"), json.optString("pwd"));
                }
                wifi = new ShopWiFi(json.optBoolean("can_connect"), json.optBoolean("wifi_exist"), param);
            } catch (Exception e) {
                // A parse error after the request succeeded still reports the default
                // unconnectable ShopWiFi.
                e.printStackTrace();
            }
        }
        final ShopWiFi result = wifi;
        if (callback != null) {
            manager.mainThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(result);
                }
            });
        }
    }
}
