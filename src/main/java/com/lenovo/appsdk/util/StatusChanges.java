/*
 * Turns a task's outcome into the SDK's status value, taking into account whether the work was a
 * registration, authentication or deregistration. It also builds a lookup from SDK status values
 * to display text read from a Properties object, with a built-in default text for each key. The
 * mapping works in two stages: a switch for the business kind handles the common outcomes, and
 * every other case falls through to one shared switch.
 */
package com.lenovo.appsdk.util;

import com.lenovo.appsdk.task.AFidoTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds only static helpers and the nested business enum, so there is no instance state between
 * calls.
 */
public class StatusChanges {

    /**
     * Returns the business-specific value where one exists, otherwise the generic value from the
     * shared switch below. A null status throws NullPointerException as soon as the first switch
     * runs, because switching on a null enum reference throws.
     */
    public static AppSDKFIDOStatus statusChange(FIDOBusiness business, AFidoTask.Status status) {
        // Identity comparison is enough here because enum constants are singletons. A status with
        // no case here, such as REG with UPDATE, leaves the switch without returning and reaches
        // the shared switch, which yields UPDATE.
        if(FIDOBusiness.REG == business) {
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.REG_SUCCESS;

                case FAILED:
                    return AppSDKFIDOStatus.REG_FAILED;

                case CANCELED:
                    return AppSDKFIDOStatus.REG_CANCELED;

                case NO_MATCH:
                    return AppSDKFIDOStatus.REG_NO_MATCH;
            }

        }else if(FIDOBusiness.AUTH == business) {
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.AUTH_SUCCESS;

                case FAILED:
                    return AppSDKFIDOStatus.AUTH_FAILED;

                case CANCELED:
                    return AppSDKFIDOStatus.AUTH_CANCELED;

                case NO_MATCH:
                    return AppSDKFIDOStatus.AUTH_NO_MATCH;
            }
        }else if(FIDOBusiness.DEREG == business) {
            // Deregistration has specific values only for SUCCESS and FAILED. DEREG with CANCELED
            // reaches the shared switch and returns the generic CANCELED, and DEREG with NO_MATCH
            // matches nothing there and ends at the default, FAILED.
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.DEREG_SUCCESS;

                case FAILED:
                    return AppSDKFIDOStatus.DEREG_FAILED;
            }
        }else{
            // This branch is taken only when business is null, since the three enum constants are
            // all tested above. A null business with NO_MATCH has no case here or below, so it
            // returns FAILED.
            switch (status) {
                case SUCCESS:
                    return AppSDKFIDOStatus.SUCCESS;

                case FAILED:
                    return AppSDKFIDOStatus.FAILED;

                case CANCELED:
                    return AppSDKFIDOStatus.CANCELED;
            }
        }

        // Every status a business switch did not return for ends up here. CANCELED is listed again
        // so that DEREG cancellations still map to CANCELED rather than to the default.
        switch (status) {
            case CANCELED:
                return AppSDKFIDOStatus.CANCELED;

            case UPDATE:
                return AppSDKFIDOStatus.UPDATE;

            case NETWORK_TIMEOUT:
                return AppSDKFIDOStatus.NETWORK_TIMEOUT;

            case INCORRECT_ORIGIN:
                return AppSDKFIDOStatus.INCORRECT_ORIGIN;

            case NOT_COMPATIBLE:
                return AppSDKFIDOStatus.NOT_COMPATIBLE;

            case APP_NOT_FOUND:
                return AppSDKFIDOStatus.APP_NOT_FOUND;

            case TRANSACTION_ERROR:
                return AppSDKFIDOStatus.TRANSACTION_ERROR;

            case TSI_ERROR:
                return AppSDKFIDOStatus.TSI_ERROR;

            case WAIT_USER_ACTION:
                return AppSDKFIDOStatus.WAIT_USER_ACTION;

            case PROTOCOL_ERROR:
                return AppSDKFIDOStatus.PROTOCOL_ERROR;

            case INSECURE_TRANSPORT:
                return AppSDKFIDOStatus.INSECURE_TRANSPORT;

            case NOT_INSTALLED:
                return AppSDKFIDOStatus.NOT_INSTALLED;

            case INSTALLED:
                return AppSDKFIDOStatus.INSTALLED;

            // Any status without its own case above becomes the generic FAILED, so the method
            // never returns null.
            default:
                return AppSDKFIDOStatus.FAILED;
        }
    }

    /**
     * Each call creates a new map, so callers can change the result without affecting other
     * callers.
     */
    public static Map<AppSDKFIDOStatus, String> processProp() {
        Properties prop = new Properties();
        // HashMap rounds the requested capacity of 33 up to a 64-slot table with a resize
        // threshold of 48. The 35 entries below therefore fit without a resize.
        Map<AppSDKFIDOStatus, String> statusMap = new HashMap<AppSDKFIDOStatus, String>(33);
        // Entries are added only when prop holds at least one property. Otherwise the map is
        // returned with no entries at all.
        if (prop.size() != 0) {
            // Each key is the enum constant's name. getProperty returns the stored text for that
            // key and falls back to the second argument when the key is absent.
            statusMap.put(AppSDKFIDOStatus.SUCCESS, prop.getProperty("SUCCESS","\u951f\u7f34\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.REG_SUCCESS, prop.getProperty("REG_SUCCESS","\u951f\u65a4\u62f7\u901a\u951f\u7f34\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.AUTH_SUCCESS, prop.getProperty("AUTH_SUCCESS","\u951f\u65a4\u62f7\u8bc1\u951f\u7f34\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.DEREG_SUCCESS, prop.getProperty("DEREG_SUCCESS","\u951f\u622a\u95ed\u6210\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.CHECK_SUCCESS, prop.getProperty("CHECK_SUCCESS","\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.FAILED, prop.getProperty("FAILED","\u5931\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.REG_FAILED, prop.getProperty("REG_FAILED","\u951f\u65a4\u62f7\u901a\u951f\u7f34\u7678\u62f7"));
            statusMap.put(AppSDKFIDOStatus.AUTH_FAILED, prop.getProperty("AUTH_FAILED","\u951f\u65a4\u62f7\u8bc1\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e"));
            statusMap.put(AppSDKFIDOStatus.DEREG_FAILED, prop.getProperty("DEREG_FAILED","\u951f\u622a\u618b\u62f7\u5931\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.CHECK_FAILED, prop.getProperty("CHECK_FAILED","\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u951f\ufffd"));
            statusMap.put(AppSDKFIDOStatus.CANCELED, prop.getProperty("CANCELED","\u53d6\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.REG_CANCELED, prop.getProperty("REG_CANCELED","\u951f\u65a4\u62f7\u901a\u5931\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.AUTH_CANCELED, prop.getProperty("AUTH_CANCELED","\u951f\u65a4\u62f7\u8bc1\u5931\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.NO_MATCH, prop.getProperty("NO_MATCH","\u951f\u65a4\u62f7\u5339\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.REG_NO_MATCH, prop.getProperty("REG_NO_MATCH","\u951f\u77eb\u4f19\u62f7\u6ce8\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u951f\u7ed3\u4ea4\u951f\u65a4\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.AUTH_NO_MATCH, prop.getProperty("AUTH_NO_MATCH","\u6307\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7f3a\u5931"));
            statusMap.put(AppSDKFIDOStatus.INSTALLED, prop.getProperty("INSTALLED","\u652f\u951f\u65a4\u62f7\u6307\u951f\u72e1\u51e4\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.NOT_INSTALLED, prop.getProperty("NOT_INSTALLED","\u951f\u65a4\u62f7\u652f\u951f\u65a4\u62f7\u6307\u951f\u72e1\u51e4\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.NETWORK_TIMEOUT, prop.getProperty("NETWORK_TIMEOUT","\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u72b6\u6001\u951f\u94f0\u5321\u62f7\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.APP_NOT_FOUND, prop.getProperty("APP_NOT_FOUND","\u5e94\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6743\u5931\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.NOT_INITFIDO, prop.getProperty("NOT_INITFIDO","\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.ERROR_FIDOCONFIG, prop.getProperty("ERROR_FIDOCONFIG","\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.NOT_SETFIDOCONFIG, prop.getProperty("NOT_SETFIDOCONFIG",""));
            statusMap.put(AppSDKFIDOStatus.NOT_PARAMERROR, prop.getProperty("NOT_PARAMERROR","\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, prop.getProperty("MFAS_RESPONSE_IS_NULL","\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.PROTOCOL_ERROR, prop.getProperty("PROTOCOL_ERROR","\u6307\u951f\u72e1\u51e4\u62f7\u951f\u4eca\u4e0d\u5321\u62f7\u951f\u65a4\u62f7"));
            statusMap.put(AppSDKFIDOStatus.INCORRECT_ORIGIN, prop.getProperty("INCORRECT_ORIGIN",""));
            statusMap.put(AppSDKFIDOStatus.INCOMPLETE_INF, prop.getProperty("INCOMPLETE_INF",""));
            statusMap.put(AppSDKFIDOStatus.NOT_COMPATIBLE, prop.getProperty("NOT_COMPATIBLE",""));
            statusMap.put(AppSDKFIDOStatus.TRANSACTION_ERROR, prop.getProperty("TRANSACTION_ERROR",""));
            statusMap.put(AppSDKFIDOStatus.TSI_ERROR, prop.getProperty("TSI_ERROR",""));
            statusMap.put(AppSDKFIDOStatus.TOKENINFO_IS_NULL, prop.getProperty("TOKENINFO_IS_NULL",""));
            statusMap.put(AppSDKFIDOStatus.UPDATE, prop.getProperty("UPDATE",""));
            statusMap.put(AppSDKFIDOStatus.WAIT_USER_ACTION, prop.getProperty("WAIT_USER_ACTION",""));
            statusMap.put(AppSDKFIDOStatus.INSECURE_TRANSPORT, prop.getProperty("INSECURE_TRANSPORT",""));
        }
        return statusMap;
    }

    /**
     * Selects which business-specific switch statusChange uses. A null value is also accepted and
     * takes the generic branch.
     */
    public enum FIDOBusiness {
        REG,
        AUTH,
        DEREG
    }

}
