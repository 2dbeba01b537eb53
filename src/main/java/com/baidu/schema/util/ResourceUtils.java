/*
 * Looks up an Android resource id by name and type in the app's own package, using the context
 * from SchemeEnvironment. Returns -1 when there is no context, while getIdentifier itself returns
 * 0 for an unknown name.
 */
package com.baidu.schema.util;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.schema.SchemeEnvironment;

public class ResourceUtils {

    public static int getResourceId(String name, String target) {
        Context context = SchemeEnvironment.getContext();

        int id = -1;
        if (context != null) {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            id = resources.getIdentifier(name, target, packageName);
        }
        return id;
    }


}
