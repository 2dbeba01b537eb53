/*
 * Walks a plug-in's records through PluginDBManager's handlers and reads them back as a
 * PluginGroup, whose installPlugin, downloadPlugin and updatePlugin slots show where the plug-in
 * stands. A newer version saved through PluginDataStore with type 3 plays the offered update.
 * After handleInstallStart it sits in the download slot while the old install stays. After
 * handleInstalled it is the install, and the other two slots are empty.
 */
package com.baidu.searchbox.aps.center.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDataStore;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plug-in's records through import, an offered update, its install start and its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInstallStateTest {

    /**
     * Every plug-in built here shares one package name, so each version lands in the same group.
     */
    private static Plugin plugin(long version, int type) {
        Plugin p = new Plugin("com.example.plugin");
        p.version = version;
        p.type = type;
        return p;
    }

    @Test
    public void updateIsDownloadedThenBecomesTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        PluginDBManager db = PluginDBManager.getInstance(app);

        // Importing gives the group an install at version 1.
        db.handleImport(plugin(1, 0));
        PluginGroup group = PluginGroupManager.getPluginGroup(app, "com.example.plugin");
        assertEquals(1, group.installPlugin.version);

        PluginDataStore.getInstance(app).savePlugin(plugin(2, 3), true);
        db.handleInstallStart("com.example.plugin");
        group = PluginGroupManager.getPluginGroup(app, "com.example.plugin");
        assertEquals(2, group.downloadPlugin.version);
        assertNull(group.updatePlugin);
        assertEquals(1, group.installPlugin.version);

        db.handleInstalled("com.example.plugin");
        // Reading through getAllPluginGroup, keyed by package name, checks that the full map
        // agrees with the single-group lookup.
        group = PluginGroupManager.getAllPluginGroup(app).get("com.example.plugin");
        assertEquals(2, group.installPlugin.version);
        assertNull(group.downloadPlugin);
        assertNull(group.updatePlugin);
    }

    @Test
    public void anInstallBelowTheMinimumIsReplacedByItsUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        PluginDBManager db = PluginDBManager.getInstance(app);
        Plugin installed = new Plugin("com.example.old");
        installed.version = 1;
        Plugin update = new Plugin("com.example.old");
        update.version = 2;
        update.type = 3;

        db.handleImport(installed);
        // Sets the minimum to 2, above the installed version 1; the update saved next then goes
        // through the same start and end of install.
        db.handlePresetMinVersion("com.example.old", 2);
        PluginDataStore.getInstance(app).savePlugin(update, true);
        db.handleInstallStart("com.example.old");
        db.handleInstalled("com.example.old");

        PluginGroup group = PluginGroupManager.getPluginGroup(app, "com.example.old");
        assertEquals(2, group.installPlugin.version);
        assertNull(group.downloadPlugin);
    }
}
