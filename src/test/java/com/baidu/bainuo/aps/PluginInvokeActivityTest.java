/*
 * Robolectric test that registers an echo plug-in in the plug-in database and the package manager,
 * then builds the invoke activity from an intent naming the package, a method on this class,
 * URL-encoded parameters and a caller. After draining the main looper, it checks two things: that
 * the static echo method recorded the decoded parameters, and that the activity is finishing. The
 * static calls list is the only channel between the invoked method and the assertion.
 */
package com.baidu.bainuo.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.center.db.manager.PluginDBManager;
import com.baidu.searchbox.plugin.api.InvokeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The invoke page: its link's method of an installed plug-in runs with the link's (encoded) parameters, then it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInvokeActivityTest {

    /**
     * Static so that echo, which the page invokes by its class-qualified name, can reach it; the
     * test reads only the first entry.
     */
    static final List<String> calls = new ArrayList<>();

    /** A plug-in's method, as the invoker calls it. */
    public static String echo(Context context, String from, String params, InvokeListener[] listeners) {
        // Joins caller and parameters with a colon, the exact form the assertion compares against.
        calls.add(from + ":" + params);
        return params;
    }

    @Test
    public void theLinksMethodRunsAndThePageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The plug-in is registered in both the plug-in database (with a version) and the package
        // manager before the page is built.
        PluginManager.init(app);
        Plugin plugin = new Plugin("com.example.echo");
        plugin.version = 1;
        PluginDBManager.getInstance(app).handleImport(plugin);
        MAPackageManager.getInstance(app).addPackage("com.example.echo");
        // params is percent-encoded with '+' for a space and params_encoded is "1"; the assertion
        // expects %3D to come back as '=' and '+' as a space.
        Intent link = new Intent("com.baidu.searchbox.plugin.action.INVOKE")
                .putExtra("package_name", "com.example.echo")
                .putExtra("method_name", PluginInvokeActivityTest.class.getName() + ".echo")
                .putExtra("params", "city%3D%E5%8C%97%E4%BA%AC+today").putExtra("params_encoded", "1")
                .putExtra("from", "home");

        PluginInvokeActivity page = Robolectric.buildActivity(PluginInvokeActivity.class, link).setup().get();
        // Runs the work the page posted during setup before the assertions read its results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("home:city=北京 today", calls.get(0));
        assertTrue(page.isFinishing());
    }
}
