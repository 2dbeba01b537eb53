/*
 * Turns string resource ids into an event id and name and sends them to StatisticsTools, with
 * helpers for stay time and new-user advertising events.
 */
package com.baidu.cyvoto.nativehome;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.nativehome.advertise.AdvsItem;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class NativeHomeStatistics {
    /**
     * Set once logStayTime runs; nothing here resets it.
     */
    public static boolean staySent = false;

    public static void logEvent(int eventId, int name, Map<String, Object> other){
        StatisticsTools.onEventNALog(BNApplication.getInstance().getString(eventId), BNApplication.getInstance().getString(name), null, other);
    }

    public static void logStayTime(){
        staySent = true;
        Map<String,Object> other = new HashMap<>();
        // Stay time is now minus the saved first window time, in seconds. For example, 12500 ms is
        // logged as 12.5.
        double duration = System.currentTimeMillis() - HomePrefs.getInstance().getFirstWindowTime();
        other.put("stay_time", duration / 1000.0);
        logEvent(R.string.native_home_staytime_statistics_id, R.string.native_home_staytime_statistics_text, other);
    }

    public static void logNewUserShow(AdvsItem[] advsItems){
        if(advsItems == null || advsItems.length < 1){
            return;
        }
        // Logs one show event per non-null item of type 1, so two such items produce two events.
        for (AdvsItem advsItem : advsItems)
            if(advsItem != null && advsItem.type == 1){
                logEvent(R.string.native_home_advertise_newuser_show_id, R.string.native_home_advertise_newuser_show_ext, null);
            }
    }

    public static void logNewUserClick(){
        logEvent(R.string.native_home_advertise_newuser_click_id, R.string.native_home_advertise_newuser_click_ext, null);
    }
}
