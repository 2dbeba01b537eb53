/*
 * Sends a statistics event with the given id, using the string resource as its label and no extra
 * data.
 */
package com.baidu.cyvoto.order.phonebind;

import com.baidu.cyvoto.app.BNApplication;

public class EventLogger {

    public static void onEvent(String id, int labelResourceId) {
        BNApplication.getInstance().statisticsService().onEvent(id, BNApplication.getInstance().getString(labelResourceId), null, null);
    }
}
