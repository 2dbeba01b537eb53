/*
 * Tests the plugin host's loading and its service proxy under Robolectric. The first test installs
 * one package, asks to load it and a missing one, then runs the main looper so load callbacks
 * arrive. It checks that loaded state follows load and unload. The second test loads the package,
 * then sends an intent naming a plugin service class and package to a proxy service. It checks
 * through a shared static call log that the proxy created and started that service and returned
 * its start mode.
 */
package com.baidu.megapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.megapp.api.TargetActivator;
import com.baidu.megapp.ma.MAService;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.megapp.proxy.service.ServiceProxyExt1;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginHostTest {

    /**
     * The log is static because the plugin service instance is created by the proxy, not by the
     * test; the second test clears it before each run.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records its lifecycle calls in the log: onCreate logs the target package, and onStartCommand
     * logs the intent's "word" extra.
     */
    public static class EchoPluginService extends MAService {
        @Override
        public void onCreate() {
            calls.add("create " + getTargetPackageName());
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            calls.add("start " + intent.getStringExtra("word"));
            // 2 is Service.START_NOT_STICKY; the test checks that the proxy hands this value back
            // unchanged.
            return 2;
        }
    }

    @Test
    public void anInstalledPluginLoadsAndAnswersTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        MAPackageManager.getInstance(app).addPackage("com.example.echo");
        List<String> loaded = new ArrayList<>();

        // The callbacks only add to the list; they run when the main looper is idled below.
        TargetActivator.loadTarget(app, "com.example.echo", (status, pkg) -> loaded.add(status + " " + pkg));
        TargetActivator.loadTarget(app, "com.example.missing", (status, pkg) -> loaded.add(status + " " + pkg));
        shadowOf(Looper.getMainLooper()).idle();

        // Only one callback arrived: the missing package produced none at all, rather than a
        // failure status.
        assertEquals(1, loaded.size());
        assertEquals(TargetActivator.STATUS_CODE_SUCCESS + " com.example.echo", loaded.get(0));
        assertTrue(TargetActivator.isTargetLoaded("com.example.echo"));
        assertFalse(TargetActivator.isTargetLoaded("com.example.missing"));

        TargetActivator.unLoadTarget("com.example.echo");
        assertFalse(TargetActivator.isTargetLoaded("com.example.echo"));
    }

    @Test
    public void aProxyServiceRunsTheLoadedPluginsService() {
        Application app = RuntimeEnvironment.getApplication();
        MAPackageManager.getInstance(app).addPackage("com.example.echo");
        TargetActivator.loadAndGetClassLoader(app, "com.example.echo", true);
        Intent intent = new Intent(app, ServiceProxyExt1.class)
                .putExtra("megapp_extra_target_service", EchoPluginService.class.getName())
                .putExtra("megapp_extra_target_pacakgename", "com.example.echo")
                .putExtra("word", "hi");
        // Cleared right before the proxy runs, so index 0 and index 1 are this run's create and
        // start.
        calls.clear();

        // onStartCommand is called directly on the created proxy with the same intent, and its
        // return value is the mode asserted below.
        int mode = Robolectric.buildService(ServiceProxyExt1.class, intent).create().get().onStartCommand(intent, 0, 1);

        assertEquals(2, mode);
        assertEquals("create com.example.echo", calls.get(0));
        assertEquals("start hi", calls.get(1));
    }
}
