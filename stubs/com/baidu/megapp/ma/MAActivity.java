package com.baidu.megapp.ma;

/**
 * Stand-in for the plug-in host's activity base (the host program that runs APK plug-ins' activities
 * is not here): the one place a plug-in process hands its activities' lives to. No plug-in activity
 * runs through this host here, so the callbacks are kept and nothing calls them.
 */
public class MAActivity extends android.app.Activity {
    private static ActivityLifecycleCallbacks sCallbacks;

    public interface ActivityLifecycleCallbacks extends android.app.Application.ActivityLifecycleCallbacks {
    }

    public static void setActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        sCallbacks = callbacks;
    }
}
