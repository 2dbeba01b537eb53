/*
 * Logs a statistics event whose id and description are string resources with every "?" replaced by
 * extra; a null extra becomes empty, so "a?b" becomes "ab".
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.app.BNApplication;

public class NoticeStatistics {
    public static void logEvent(int eventId, int descrId, CharSequence extra) {
        String idStr = BNApplication.getInstance().getString(eventId);
        String desStr = BNApplication.getInstance().getString(descrId);
        if (extra == null) {
            extra = "";
        }
        BNApplication.getInstance().statisticsService().onEvent(idStr.replace("?", extra), desStr.replace("?", extra), null, null);
    }
}
