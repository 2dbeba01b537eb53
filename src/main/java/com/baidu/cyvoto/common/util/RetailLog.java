package com.baidu.cyvoto.common.util;

import com.baidu.cyvoto.app.BNApplication;

import java.util.Map;

/**
 * Statistics events of the community (retail) home: an event id, its name, an extra label
 * and values, logged through the app's statistics service.
 */
public class RetailLog {

    public static void log(String eventId, String eventName, String extra, Map<String, Object> values) {
        BNApplication.getInstance().statisticsService().onEventNALog(eventId, eventName, extra, values);
    }
}
