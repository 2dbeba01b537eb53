package com.baidu.cyvoto.app;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test isolation (a Robolectric plug-in, registered in META-INF/services): the app's classes stay
 * loaded from one test to the next, while each test has a new application. Before each test the
 * app's process-wide state starts as in a new process:
 * - the counts of live and shown activities (BDApplication) and the processes' states
 *   (AppStatusCalculator): an earlier test's activities are never destroyed, so the new application
 *   never heard that the app started and came to the front (it did not locate, nor refresh its config);
 * - the objects made once with an earlier test's application, with its preferences (the city, the
 *   home's version, the preferences shared between processes) or its context (the old version's
 *   locating helper), and the file provider's roots, under an earlier test's data folder: made anew
 *   on first use;
 * - the time of the last tap (the wallet's double-tap guard): the clock starts again with each test,
 *   so a tap of an earlier test could fall within half a second before a new one, which was lost.
 * - the deal page's style sheet asked once (CssManager): a request of an earlier test, whose server stopped
 *   before it answered, kept DealPageTest's page from asking.
 * - the native homes' message receivers (Messenger): an earlier test's home views, never destroyed, heard a
 *   later home's 重试 and each asked for its feed.
 * Nothing to do before the sandbox's first test (no main looper yet: the classes are not yet used).
 */
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin {

    /** The static fields (class, name) that start again: a count or time at 0, a flag off, a map empty, an object not yet made. */
    private static final String[][] FIELDS = {
            {"com.baidu.bainuolib.app.BDApplication", "liveCounter"},
            {"com.baidu.bainuolib.app.BDApplication", "activeCounter"},
            {"com.baidu.bainuolib.sandbox.context.AppStatusCalculator", "instance"},
            {"com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager", "shared"},
            {"com.baidu.cyvoto.city.CityPreferences", "instance"},
            {"com.baidu.cyvoto.app.BNApplication", "preference"},
            {"com.alvatix.activity.MainActivity", "helper"},
            {"com.baidu.apollon.utils.CheckUtils", "lastClick"},
            {"android.support.v4.content.FileProvider", "sCache"},
            {"com.baidu.cyvoto.tuandetail.controller.CssManager", "cssRequested"},
            {"com.baidu.cyvoto.nativehome.internal.Messenger", "receivers"},
    };

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return;
        }
        try {
            for (String[] f : FIELDS) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    field.set(null, false);
                } else if (field.getType() == int.class || field.getType() == long.class) {
                    field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
                } else if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
