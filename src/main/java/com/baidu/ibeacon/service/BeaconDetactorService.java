/*
 * From onCreate to onDestroy the service is registered with the shared BeaconManager under an
 * all-null region, so every scanned beacon reaches it. Each batch is logged, then either broadcast
 * at once within this app when no network is connected, or sent on a new thread to the pull URL,
 * with a non-empty answer broadcast as a PushInfoEntity. Without a pull URL, beacons found while
 * online are dropped. START_STICKY asks the system to restart the service after it is killed.
 */
package com.baidu.ibeacon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.ibeacon.Constant;
import com.baidu.ibeacon.base.BeaconManager;
import com.baidu.ibeacon.base.IBeacon;
import com.baidu.ibeacon.base.IBeaconConsumer;
import com.baidu.ibeacon.base.Region;
import com.baidu.ibeacon.model.BeaconConfig;
import com.baidu.ibeacon.model.BeaconPullEntity;
import com.baidu.ibeacon.model.PushInfoEntity;
import com.baidu.ibeacon.util.BeaconLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for beacons while it runs. Found beacons become notices: without a network the
 * MessageReceiver is told about the beacons themselves; with one, the notices for them are pulled
 * from the pull URL of BeaconConfig and handed to the MessageReceiver.
 */
public class BeaconDetactorService extends Service implements IBeaconConsumer {
    private static final String TAG = "BeaconDetactorService";

    @Override
    public void onCreate() {
        super.onCreate();
        BeaconManager.getInstance(this).startRegion(this, new Region(null, null, null));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The manager stops the scanner only when no other consumer remains.
        BeaconManager.getInstance(this).stop(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onBeaconsDiscovered(Region region, final List<IBeacon> beacons) {
        BeaconLog.log(TAG, "beacons found: " + beacons);
        if (!isNetworkAvailable()) {
            // setPackage keeps the broadcast inside this app.
            Intent intent = new Intent(Constant.ACTION_NO_NETWORK).setPackage(getPackageName());
            intent.putParcelableArrayListExtra(Constant.PARAM_BEACONS, new ArrayList<IBeacon>(beacons));
            sendBroadcast(intent);
            return;
        }
        final String pullUrl = BeaconConfig.getPullUrl(this);
        if (TextUtils.isEmpty(pullUrl)) {
            return;
        }
        // Each batch gets its own thread so the blocking HTTP call stays off the caller's thread;
        // pulls for several batches may run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushInfoEntity info = pull(pullUrl, beacons);
                // Nothing is broadcast on failure or on an answer with no notices.
                if (info != null && !info.notifies.isEmpty()) {
                    Intent intent = new Intent(Constant.ACTION_RECEIVE_MESSAGE).setPackage(getPackageName());
                    intent.putExtra(Constant.PARAM_PUSHINFO, info);
                    sendBroadcast(intent);
                }
            }
        }, "beacon-pull").start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GET pullUrl?beacons=uuid/major/minor,... ; the answer is {"notifies":[{type, tid, title, ...}]}. */
    PushInfoEntity pull(String pullUrl, List<IBeacon> beacons) {
        HttpURLConnection connection = null;
        try {
            StringBuilder ids = new StringBuilder();
            for (IBeacon beacon : beacons) {
                // Two beacons give "U/1/2,U/1/3"; the whole list is then URL-encoded, so slashes
                // and commas become %2F and %2C.
                ids.append(ids.length() > 0 ? "," : "").append(beacon);
            }
            // Joins with & when the URL already has a query string.
            String url = pullUrl + (pullUrl.contains("?") ? "&" : "?") + "beacons=" + URLEncoder.encode(ids.toString(), "UTF-8")
                    + "&cuid=" + URLEncoder.encode(BeaconConfig.getCuid(this), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null, the same as a failure.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // A missing notifies array gives an empty PushInfoEntity, which the caller treats like
            // no result.
            JSONArray notifies = new JSONObject(body.toString("UTF-8")).optJSONArray("notifies");
            PushInfoEntity info = new PushInfoEntity();
            for (int i = 0; notifies != null && i < notifies.length(); i++) {
                JSONObject item = notifies.getJSONObject(i);
                BeaconPullEntity entity = new BeaconPullEntity();
                // Missing keys give 0 or an empty string; the Wi-Fi fields stay null here.
                entity.type = item.optInt("type");
                entity.tid = item.optInt("tid");
                entity.title = item.optString("title");
                entity.content = item.optString("content");
                entity.url = item.optString("url");
                info.notifies.add(entity);
            }
            return info;
        } catch (Exception e) {
            BeaconLog.d(TAG, "pull failed: " + e);
            return null;
        } finally {
            // Runs on every return, including the non-200 one.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
