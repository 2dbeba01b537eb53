/*
 * Calls NotificationManager.areNotificationsEnabled reflectively and returns its boolean result.
 */
package com.baidu.cyvoto.push.notification;

import android.app.NotificationManager;

import java.lang.reflect.Method;

public class NotificationReflection {

    /**
     * Every failure is logged with its stack trace and rethrown as UnsupportedOperationException
     * with only the original message. This includes a null or non-boolean result and anything the
     * call throws, because the exceptions thrown inside the try reach the same catch.
     */
    public static boolean isEnabledByReflection(NotificationManager nm) {
        try {
            Method areNotificationsEnabled = NotificationManager.class.getMethod("areNotificationsEnabled");
            if (areNotificationsEnabled != null) {
                Object result = areNotificationsEnabled.invoke(nm);
                if (result != null && result instanceof Boolean) {
                    return (boolean) result;
                } else {
                    throw new UnsupportedOperationException("result is null or not boolean");
                }
            } else {
                throw new UnsupportedOperationException("areNotificationsEnabled method not found");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new UnsupportedOperationException(e.getMessage());
        }
    }
}
