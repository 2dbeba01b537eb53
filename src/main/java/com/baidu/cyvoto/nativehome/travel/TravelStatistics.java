/*
 * Static helpers that log travel home statistics, resolving each event id and label from string
 * resources before calling StatisticsTools. isStayTimeReported is shared with the fragment:
 * onResume clears it, and reportStayTime sets it so that onPause reports a visit's stay only once.
 */
package com.baidu.cyvoto.nativehome.travel;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为统计
 *
 */
public class TravelStatistics {
    public static boolean isStayTimeReported = false;

    public static void reportStayTime() {
        isStayTimeReported = true;
        Map<String, Object> param = new HashMap<String, Object>();
        // Stay time is sent in seconds as a double. Example: entry saved at 10,000 ms and now
        // 25,500 ms gives 15.5.
        param.put("stay_time",
                (System.currentTimeMillis() - TravelDataStore.getInstance().getFirstWindowTime()) / 1000.0);
        NativeHomeStatistics.logEvent(R.string.native_travel_home_staytime_statistics_id,
                R.string.native_travel_home_staytime_statistics_text, param);
    }


    public static void logEvent(int eventIdRes, int eventLabelRes, Map<String, Object> param) {
        StatisticsTools.onEventNALog(BNApplication.getInstance().getString(eventIdRes),
                BNApplication.getInstance().getString(eventLabelRes), null, param);
    }

    public static void logEventWithParam(int eventIdRes, int eventLabelRes, String key, Object value) {
        // Capacity 1, since the map holds exactly one key.
        Map<String, Object> param = new HashMap<String, Object>(1);
        param.put(key, value);
        TravelStatistics.logEvent(eventIdRes, eventLabelRes, param);
    }

    public static void logEventWithoutParams(int eventNameId, int eventLabelId) {
        // Passes a null parameter map through to StatisticsTools.
        TravelStatistics.logEvent(eventNameId, eventLabelId, null);
    }
}
