/*
 * Entry point for joining shop WiFi and looking it up. Both connect overloads check their
 * argument, then run a task on a new background thread named "Mall-WiFi", handing the task this
 * manager and the callback. query starts a prewarm task and an asynchronous HTTP lookup keyed by
 * shop and city. None of the public methods block the caller.
 */
package com.baidu.ibeacon.wifi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ibeacon.IBeaconApplication;
import com.baidu.ibeacon.model.BeaconConfig;
import com.baidu.ibeacon.wifi.request.HttpRequest;

/**
 * WiFi管理器
 *
 */
public class BailianWiFiManager {

    public static final String TAG = BailianWiFiManager.class.getName();

    /**
     * A new Handler bound to the main looper is created on every call, so the runnable runs later
     * on the UI thread whatever thread calls this.
     */
    final void mainThread(Runnable r) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(r);
    }

    public void connect(ConnectParam param, ConnectCallback callback) {

        if (param == null) {
            throw new IllegalArgumentException();
        }

        Thread t = new Thread(new ParamConnectTask(this, param, callback), "Mall-WiFi");
        t.start();
    }

    public void connect(ShopWiFi shopWiFi, ConnectCallback callback) {

        if (shopWiFi == null || shopWiFi.token == null) {
            throw new IllegalArgumentException();
        }

        Thread t = new Thread(new ShopConnectTask(this, shopWiFi, callback), "Mall-WiFi");
        t.start();
    }

    public void query(String shopId, String cityId, QueryCallback callback) {

        // Null or empty ids return at once, and the callback is never invoked in that case.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(cityId)) {
            return;
        }

        // The prewarm task runs on its own thread alongside the HTTP query, and nothing waits for
        // it.
        new Thread(new PrewarmTask(this)).start();

        HttpRequest httpRequest = new HttpRequest(IBeaconApplication.getContext());
        // Parameters are passed as alternating key and value strings; the location value comes
        // from the beacon configuration.
        httpRequest.setParams("shop_id", shopId, "city_id", cityId, "response", "json", "loc", BeaconConfig.getLocation(IBeaconApplication.getContext()));
        httpRequest.execute(new QueryResultHandler(this, callback));
    }
}
