/*
 * Runs on a worker thread to join one network described by a ConnectParam. It picks a router
 * object by the param's flags, connects, and treats any exception as the failure. The outcome is
 * then posted through the manager's mainThread, so the callback runs there, and only when a
 * callback was given.
 */
package com.baidu.ibeacon.wifi;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.wifi.router.BaiduRouter;
import com.baidu.ibeacon.wifi.router.CommonRouter;
import com.baidu.ibeacon.wifi.router.Router;

/**
 * Joins the Wi-Fi of a ConnectParam, through its router's login when it is a shop router, and
 * tells the callback on the main thread.
 */
class ParamConnectTask implements Runnable {
    private final BailianWiFiManager manager;
    private final ConnectParam param;
    private final ConnectCallback callback;

    ParamConnectTask(BailianWiFiManager manager, ConnectParam param, ConnectCallback callback) {
        this.manager = manager;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        Exception failure = null;
        try {
            // A param with isBailianWiFi gets a BaiduRouter with only ssid and bssid. Otherwise a
            // CommonRouter also takes the password, plus the type when one is set.
            Router router = param.isBailianWiFi
                    ? new BaiduRouter(IBeaconApplication.getContext(), param.ssid, param.bssid)
                    : param.type != null
                    ? new CommonRouter(IBeaconApplication.getContext(), param.ssid, param.bssid, param.pwd, param.type)
                    : new CommonRouter(IBeaconApplication.getContext(), param.ssid, param.bssid, param.pwd);
            router.connect();
            success = true;
        } catch (Exception e) {
            failure = e;
        }
        // Copied into finals so the posted Runnable can read them.
        final boolean connected = success;
        final Exception error = failure;
        if (callback != null) {
            manager.mainThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(connected, error);
                }
            });
        }
    }
}
