/*
 * Serves the statistics service inside the main process. The interface methods pass straight to
 * the wrapped delegate. Requests from other processes arrive through actionDispatcher as bytes;
 * they are decoded, routed by action code in dispatchAction to the same interface methods, and any
 * result is encoded back into bytes. Requests carry no Context, so page and cookie actions use
 * BNApplication.getInstance() instead. The action codes and argument layouts must match the ones
 * RemoteStatisticsService sends.
 */
package com.baidu.cyvoto.statistics;

import android.content.Context;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

/**
 * Statistics service used in the main process: delegates to the real service
 * and executes the actions requested by other processes.
 */
public class LocalStatisticsService implements StatisticsService {

    /**
     * The same name is used by RemoteStatisticsService, so both sides refer to one service.
     */
    private final String serviceName = "app.statistics";
    /**
     * The receiving end of a request: decode, run, encode.
     */
    private final AbstractActionService actionDispatcher = new AbstractActionService(this, serviceName) {

        @Override
        public byte[] dispatch(String service, int actionCode, byte[] reqParam) {
            // ret stays null when argument checking throws IllegalArgumentException, which is only
            // printed. Other exceptions, such as ClassCastException from the cookie cases, are not
            // caught here.
            byte[] ret = null;
            try {
                Object param = ObjectParser.fromBytes(reqParam);
                ret = ObjectParser.toBytes(dispatchAction(actionCode, param));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return ret;
        }
    };

    /**
     * The real service that receives every call, whether it starts locally or comes from another
     * process; it is not checked for null.
     */
    private final StatisticsService delegate;

    public LocalStatisticsService(StatisticsService service) {
        this.delegate = service;
    }

    /**
     * Each override below forwards unchanged to the delegate. dispatchAction also reaches the
     * delegate through these methods, so changing one changes both the local path and the remote
     * path.
     */
    @Override
    public void onEvent(String category, String action, String label, Map<String, Object> params) {
        delegate.onEvent(category, action, label, params);
    }

    @Override
    public void onEventSync(String category, String action, String label, Map<String, Object> params) {
        delegate.onEventSync(category, action, label, params);
    }

    @Override
    public void localFlushSync() {
        delegate.localFlushSync();
    }

    @Override
    public void onEventNALog(String category, String action, String label, Map<String, Object> params) {
        delegate.onEventNALog(category, action, label, params);
    }

    @Override
    public void onEventNALogSync(String category, String action, String label, Map<String, Object> params) {
        delegate.onEventNALogSync(category, action, label, params);
    }

    @Override
    public void onEventElapse(String category, String action, long time, Map<String, Object> params) {
        delegate.onEventElapse(category, action, time, params);
    }

    @Override
    public void onEventElapseNALog(String category, String action, long time, Map<String, Object> params) {
        delegate.onEventElapseNALog(category, action, time, params);
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        delegate.onPageStart(context, pageName);
    }

    @Override
    public void onPageStop(Context context, String pageName) {
        delegate.onPageStop(context, pageName);
    }

    @Override
    public void onPageDrop(Context context, String pageName, long currentTs) {
        delegate.onPageDrop(context, pageName, currentTs);
    }

    @Override
    public void onMalformedLog(MalformedType type, String message, String diary, Throwable error, Map<String, Object> params) {
        delegate.onMalformedLog(type, message, diary, error, params);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public void onCtagCookie(Context context, String cookieName, String oldCookieValue, String newCookieValue, int maxAge, String path) {
        delegate.onCtagCookie(context, cookieName, oldCookieValue, newCookieValue, maxAge, path);
    }

    @Override
    public void onCtagCookie(Context context, String cookieName, String oldCookieValue, String newCookieValue, String path) {
        delegate.onCtagCookie(context, cookieName, oldCookieValue, newCookieValue, path);
    }

    @Override
    public void onCtagCookie(Context context, String entry, String cookieName, String oldCookieVal, String cookieVal, String path, int maxAge) {
        delegate.onCtagCookie(context, entry, cookieName, oldCookieVal, cookieVal, path, maxAge);
    }

    @Override
    public void onCtagBase64Cookie(Context context, String cookieValue) {
        delegate.onCtagBase64Cookie(context, cookieValue);
    }

    @Override
    public void onCtagBase64Cookie(Context context, String entry, String cookieVal) {
        delegate.onCtagBase64Cookie(context, entry, cookieVal);
    }

    @Override
    public void removeCtagCookie(Context context) {
        delegate.removeCtagCookie(context);
    }

    @Override
    public void removeCopidCookie(Context context) {
        delegate.removeCopidCookie(context);
    }

    @Override
    public void removeEntryCookie(Context context, String entry) {
        delegate.removeEntryCookie(context, entry);
    }

    @Override
    public String getCtagCookie(Context context) {
        return delegate.getCtagCookie(context);
    }

    @Override
    public String getEntryCookie(Context context, String entry) {
        return delegate.getEntryCookie(context, entry);
    }

    /**
     * Maps an action code to an interface call. Only codes 16 and 17 return a value; every other
     * code, including an unknown one, returns null, and an unknown code raises no error. For
     * example, code 108 with {"home", 1700L} calls onPageDrop.
     */
    final Object dispatchAction(int action, Object param) throws IllegalArgumentException {
        Log.d("MajorStatisticsService", "doMinorRequest actionCode " + action + " param " + param);
        switch (action) {
            /**ACTION_CODE_EVENT**/
            case 0: {

                // Four values are expected in sender order. Because checkArguments rejects null at
                // a typed position, a null label or null params map from the remote side throws
                // instead of being forwarded.
                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT",
                        String.class, String.class, String.class, Map.class);
                onEvent((String) args[0], (String) args[1], (String) args[2], (Map) args[3]);

                break;
            }

            /**action_code_event_sync**/
            case 1: {

                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT_SYNC",
                        String.class, String.class, String.class, Map.class);
                onEventSync((String) args[0], (String) args[1], (String) args[2], (Map) args[3]);

                break;
            }

            case 2: {
                localFlushSync();
                break;
            }

            /**ACTION_CODE_EVENT_NA_LOG **/
            case 3: {

                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT_NA_LOG",
                        String.class, String.class, String.class, Map.class);
                onEventNALog((String) args[0], (String) args[1], (String) args[2], (Map) args[3]);

                break;
            }

            // ACTION_CODE_EVENT_NA_LOG_SYNC
            case 4: {

                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT_NA_LOG_SYNC",
                        String.class, String.class, String.class, Map.class);
                onEventNALogSync((String) args[0], (String) args[1], (String) args[2], (Map) args[3]);

                break;
            }

            // ACTION_CODE_EVENT_ELAPSE
            case 5: {

                // The time arrives boxed as a Long, so the check uses Long.class; the cast unboxes
                // it for the long parameter. A null time fails the check before it can reach
                // unboxing.
                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT_ELAPSE",
                        String.class, String.class, Long.class, Map.class);
                onEventElapse((String) args[0], (String) args[1], (Long) args[2], (Map) args[3]);

                break;
            }

            // ACTION_CODE_EVENT_ELAPSE_NA_LOG
            case 6: {

                Object[] args = ArgumentValidator.checkArguments(param, 4, "ACTION_CODE_EVENT_ELAPSE_NA_LOG",
                        String.class, String.class, Long.class, Map.class);
                onEventElapseNALog((String) args[0], (String) args[1], (Long) args[2], (Map) args[3]);

                break;
            }

            case 7: {

                // The remote side sends a single page name as a bare object, and a count of 1
                // accepts a non-array value as it is.
                Object[] args = ArgumentValidator.checkArguments(param, 1, "ACTION_CODE_PAGE_START", String.class);
                onPageStart(BNApplication.getInstance(), (String) args[0]);

                break;
            }

            case 8: {

                Object[] args = ArgumentValidator.checkArguments(param, 1, "ACTION_CODE_PAGE_STOP", String.class);
                onPageStop(BNApplication.getInstance(), (String) args[0]);

                break;
            }

            case 108: {

                // The timestamp is checked as Long for the same boxing reason as case 5.
                Object[] args = ArgumentValidator.checkArguments(param, 2, "ACTION_CODE_PAGE_DROP", String.class, Long.class);
                onPageDrop(BNApplication.getInstance(), (String) args[0], (Long) args[1]);

                break;
            }

            case 9: {

                // All five values must be non-null and of these types. A null message, diary,
                // error or params map is rejected, because isInstance fails on null.
                Object[] args = ArgumentValidator.checkArguments(param, 5, "ACTION_CODE_MALFORMED_LOG",
                        MalformedType.class, String.class, String.class, Throwable.class, Map.class);
                onMalformedLog((MalformedType) args[0], (String) args[1], (String) args[2], (Throwable) args[3], (Map) args[4]);

                break;
            }

            case 10: {
                flush();
                break;
            }

            // ACTION_CODE_CTAG_COOKIE
            case 11: {
                // Code 11 is checked by hand because three overloads share it, and the array
                // length chooses the overload.
                if (!Object[].class.isInstance(param)) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE request param is not support!");
                }
                Object[] array = (Object[]) param;
                // Length 4 means no maxAge, 5 means maxAge at index 3, and 6 means entry first and
                // maxAge last; any other length throws.
                if (array == null || (array.length != 5 && array.length !=4 && array.length != 6)) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                }
                if(array.length ==4){
                    onCtagCookie(BNApplication.getInstance(),(String)array[0],(String)array[1],(String)array[2],(String)array[3]);
                }else if(array.length ==5){
                    // The cast to int unboxes an Integer element. A wrong element type throws
                    // ClassCastException rather than IllegalArgumentException.
                    onCtagCookie(BNApplication.getInstance(), (String) array[0], (String) array[1],
                            (String) array[2], (int) array[3], (String) array[4]);
                }else if(array.length ==6){
                    onCtagCookie(BNApplication.getInstance(),(String)array[0],(String)array[1],(String)array[2],(String)array[3],(String)array[4],(int)array[5]);
                }

                break;
            }

            // Code 12 accepts either a bare String (the one-argument overload) or an array of one
            // or two Strings, so both ways a sender may pack the arguments are handled.
            case 12: {
                if (!Object[].class.isInstance(param)) {
                    if (!String.class.isInstance(param)) {
                        throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                    }

                    onCtagBase64Cookie(BNApplication.getInstance(), (String) param);

                    break;
                }

                Object[] array = (Object[]) param;
                if (array == null || (array.length != 1 && array.length != 2)) {
                    throw new IllegalArgumentException("ACTION_CODE_CTAG_COOKIE params count is wrong!");
                }
                if (array.length == 1) {
                    onCtagBase64Cookie(BNApplication.getInstance(), (String) array[0]);
                } else {
                    onCtagBase64Cookie(BNApplication.getInstance(), (String) array[0], (String) array[1]);
                }

                break;
            }

            // Codes 13 and 14 carry no arguments, so param is not examined.
            case 13: {
                removeCtagCookie(BNApplication.getInstance());
                break;
            }

            case 14: {
                removeCopidCookie(BNApplication.getInstance());
                break;
            }

            case 15: {
                Object[] args = ArgumentValidator.checkArguments(param, 1, "ACTION_CODE_REMOVE_ENTRY_COOKIE", String.class);
                removeEntryCookie(BNApplication.getInstance(), (String) args[0]);
                break;
            }

            // This is one of the two codes whose return value goes back to the caller as the
            // encoded result.
            case 17: {
                Object[] args = ArgumentValidator.checkArguments(param, 1, "ACTION_CODE_GET_ENTRY_COOKIE", String.class);
                return getEntryCookie(BNApplication.getInstance(), (String) args[0]);
            }

            // The order of cases is irrelevant to the switch; code 16 needs no arguments.
            case 16: {
                return getCtagCookie(BNApplication.getInstance());
            }
        }

        // Void actions and unrecognised codes both end here, so the caller receives a null result.
        return null;
    }

    /**
     * Exposed so that StatisticsActionProvider can register this dispatcher for the main process.
     */
    public AbstractActionService getActionDispatcher() {
        return actionDispatcher;
    }

}
