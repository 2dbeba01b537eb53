package com.baidu.cyvoto.push;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.notifycenter.CategoryNoticeAll;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user did with a pushed message: to the shop server (a message opened is read) and,
 * for a message the push platform delivered, the push callback through the statistics log.
 */
public class BANuoPushUtil {

    /** Operation: the message was opened (read). */
    public static final int OPERATION_READ = 2;

    private static final MApiRequestHandler IGNORE = new MApiRequestHandler() {
        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int count, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
        }
    };

    /** Sends the operation on the message to the server (read: /naserver/user/msgread); the request sent. */
    public static MApiRequest reportMsgOperation(int operation, String msgId, String logpage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logpage", logpage);
        params.put("msgids", msgId);
        params.put("operation", String.valueOf(operation));
        String path = operation == OPERATION_READ ? "/naserver/user/msgread" : "/naserver/user/msgdel";
        MApiRequest request = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + path,
                CategoryNoticeAll.class, params);
        BNApplication.getInstance().mapiService().exec(request, IGNORE);
        return request;
    }

    /** Tells the push platform's log what became of pushed message {@code pid}. */
    public static void sendPushCallback(int type, int action, long pid, String msgId, int state, long time, String ext) {
        Map<String, Object> log = new HashMap<String, Object>();
        log.put("type", type);
        log.put("action", action);
        log.put("pid", pid);
        log.put("msgid", msgId);
        log.put("state", state);
        log.put("time", time);
        log.put("ext", ext);
        BNApplication.getInstance().statisticsService().onEventNALog("pushcallback", null, null, log);
    }
}
