package com.baidu.ibeacon.wifi;

/**
 * Joins the Wi-Fi that a shop query found (its token is the ConnectParam).
 */
class ShopConnectTask implements Runnable {
    private final ParamConnectTask task;

    ShopConnectTask(BailianWiFiManager manager, ShopWiFi shopWiFi, ConnectCallback callback) {
        this.task = new ParamConnectTask(manager, (ConnectParam) shopWiFi.token, callback);
    }

    @Override
    public void run() {
        task.run();
    }
}
