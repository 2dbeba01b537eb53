/*
 * Supplies the default preferences file name, such as com.example.app_preferences, along with the
 * private file mode.
 */
package com.baidu.cyvoto.component.servicebridge.shared;

import android.content.Context;

class SharedPreferencesDefaults {
    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
    public static int getDefaultMode() {
        return Context.MODE_PRIVATE;
    }
}
