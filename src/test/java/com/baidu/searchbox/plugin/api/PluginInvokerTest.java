/*
 * Drives PluginInvoker through three lookups that find nothing: a package that was never
 * registered, a registered package asked for a method it lacks, and host calls that return
 * nothing. One plug-in is recorded both in the plug-in database (version 3) and in the package
 * manager, so the second call gets as far as the method lookup. The answers may arrive through the
 * main looper, so it is drained before they are read.
 */
package com.baidu.searchbox.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The invoker's lookups: a plug-in that cannot open, a method it lacks, an ability the host lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInvokerTest {

    @Test
    public void aPluginCallThatFindsNothingAnswersWhy() {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.init(app);
        Plugin plugin = new Plugin("com.example.invoked");
        plugin.version = 3;
        // The imported record and the installed package together are what let the "close" call
        // below get past loading and fail only on the method name.
        PluginDBManager.getInstance(app).handleImport(plugin);
        MAPackageManager.getInstance(app).addPackage("com.example.invoked");
        List<String> answers = new ArrayList<>();

        // For the unknown package only "not 0" is asserted, so any nonzero failure code passes.
        PluginInvoker.invokePlugin(app, "com.example.unknown", "com.example.unknown.Entry.open", null, null, null,
                (code, result) -> answers.add("unknown " + code), null, 0, null);
        PluginInvoker.invokePlugin(app, "com.example.invoked", "com.example.invoked.Entry.close", null, null,
                null, (code, result) -> answers.add("close " + code), null, 0, null);
        // Runs any callbacks posted to the main looper; without this the list could still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer per call, in the order the calls were made.
        assertEquals(2, answers.size());
        assertNotEquals("unknown 0", answers.get(0));
        assertEquals("close " + PluginInvoker.RESULT_METHOD_NOT_FOUND, answers.get(1));
        // Both host calls must return null: one with ability number 9, one naming a method that
        // does not exist.
        assertNull(PluginInvoker.invokeHost(9, "getBoxAccount", new Class[0], new Object[0], "com.cyvoto.plugin.movie"));
        assertNull(PluginInvoker.invokeHost(2, "noSuchMethod", new Class[0], new Object[0], "com.cyvoto.plugin.movie"));
    }
}
