/* Stand-in for Baidu's DuMix AR SDK (see com.baidu.ar.ARFragment): the SDK's resources registered per host package. */
package com.baidu.ar.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Res {
    private static final Set<String> PACKAGES = new HashSet<String>();

    public static synchronized void addResource(Context context) {
        PACKAGES.add(context.getPackageName());
    }

    public static synchronized void removeResource(String packageName) {
        PACKAGES.remove(packageName);
    }

    public static synchronized boolean hasResource(String packageName) {
        return PACKAGES.contains(packageName);
    }
}
