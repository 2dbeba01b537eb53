/*
 * Turns request timings and diagnostic strings into Timeline phases and carries them across
 * Android Bundles. calculateTimeline lays the DNS, connect, SSL and send phases end to end from
 * the timeline's start. timelineToBundle stores the four phase costs, and timelineFromBundle
 * rebuilds the same chained layout from them. The five diagnostic strings travel under shared
 * keys: extraInfoToBundle writes them, or getExtraInfo followed by mapToBundle does, and
 * timelineFromBundle reads them back into the timeline's extra info. Empty strings are dropped at
 * every step.
 */
package com.baidu.ultranet.engine.cronet.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.ultranet.extent.log.Timeline;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.chromium.net.UrlRequest;

public class CronetStatUtils {


    private static final String TAG = "ultranet_stats";

    /**
     * These keys are shared by the bundle writers and timelineFromBundle, so renaming one breaks
     * the round trip.
     */
    private static final String KEY_DNS_NAME_SERVERS = "dns_name_server";

    private static final String KEY_DNS_RESULTS = "dns_result";

    private static final String KEY_DNS_ERROR_CODE = "dns_error_code";

    private static final String KEY_CONNECTION_ATTEMPTS = "connection_attempts";

    private static final String KEY_SOCKET_POOL_INFO = "socket_pool_info";

    /**
     * The cost keys hold longs; a missing one reads back as 0.
     */
    private static final String KEY_DNS_COST = "dns_cost";

    private static final String KEY_CONNECT_COST = "conn_cost";

    private static final String KEY_SSL_COST = "ssl_cost";

    private static final String KEY_SEND_COST = "send_cost";


    /**
     * Derives the phase timestamps of the time line from the native timings of the request;
     * each timing is divided by 1000 and a non-zero phase takes at least one millisecond.
     */
    public static void calculateTimeline(UrlRequest request, Timeline timeline) {
        if (null != timeline && null != request) {
            try {
                // All five values are read before any setter runs, so a failure while reading
                // leaves the timeline unchanged; the catch only prints the stack trace.
                long colTime = request.l();
                long queueT = request.p();
                long dnsT = request.m();
                long sslT = request.n();
                long sendT = request.o();
                // Connect time is whatever remains of colTime after the queue, DNS and SSL parts;
                // sendT is not subtracted.
                long conT = colTime - queueT - dnsT - sslT;
                long startT = timeline.getStartMillis();
                // Example: dnsT 2500 gives 2 ms; dnsT 300 truncates to 0 and is raised to 1 ms;
                // dnsT 0 stays 0. With a start of 1000, that puts dnsEnd at 1002, 1001 or 1000.
                long dnsEnd = startT + Math.max(dnsT > 0 ? 1L : 0L, (long) (dnsT / 1000.0f));
                long conEnd = dnsEnd + Math.max(conT > 0 ? 1L : 0L, (long) (conT / 1000.0f));
                long sslEnd = conEnd + Math.max(sslT > 0 ? 1L : 0L, (long) (sslT / 1000.0f));
                long sendEnd = sslEnd + Math.max(sendT > 0 ? 1L : 0L, (long) (sendT / 1000.0f));
                // Each phase starts at the previous phase's end, so the four phases form one
                // unbroken run from startT.
                timeline.setDnsStartMillis(startT);
                timeline.setDnsEndMillis(dnsEnd);
                timeline.setConnectStartMillis(dnsEnd);
                timeline.setConnectEndMillis(conEnd);
                timeline.setSslStartMillis(conEnd);
                timeline.setSslEndMillis(sslEnd);
                timeline.setSendStartMillis(sslEnd);
                timeline.setSendEndMillis(sendEnd);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public static Map getExtraInfo(UrlRequest request) {
        // There is no null check here, so a null request throws NullPointerException.
        String dnsNameServer = request.b();
        String dnsResult = request.c();
        String dnsErrorCode = request.d();
        String connectionAttempts = request.e();
        String socketPoolInfo = request.a();
        // The map is created on the first non-empty string, so a null result means all five
        // strings were empty.
        Map infoMap = null;

        if (!TextUtils.isEmpty(dnsNameServer)) {
            if (infoMap == null) {
                infoMap = new HashMap();
            }
            infoMap.put(KEY_DNS_NAME_SERVERS, dnsNameServer);
        }
        if (!TextUtils.isEmpty(dnsResult)) {
            if (infoMap == null) {
                infoMap = new HashMap();
            }
            infoMap.put(KEY_DNS_RESULTS, dnsResult);
        }
        if (!TextUtils.isEmpty(dnsErrorCode)) {
            if (infoMap == null) {
                infoMap = new HashMap();
            }
            infoMap.put(KEY_DNS_ERROR_CODE, dnsErrorCode);
        }
        if (!TextUtils.isEmpty(connectionAttempts)) {
            if (infoMap == null) {
                infoMap = new HashMap();
            }
            infoMap.put(KEY_CONNECTION_ATTEMPTS, connectionAttempts);
        }
        if (!TextUtils.isEmpty(socketPoolInfo)) {
            if (infoMap == null) {
                infoMap = new HashMap();
            }
            infoMap.put(KEY_SOCKET_POOL_INFO, socketPoolInfo);
        }
        return infoMap;
    }


    public static void timelineToBundle(Timeline timeline, Bundle bundle) {
        if (bundle != null && timeline != null) {
            // Only costs are stored; timelineFromBundle rebuilds start and end times from the
            // receiving timeline's own start.
            bundle.putLong(KEY_DNS_COST, timeline.getDnsCost());
            bundle.putLong(KEY_CONNECT_COST, timeline.getConnectCost());
            bundle.putLong(KEY_SSL_COST, timeline.getSslCost());
            bundle.putLong(KEY_SEND_COST, timeline.getSendCost());
        }
    }


    public static void timelineFromBundle(Timeline timeline, Bundle bundle) {
        if (bundle != null && timeline != null) {
            long dnsCost = bundle.getLong(KEY_DNS_COST, 0);
            long conCost = bundle.getLong(KEY_CONNECT_COST, 0);
            long sslCost = bundle.getLong(KEY_SSL_COST, 0);
            long sndCost = bundle.getLong(KEY_SEND_COST, 0);

            // Example: a start of 1000 with costs 5, 20, 0 and 3 gives DNS 1000-1005, connect
            // 1005-1025, SSL 1025-1025 and send 1025-1028.
            long baseT = timeline.getStartMillis();
            long thisD = dnsCost;
            timeline.setDnsStartMillis(baseT);
            timeline.setDnsEndMillis(baseT + thisD);

            baseT += thisD;
            thisD = conCost;
            timeline.setConnectStartMillis(baseT);
            timeline.setConnectEndMillis(baseT + thisD);

            baseT += thisD;
            thisD = sslCost;
            timeline.setSslStartMillis(baseT);
            timeline.setSslEndMillis(baseT + thisD);

            baseT += thisD;
            thisD = sndCost;
            timeline.setSendStartMillis(baseT);
            timeline.setSendEndMillis(baseT + thisD);

            // Strings absent from the bundle come back null and are skipped just like empty ones.
            String dnsNameServer = bundle.getString(KEY_DNS_NAME_SERVERS);
            String dnsResult = bundle.getString(KEY_DNS_RESULTS);
            String dnsErrorCode = bundle.getString(KEY_DNS_ERROR_CODE);
            String connectionAttempts = bundle.getString(KEY_CONNECTION_ATTEMPTS);
            String socketPoolInfo = bundle.getString(KEY_SOCKET_POOL_INFO);

            if (!TextUtils.isEmpty(dnsNameServer)) {
                timeline.setExtraInfo(KEY_DNS_NAME_SERVERS, dnsNameServer);
            }
            if (!TextUtils.isEmpty(dnsResult)) {
                timeline.setExtraInfo(KEY_DNS_RESULTS, dnsResult);
            }
            if (!TextUtils.isEmpty(dnsErrorCode)) {
                timeline.setExtraInfo(KEY_DNS_ERROR_CODE, dnsErrorCode);
            }
            if (!TextUtils.isEmpty(connectionAttempts)) {
                timeline.setExtraInfo(KEY_CONNECTION_ATTEMPTS, connectionAttempts);
            }
            if (!TextUtils.isEmpty(socketPoolInfo)) {
                timeline.setExtraInfo(KEY_SOCKET_POOL_INFO, socketPoolInfo);
            }
        }
    }

    public static void extraInfoToBundle(UrlRequest request, Bundle bundle) {
        // Does nothing when either argument is null; unlike getExtraInfo, it writes straight into
        // the bundle with no intermediate map.
        if (request != null && bundle != null) {
            String dnsNameServer = request.b();
            String dnsResult = request.c();
            String dnsErrorCode = request.d();
            String connectionAttempts = request.e();
            String socketPoolInfo = request.a();

            if (!TextUtils.isEmpty(dnsNameServer)) {
                bundle.putString(KEY_DNS_NAME_SERVERS, dnsNameServer);
            }
            if (!TextUtils.isEmpty(dnsResult)) {
                bundle.putString(KEY_DNS_RESULTS, dnsResult);
            }
            if (!TextUtils.isEmpty(dnsErrorCode)) {
                bundle.putString(KEY_DNS_ERROR_CODE, dnsErrorCode);
            }
            if (!TextUtils.isEmpty(connectionAttempts)) {
                bundle.putString(KEY_CONNECTION_ATTEMPTS, connectionAttempts);
            }
            if (!TextUtils.isEmpty(socketPoolInfo)) {
                bundle.putString(KEY_SOCKET_POOL_INFO, socketPoolInfo);
            }
        }
    }


    public static void mapToBundle(Map extraInfo, Bundle bundle) {
        if (extraInfo != null && !extraInfo.isEmpty() && bundle != null) {
            // Keys and values are cast to String, so an entry of any other type throws
            // ClassCastException. Entries with an empty key or value are skipped.
            for (Map.Entry mapEntry : (Set<Map.Entry>) extraInfo.entrySet()) {
                String mk = (String) mapEntry.getKey();
                String mv = (String) mapEntry.getValue();
                if (!TextUtils.isEmpty(mk) && !TextUtils.isEmpty(mv)) {
                    bundle.putString(mk, mv);
                }
            }
        }
    }
}
