package com.baidu.cyvoto.app;

import android.app.Activity;
import android.os.Looper;

import com.baidu.sapi2.PassportSDK;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Priority;

/**
 * Test isolation (a Robolectric plug-in, registered in META-INF/services): the app's classes stay
 * loaded from one test to the next, while each test has a new application.
 * After each test (as a shadow provider, whose reset comes before Robolectric's own: after those a
 * window or a dialog can no longer leave its display, and nothing posted runs), the activities that
 * the test started and left running (its homes, the pages it opened) end: each is paused, stopped and
 * destroyed through the controller that built it, from the stage where androidx.test's lifecycle
 * monitor last saw it. Left running, they stayed registered in the statics below and heard a later
 * test's changes (a city change reloaded an earlier test's homes, which laid out for ever).
 * Before each test the app's process-wide state starts as in a new process:
 * - the counts of live and shown activities (BDApplication) and the processes' states
 *   (AppStatusCalculator): an earlier test's activities end after its looper ran for the last time, so
 *   the counts never came back to 0 and the new application never heard that the app started and came
 *   to the front (it did not locate, nor refresh its config);
 * - the objects made once with an earlier test's application, with its preferences (the city, the
 *   home's version, the preferences shared between processes) or its context (the old version's
 *   locating helper), and the file provider's roots, under an earlier test's data folder: made anew
 *   on first use;
 * - the time of the last tap (the wallet's double-tap guard): the clock starts again with each test,
 *   so a tap of an earlier test could fall within half a second before a new one, which was lost.
 * - the deal page's style sheet asked once (CssManager): a request of an earlier test, whose server stopped
 *   before it answered, kept DealPageTest's page from asking.
 * - the native homes' message receivers (Messenger): an earlier test's home views heard a later home's
 *   重试 and each asked for its feed.
 * - the city's listeners (CityChangeManager) and the video's volume and orientation monitors, made with an
 *   earlier test's application, whose listeners were its homes.
 * - the pass SDK's sign-in that waits for a session (PassportSDK's, an instance field of its one object): a
 *   sign-in that an earlier test opened and left was answered by a later test's sign-in (its 登录成功 toast
 *   came over the later test's own).
 * Nothing to do before the sandbox's first test (no main looper yet: the classes are not yet used).
 */
@Priority(1)
public class ProcessStateReset implements TestEnvironmentLifecyclePlugin, ShadowProvider {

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
            {"com.baidu.cyvoto.city.CityChangeManager", "instance"},
            {"com.baidu.cyvoto.nativehome.video.e.VolumeMonitor", "instance"},
            {"com.baidu.bainuo.nativehome.video.orientation.OrientationMonitor", "instance"},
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
            Field pending = PassportSDK.class.getDeclaredField("pendingLogin");
            pending.setAccessible(true);
            pending.set(PassportSDK.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the test's activities that are not yet destroyed (one whose onCreate threw aside). */
    @Override
    public void reset(ClassTracker classTracker) {
        try {
            Field held = ShadowActivity.class.getDeclaredField("controller");
            held.setAccessible(true);
            Class<?> stage = Class.forName("androidx.test.runner.lifecycle.Stage");
            Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
                    .getMethod("getInstance").invoke(null);
            Method inStage = monitor.getClass().getMethod("getActivitiesInStage", stage);
            for (Object s : stage.getEnumConstants()) {
                String name = s.toString();
                if (name.equals("PRE_ON_CREATE") || name.equals("DESTROYED")) {
                    continue;
                }
                for (Object activity : (Collection<?>) inStage.invoke(monitor, s)) {
                    ActivityController<?> controller = (ActivityController<?>) held.get(Shadows.shadowOf((Activity) activity));
                    if (name.equals("RESUMED")) {
                        controller.pause();
                    }
                    if (!name.equals("CREATED") && !name.equals("STOPPED")) {
                        controller.stop();
                    }
                    controller.destroy();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
