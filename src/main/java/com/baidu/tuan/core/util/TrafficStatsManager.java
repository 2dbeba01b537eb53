/*
 * Measures this app's network traffic per session and reports it as JSON log events through a
 * StatisticsService. One shared instance keeps two tallies: per-request byte sums bucketed by data
 * type and by mobile or WiFi, and a session record that turns the uid's kernel traffic counter
 * into WiFi and mobile deltas. sessionStart must run first, since it sets the context, preferences
 * and traffic baseline. Going to background saves a snapshot to preferences and schedules a
 * main-thread message that reports and clears the tallies 30 seconds later. Resume cancels that
 * message and may report a saved snapshot, and sessionStop does a final report and clears
 * everything.
 */
package com.baidu.tuan.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @desc 流量统计上报
 */
public class TrafficStatsManager {
    /**
     * Set by pauseSession once a background flush has reported, so resumeSessionTiming resets
     * timing and baseline only after such a flush.
     */
    private boolean paused = false;

    private long sessionStartTime; // start time of the current session timing
    /**
     * Reading of the uid rx+tx counter at the last settle; updateTrafficUsage credits the
     * difference since then to the current network.
     */
    private long lastTrafficBytes; // the last traffic bytes should settle
    /**
     * ConnectivityManager.TYPE_MOBILE, TYPE_WIFI (any other connected type), or -1 when there is
     * no active network; picks the bucket in both tallies.
     */
    private int networkType;
    private int uid;
    /**
     * Set true on pause and false only in sessionStart; checkTempSaveLog uses it to decide whether
     * a saved snapshot is reported.
     */
    private boolean inBackground = false; // if the application on background

    private Context context;
    private SharedPreferences prefs;

    private static TrafficStatsManager instance;
    private StatisticsService statisticsService; // the statisticService
    
    private SessionDataInfo sessionData;
    private TrafficStatsHandler handler;
    private MobileNetworkReceiver networkReceiver;

    /**
     * Eight buckets in fixed order: for each entry of dataTypes, the WiFi bucket (network 1) at an
     * even index, then the mobile bucket (network 0) at the next odd index.
     */
    private ArrayList<TypedDataInfo> typedDataList;

    // 用于区分日志类型
    public static String TYPE_COMPONENT = "component";
    public static String TYPE_BUSINESS_LOGIC = "business_logic";
    public static String TYPE_PIC = "pic";
    public static String TYPE_RECORD = "record";

    /**
     * This order fixes the index pairs hard-coded elsewhere: component 0/1, business_logic 2/3,
     * pic 4/5, record 6/7.
     */
    private static final String[] dataTypes = { TYPE_COMPONENT, TYPE_BUSINESS_LOGIC, TYPE_PIC, TYPE_RECORD };

    /**
     * The handler is bound to the main looper, so the delayed pause message always runs on the
     * main thread; context and prefs stay unset until sessionStart.
     */
    private TrafficStatsManager() {
        uid = android.os.Process.myUid();
        handler = new TrafficStatsHandler(Looper.getMainLooper());
        sessionData = new SessionDataInfo();
        typedDataList = new ArrayList<TrafficStatsManager.TypedDataInfo>();
        for (int i = 0; i < dataTypes.length; i++) {
            typedDataList.add(new TypedDataInfo(1, dataTypes[i]));
            typedDataList.add(new TypedDataInfo(0, dataTypes[i]));
        }
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public static TrafficStatsManager getInstance() {
        // Lazily creates the single instance, checking for null again while holding the class
        // lock.
        if (instance == null) {
            synchronized (TrafficStatsManager.class) {
                if (instance == null)
                    instance = new TrafficStatsManager();
            }
        }
        return instance;
    }

    /**
     * 按数据类型和当前网络累加一次请求的流量
     *
     * @param type
     * @param reqHeader
     * @param reqBody
     * @param respHeader
     * @param respBody
     */
    public void saveTypedDataInSession(String type, long reqHeader, long reqBody, long respHeader, long respBody) {
        // Used only for the debug log; each field is added separately to the bucket.
        long total = reqHeader + reqBody + respHeader + respBody;
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("TrafficStats", type + " total " + total + "bytes" + ", reqheader: " + reqHeader + ", reqbody: "
                    + reqBody + ", respHeader: " + respHeader + ", respBody: " + respBody);
        }
        // Types match case-insensitively and any other type is ignored. The bucket follows the
        // current networkType, so with no network (-1) bytes land in the WiFi bucket; e.g. "pic"
        // while on mobile goes to index 5.
        if (TYPE_COMPONENT.equalsIgnoreCase(type)) {
            typedDataList.get(isMobileNetwork() ? 1 : 0).plusData(reqHeader, reqBody, respHeader, respBody);
        } else if (TYPE_PIC.equalsIgnoreCase(type)) {
            typedDataList.get(isMobileNetwork() ? 5 : 4).plusData(reqHeader, reqBody, respHeader, respBody);
        } else if (TYPE_RECORD.equalsIgnoreCase(type)) {
            typedDataList.get(isMobileNetwork() ? 7 : 6).plusData(reqHeader, reqBody, respHeader, respBody);
        } else if (TYPE_BUSINESS_LOGIC.equalsIgnoreCase(type)) {
            typedDataList.get(isMobileNetwork() ? 3 : 2).plusData(reqHeader, reqBody, respHeader, respBody);
        }
    }

    private boolean isMobileNetwork() {
        // -1 (no active network) is not mobile.
        return networkType == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * init the TrafficStats
     *
     * @param mContext
     * @param statisticsService
     */
    public void sessionStart(Context mContext, StatisticsService statisticsService) {
        // Must be called before onApplicationPause, onApplicationResume or sessionStop, which use
        // the context and prefs set here.
        this.context = mContext;
        this.statisticsService = statisticsService;
        sessionStartTime = SystemClock.elapsedRealtime();
        prefs = this.context.getSharedPreferences("trafficstats", Context.MODE_PRIVATE);
        inBackground = false;
        // Baseline so that only traffic after this point is credited to the session.
        lastTrafficBytes = getTotalTrafficBytes();
        networkType = getNetworkType();
        registerNetworkReceiver();
    }
    
    /* after a pause was flushed, restart the session timing and traffic baseline */
    private void resumeSessionTiming() {
        // Only after a pause message ran; if it was cancelled within 30 seconds, the clock and
        // baseline carry on from before the pause.
        if (paused) {
            this.sessionStartTime = SystemClock.elapsedRealtime();
            this.lastTrafficBytes = getTotalTrafficBytes();
            paused = false;
        }
    }
    
    /**
     * 结束会话：上报并清理统计数据，注销网络监听，清除本地保存的数据。
     */
    public void sessionStop() {
        // Drops a pending pause message so it cannot report and clear again after the stop.
        handler.removeMessages(1000);
        flushSessionData();
        // Reported before clearTypedCache, because flushSessionData copied these bucket totals
        // into the session record and they are still needed here.
        reportTypedData(typedDataList);
        if (statisticsService != null) {
            statisticsService.flush();
        }
        unregisterNetworkReceiver();
        clearSessionData();
        clearTypedCache();
        // Removes the background snapshot, whose data the report above already covers, so
        // checkTempSaveLog will not report it again.
        clearPreferences();
    }
    
    /* the app pause, flush the cache data */
    private void pauseSession() {
        paused = true;
        flushSessionData();
        // Restarts the session clock right after runloop was reported, so the next report measures
        // only the new interval.
        sessionStartTime = SystemClock.elapsedRealtime();
        reportTypedData(typedDataList);
        clearSessionData();
        clearTypedCache();
    }
    
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new MobileNetworkReceiver();
            // Failures are printed and ignored; the session still runs, but network changes are
            // then not seen.
            context.registerReceiver(networkReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private void unregisterNetworkReceiver() {
        try {
            // Throws if the receiver was never registered; that is caught and printed.
            context.unregisterReceiver(networkReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private int getNetworkType() {
        int netType = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives -1.
        if (networkInfo == null) {
            return netType;
        }
        netType = networkInfo.getType();
        // every non-mobile network is counted as WiFi
        if (netType != ConnectivityManager.TYPE_MOBILE) {
            netType = ConnectivityManager.TYPE_WIFI;
        }
        return netType;
    }

    private class MobileNetworkReceiver extends BroadcastReceiver {

        private MobileNetworkReceiver() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                int netType = getNetworkType();
                switch (netType) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_MOBILE:
                        // Settles traffic under the old network before switching, e.g. WiFi to
                        // mobile credits the bytes so far to WiFi. A -1 reading is ignored,
                        // keeping the previous type.
                        if (netType != networkType) {
                            updateTrafficUsage();
                            networkType = netType;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

    }
    
    /**
     * update session traffic
     */
    private void updateTrafficUsage() {
        long trafficBytes = getTotalTrafficBytes();
        long currentTrafficBytes = 0;
        // With networkType -1 the baseline is not moved, so that traffic is credited at the next
        // settle under a known network.
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                currentTrafficBytes = trafficBytes - lastTrafficBytes;
                // Only positive deltas are added, but the baseline still moves; e.g. 5000 to 12000
                // bytes adds 7000.
                if (currentTrafficBytes > 0) {
                    sessionData.wifiDataUsageInSession += currentTrafficBytes;
                }
                lastTrafficBytes = trafficBytes;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                currentTrafficBytes = trafficBytes - lastTrafficBytes;
                if (currentTrafficBytes > 0) {
                    sessionData.mobileDataUsageInSession += currentTrafficBytes;
                }
                lastTrafficBytes = trafficBytes;
                break;
            default:
                break;
        }
    }

    /**
     * update session totals
     */
    private void updateSessionTotals() {
        // Settles uid traffic first, then copies each bucket total and computes runloop as
        // milliseconds since sessionStartTime.
        updateTrafficUsage();
        sessionData.componentWIFIData = typedDataList.get(0).getTotal();
        sessionData.componentMobileData = typedDataList.get(1).getTotal();
        sessionData.businessLogicWIFIData = typedDataList.get(2).getTotal();
        sessionData.businessLogicMobileData = typedDataList.get(3).getTotal();
        sessionData.picWIFIData = typedDataList.get(4).getTotal();
        sessionData.picMobileData = typedDataList.get(5).getTotal();
        sessionData.recordWIFIData = typedDataList.get(6).getTotal();
        sessionData.recordMobileData = typedDataList.get(7).getTotal();
        sessionData.runloop = SystemClock.elapsedRealtime() - sessionStartTime;
    }
    
    private long getTotalTrafficBytes() {
        // Received plus sent bytes for this uid since boot, as reported by TrafficStats.
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }

    /**
     * flush the sessionStats data
     */
    private void flushSessionData() {
        // Without a service, nothing is settled or reported. The service is flushed before this
        // report is queued.
        if (statisticsService != null) {
            statisticsService.flush();
            updateSessionTotals();
            reportSessionData(sessionData);
        }
    }

    /**
     * Flattens the record into a map that Gson turns into a JSON string stored under
     * ComExtraParams for a SessionDataUsage event.
     */
    private void reportSessionData(SessionDataInfo sData) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wifiDataUsage", sData.wifiDataUsageInSession);
        map.put("mobileDataUsage", sData.mobileDataUsageInSession);
        map.put("dataType", "session");
        map.put("componentWIFIData", sData.componentWIFIData);
        map.put("componentMobileData", sData.componentMobileData);
        map.put("businessLogicWIFIData", sData.businessLogicWIFIData);
        map.put("businessLogicMobileData", sData.businessLogicMobileData);
        map.put("picWIFIData", sData.picWIFIData);
        map.put("picMobileData", sData.picMobileData);
        map.put("recordWIFIData", sData.recordWIFIData);
        map.put("recordMobileData", sData.recordMobileData);
        map.put("runloop", sData.runloop);
        Gson gson = new Gson();
        HashMap<String, Object> logItems = new HashMap<String, Object>();
        logItems.put("ComExtraParams", gson.toJson(map));
        statisticsService.onEventNALog("TrafficStats", "SessionDataUsage", null, logItems);
    }

    /**
     * Emits one TypedDataUsage event per non-null bucket, buckets with zero counts included.
     */
    private void reportTypedData(ArrayList<TrafficStatsManager.TypedDataInfo> typedDataList) {
        if (statisticsService != null) {
            for (TypedDataInfo sData : typedDataList) {
                if (sData != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("requestHeader", sData.requestHeaderBytes);
                    map.put("requestBody", sData.requestBodyBytes);
                    map.put("responseHeader", sData.responseHeaderBytes);
                    map.put("responseBody", sData.responseBodyBytes);
                    map.put("dataType", sData.dataType);
                    map.put("network", sData.network);
                    map.put("counts", sData.counts);
                    Gson gson = new Gson();
                    HashMap<String, Object> logItems = new HashMap<String, Object>();
                    logItems.put("ComExtraParams", gson.toJson(map));
                    statisticsService.onEventNALog("TrafficStats", "TypedDataUsage", null, logItems);
                }
            }
        }
    }
    
    private void clearSessionData() {
        sessionData.clear();
    }
    
    private void clearTypedCache() {
        for (TypedDataInfo typedData : typedDataList) {
            if (typedData != null) {
                typedData.clearCache();
            }
        }
    }

    public void onApplicationPause() {
        // The snapshot is written at once so the data survives if the process dies in background;
        // message 1000 fires pauseSession after 30 seconds unless resume cancels it.
        this.inBackground = true;
        saveToPreferences();
        Message msg = handler.obtainMessage();
        msg.what = 1000;
        handler.sendMessageDelayed(msg, 1000 * 30);
    }
    
    private void saveToPreferences() {
        long curtime = System.currentTimeMillis();

        // Settles traffic and moves the baseline, so the snapshot holds current totals; it stores
        // the session record, all eight buckets and the wall-clock save time.
        updateSessionTotals();
        Gson gson = new Gson();
        String SessionData = gson.toJson(sessionData);
        String TypedData = gson.toJson(typedDataList);
        prefs.edit().putString("sessionJson", SessionData).putString("typedJson", TypedData)
                .putLong("savetime", System.currentTimeMillis()).commit();
    }

    public void checkTempSaveLog() {
        // 判断：前台时存在未上传的保存数据；或后台时保存的数据已超过30秒未上传
        long option = prefs.getLong("savetime", 0);
        // Reports a snapshot only when one exists and either the app is in foreground, or it is in
        // background and the snapshot is over 30 seconds old; e.g. saved at T, checked at T+10s in
        // background gives no report, at T+40s it does.
        if ((this.inBackground == false && option != 0 )
            || (this.inBackground == true && option != 0 && (System.currentTimeMillis()-option)>30*1000)) {
            TrafficStatsManager.getInstance().restoreFromPreferences();
            clearPreferences();
        }
    }

    private void clearPreferences() {
        // commit writes synchronously, so the clear is on disk before returning.
        prefs.edit().clear().commit();
    }

    private void restoreFromPreferences() {
        try {
            Gson gson = new Gson();
            // Reports the saved copies, not the live tallies; any parsing or reporting exception
            // is printed and the rest is skipped.
            SessionDataInfo sessionData = gson.fromJson(prefs.getString("sessionJson", ""), SessionDataInfo.class);
            reportSessionData(sessionData);
            ArrayList<TypedDataInfo> typedData = gson.fromJson(prefs.getString("typedJson", ""),
                    new TypeToken<ArrayList<TypedDataInfo>>() {
                        {
                            if (ConstructorInjectFlag.FLAG) {
                                UnPreverifiedStub.init();
                            }
                        }
                    }.getType());

            reportTypedData(typedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onApplicationResume() {
        // Cancels the pending pause first, then reports a leftover snapshot, then restarts timing
        // only if a pause flush ran.
        handler.removeMessages(1000);
        checkTempSaveLog();
        TrafficStatsManager.getInstance().resumeSessionTiming();
    }

    private static class TrafficStatsHandler extends Handler {
        public TrafficStatsHandler(Looper looper) {
            super(looper);
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is treated as the pause message, whatever its what value.
            TrafficStatsManager.getInstance().pauseSession();
            // pauseSession has already reported this data, so the snapshot is dropped.
            TrafficStatsManager.getInstance().clearPreferences();            
        }
    }

    /**
     * Byte sums and request count for one data type on one network; Gson writes its public fields
     * into the typedJson snapshot and reads them back.
     */
    private static class TypedDataInfo {
        public long requestHeaderBytes;
        public long requestBodyBytes;
        public long responseHeaderBytes;
        public long responseBodyBytes;
        public String dataType;// 请求类型，业务逻辑、图片、语音、组件。
        public int network;  // 网络类型：0 移动网络，1 WiFi
        public int counts;  // 请求次数

        public TypedDataInfo(int network, String dataType) {
            this.network = network;
            this.dataType = dataType;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        /**
         * Adds the four byte counts and counts one more request.
         */
        public void plusData(long requestHeader, long requestBody, long responseHeader, long responseBody) {
            this.requestHeaderBytes += requestHeader;
            this.requestBodyBytes += requestBody;
            this.responseHeaderBytes += responseHeader;
            this.responseBodyBytes += responseBody;
            counts++;
        }

        /**
         * Zeroes the sums and count but keeps dataType and network, so the bucket stays in its
         * slot.
         */
        public void clearCache() {
            this.requestHeaderBytes = 0;
            this.requestBodyBytes = 0;
            this.responseHeaderBytes = 0;
            this.responseBodyBytes = 0;
            this.counts = 0;
        }

        public long getTotal() {
            return requestHeaderBytes + requestBodyBytes + responseHeaderBytes + responseBodyBytes;
        }

        @Override
        public String toString() {
            return "requestHeaderBytes: " + requestHeaderBytes + "counts: " + this.counts;
        }
    }

    /**
     * Session-wide WiFi and mobile uid traffic deltas, copies of the eight bucket totals, and
     * runloop in milliseconds.
     */
    private static class SessionDataInfo {
        public long wifiDataUsageInSession;
        public long mobileDataUsageInSession;
        public long componentMobileData;
        public long componentWIFIData;
        public long businessLogicMobileData;
        public long businessLogicWIFIData;
        public long picWIFIData;
        public long picMobileData;
        public long recordWIFIData;
        public long recordMobileData;
        public long runloop;

        private SessionDataInfo() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public String toString() {
            return "wifi_total: " + wifiDataUsageInSession + ", mobile_total: " + mobileDataUsageInSession
                    + ", runloop: " + runloop;
        }

        /**
         * Resets every field, including runloop, for the next session interval.
         */
        public void clear() {
            wifiDataUsageInSession = 0;
            mobileDataUsageInSession = 0;
            componentMobileData = 0;
            componentWIFIData = 0;
            businessLogicMobileData = 0;
            businessLogicWIFIData = 0;
            picWIFIData = 0;
            picMobileData = 0;
            recordWIFIData = 0;
            recordMobileData = 0;
            runloop = 0;
        }
    }
}
