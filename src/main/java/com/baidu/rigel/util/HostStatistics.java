package com.baidu.rigel.util;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reaches the host app's StatisticsTools.onEventNALog, which stays out of the build until the
 * app's central object (BNApplication) compiles. While the class is absent the event is only
 * logged. Once it is in the build, ChatStatsTracker can call it directly again.
 */
public class HostStatistics {
    private static final String TOOLS = "com.baidu.bainuo.common.statistics.StatisticsTools";

    public static void onEventNALog(String meta, String name, Map params, Map comParams) {
        try {
            Method method = Class.forName(TOOLS).getMethod("onEventNALog", String.class, String.class, Map.class,
                    Map.class);
            method.invoke(null, meta, name, params, comParams);
        } catch (ClassNotFoundException e) {
            Logger.info("stat", meta + " " + name + " " + comParams);
        } catch (Exception e) {
            Logger.error("stat", e.toString());
        }
    }
}
