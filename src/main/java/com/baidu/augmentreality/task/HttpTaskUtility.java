package com.baidu.augmentreality.task;

import android.content.Context;

import com.baidu.augmentreality.data.ARResource;

import java.util.List;

/**
 * The AR pages' entry to their background work, handed on to the TaskManager of the context.
 */
public class HttpTaskUtility {
    private static boolean sUseVolley = true;

    public static void setUseVolley(Context context, boolean useVolley) {
        sUseVolley = useVolley;
    }

    public static boolean isUseVolley() {
        return sUseVolley;
    }

    public static void doZipExtractorWork(Context context, int arType, List<ARResource> list, boolean replace,
            ActionResponseListener<List<ARResource>> listener) {
        TaskManager.getInstance(context).doZipExtractorWork(context, arType, list, replace, listener);
    }
}
