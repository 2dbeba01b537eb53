package com.baidu.cyvoto.component.common;

import android.content.Context;

/**
 * Looks up the component module's resources by name in the app's package. Returns 0 when no such
 * resource exists.
 */
public class ResourceUtil {

    public static int getResourceId(String name, String type) {
        Context context = EnvInfo.getContext();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
