/* Stand-in for the wallet SDK base's permission helper (com.baidu.apollon, not served): Android's runtime permissions. */
package com.baidu.apollon.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionManager {
    private PermissionManager() {
    }

    public static boolean checkCallingPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static boolean checkCallingOrSelfPermission(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
        return true;
    }
}
