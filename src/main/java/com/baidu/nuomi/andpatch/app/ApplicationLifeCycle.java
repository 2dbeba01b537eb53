package com.baidu.nuomi.andpatch.app;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The real application that the shell application (loaded before any patch) creates by name and
 * hands its lifecycle calls on to.
 */
public interface ApplicationLifeCycle {

    void onBaseContextAttached(Context base);

    void onCreate();

    void onTerminate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);
}
