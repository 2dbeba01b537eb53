/*
 * Reports whether notifications are enabled by delegating to one checker, picked once per process
 * from the SDK level. API 24 and up call NotificationManager.areNotificationsEnabled through
 * NotificationReflection, and API 19 to 23 ask app ops through AppOpsChecker. Lower levels throw,
 * so callers must handle UnsupportedOperationException on every path.
 */
package com.baidu.cyvoto.push.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChecker {
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private static Checker checker;

    static {
        // The branches test the newest level first, so a device gets the checker for the highest
        // level it reaches. API 14 to 18 get Api14Checker, which inherits LegacyChecker's throw
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checker = new Api24Checker();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            checker = new Api19Checker();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            checker = new Api14Checker();
        } else {
            checker = new LegacyChecker();
        }
    }

    public static NotificationChecker create(Context context) {
        return new NotificationChecker(context);
    }

    /**
     * The notification manager is looked up once here and passed to the checker on each query,
     * though only the API 24 checker reads it.
     */
    private NotificationChecker(Context context) {
        mContext = context;
        mNotificationManager
                = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean areNotificationsEnabled() {
        return checker.isEnabled(mContext, mNotificationManager);
    }

    interface Checker {
        boolean isEnabled(Context context,NotificationManager nm);
    }

    static class Api24Checker extends Api19Checker {

        @Override
        public boolean isEnabled(Context context,NotificationManager nm) {
            return NotificationReflection.isEnabledByReflection(nm);
        }
    }

    static class Api19Checker extends Api14Checker {

        @Override
        public boolean isEnabled(Context context,NotificationManager nm) {
            return AppOpsChecker.isOpAllowed(context);
        }
    }

    static class Api14Checker extends LegacyChecker {
    }

    static class LegacyChecker implements Checker {

        @Override
        public boolean isEnabled(Context context,NotificationManager nm) {
            throw new UnsupportedOperationException("can not get notification toggle below API 19");
        }
    }
}
