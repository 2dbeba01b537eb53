/*
 * Checks through the app-ops service whether this app's uid and package may post notifications. It
 * reaches checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection, and the answer is
 * true only for MODE_ALLOWED.
 */
package com.baidu.cyvoto.push.notification;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class AppOpsChecker {
    public static boolean isOpAllowed(Context context) {
        AppOpsManager appOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod
                    = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored and only the op code is
            // read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable e) {
            // Any reflection or service failure surfaces as UnsupportedOperationException carrying
            // only the cause's message.
            throw new UnsupportedOperationException(e.getMessage());
        }
    }
}
