package com.baidu.ibeacon.wifi;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.wifi.util.WifiConnector;

/**
 * Switches Wi-Fi on and scans while the shop query runs, so that a connect finds the networks.
 */
class PrewarmTask implements Runnable {
    private final BailianWiFiManager manager;

    PrewarmTask(BailianWiFiManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        WifiConnector connector = WifiConnector.getInstance(IBeaconApplication.getContext());
        if (connector.enableWifi()) {
            connector.scan();
        }
    }
}
