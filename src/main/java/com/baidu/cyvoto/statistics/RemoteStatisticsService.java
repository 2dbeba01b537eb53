/*
 * Provides the statistics service in processes other than the main one. Every interface method is
 * turned into an action code plus arguments and sent through actionDispatcher; the Context
 * arguments are dropped. Single arguments go through invokeObject, and multiple or no arguments go
 * through invokeVarargs, matching the bare value or array that
 * LocalStatisticsService.dispatchAction checks for. Only the two getters use the value that comes
 * back.
 */
package com.baidu.cyvoto.statistics;

import android.content.Context;

import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.Map;

/**
 * Statistics service used outside the main process: forwards every call
 * as an action request to the main process.
 */
public class RemoteStatisticsService implements StatisticsService {

    /**
     * Must equal the name in LocalStatisticsService so that requests reach the main-process
     * dispatcher.
     */
    private final String serviceName = "app.statistics";
    private final AbstractActionService actionDispatcher = new AbstractActionService(this, serviceName) {

        @Override
        public byte[] dispatch(String service, int actionCode, byte[] reqParam) {
            // This side only sends requests; any incoming request that is dispatched here fails
            // with IllegalAccessError.
            throw new IllegalAccessError();
        }
    };

    public RemoteStatisticsService() {
        // do nothing;
    }

    @Override
    public void onEvent(String category, String action, String label, Map<String, Object> params) {
        // Code 0 and the argument order must match the String, String, String, Map check in the
        // receiving case; a null label or map is rejected there.
        actionDispatcher.invokeVarargs(0, category, action, label, params);
    }

    @Override
    public void onEventSync(String category, String action, String label, Map<String, Object> params) {
        actionDispatcher.invokeVarargs(1, category, action, label, params);
    }

    @Override
    public void localFlushSync() {
        actionDispatcher.invokeVarargs(2);
    }

    @Override
    public void onEventNALog(String category, String action, String label, Map<String, Object> params) {
        actionDispatcher.invokeVarargs(3, category, action, label, params);
    }

    @Override
    public void onEventNALogSync(String category, String action, String label, Map<String, Object> params) {
        actionDispatcher.invokeVarargs(4, category, action, label, params);
    }

    @Override
    public void onEventElapse(String category, String action, long time, Map<String, Object> params) {
        // The long time is boxed to Long when passed as varargs, which is what the receiving
        // Long.class check expects.
        actionDispatcher.invokeVarargs(5, category, action, time, params);
    }

    @Override
    public void onEventElapseNALog(String category, String action, long time, Map<String, Object> params) {
        actionDispatcher.invokeVarargs(6, category, action, time, params);
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        // A single page name goes as a bare object, which the receiver's count-of-one check
        // accepts without an array.
        actionDispatcher.invokeObject(7, pageName);
    }

    @Override
    public void onPageStop(Context context, String pageName) {
        actionDispatcher.invokeObject(8, pageName);
    }

    @Override
    public void onPageDrop(Context context, String pageName, long currentTs) {
        // The timestamp is boxed to Long to match the receiving check for code 108.
        actionDispatcher.invokeVarargs(108, pageName, currentTs);
    }

    @Override
    public void onMalformedLog(MalformedType type, String message, String diary, Throwable error, Map<String, Object> params) {
        // All five arguments must be non-null, or the receiver's type check rejects the request.
        actionDispatcher.invokeVarargs(9, type, message, diary, error, params);
    }

    @Override
    public void flush() {
        actionDispatcher.invokeVarargs(10);
    }

    @Override
    public void onCtagCookie(Context context, String cookieName, String oldCookieValue, String newCookieValue, int maxAge, String path) {
        // All three cookie overloads share code 11; the receiver tells them apart only by argument
        // count (5 here, 4 and 6 below), so adding another overload with one of these counts would
        // be misrouted. maxAge travels as a boxed Integer.
        actionDispatcher.invokeVarargs(11, cookieName, oldCookieValue, newCookieValue, maxAge, path);
    }

    @Override
    public void onCtagCookie(Context context, String cookieName, String oldCookieValue, String newCookieValue, String path) {
        actionDispatcher.invokeVarargs(11, cookieName, oldCookieValue, newCookieValue, path);
    }

    @Override
    public void onCtagCookie(Context context, String entry, String cookieName, String oldCookieVal, String cookieVal, String path, int maxAge) {
        actionDispatcher.invokeVarargs(11, entry, cookieName, oldCookieVal, cookieVal, path, maxAge);
    }

    @Override
    public void onCtagBase64Cookie(Context context, String cookieValue) {
        // Code 12 is also shared: one value is sent bare and two values as an array, which are the
        // two forms that case 12 accepts.
        actionDispatcher.invokeObject(12, cookieValue);
    }

    @Override
    public void onCtagBase64Cookie(Context context, String entry, String cookieVal) {
        actionDispatcher.invokeVarargs(12, entry, cookieVal);
    }

    @Override
    public void removeCtagCookie(Context context) {
        // Codes with no arguments send nothing beyond the code.
        actionDispatcher.invokeVarargs(13);
    }

    @Override
    public void removeCopidCookie(Context context) {
        actionDispatcher.invokeVarargs(14);
    }

    @Override
    public void removeEntryCookie(Context context, String entry) {
        actionDispatcher.invokeObject(15, entry);
    }

    @Override
    public String getCtagCookie(Context context) {
        // Anything that is not a String, including the null returned for a failed request, becomes
        // null.
        Object ret = actionDispatcher.invokeVarargs(16);
        return String.class.isInstance(ret) ? (String) ret : null;
    }

    @Override
    public String getEntryCookie(Context context, String entry) {
        Object ret = actionDispatcher.invokeObject(17, entry);
        return String.class.isInstance(ret) ? (String) ret : null;
    }

    /**
     * Exposed so that StatisticsActionProvider can register this dispatcher outside the main
     * process.
     */
    public AbstractActionService getActionDispatcher() {
        return actionDispatcher;
    }

}
