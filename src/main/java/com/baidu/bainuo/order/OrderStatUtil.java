package com.baidu.bainuo.order;

import com.baidu.cyvoto.app.BNApplication;

/**
 * Order statistics: reports an event whose id and text are string resources.
 */
public class OrderStatUtil {

    public static void statEvent(int idRes, int extRes) {
        BNApplication app = BNApplication.getInstance();
        app.statisticsService().onEvent(app.getString(idRes), app.getString(extRes), null, null);
    }
}
