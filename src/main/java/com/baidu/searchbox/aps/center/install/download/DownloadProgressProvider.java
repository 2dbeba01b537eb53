/*
 * A singleton that reads the running state and progress from PluginInstallManager. When no install
 * runs, it works out a settled state from the package's PluginGroup records. It holds only the
 * application context, and it keeps no state of its own between calls.
 */
package com.baidu.searchbox.aps.center.install.download;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;

/**
 * A package's install state as the center shows it: the running install's (10/20 downloading,
 * 11/21 installing, 12/22 paused), else from its records: 2 installed, 3 installed with an update
 * offered, 1 not installed.
 */
public class DownloadProgressProvider {
    private static DownloadProgressProvider sInstance;

    private final Context mAppContext;

    private DownloadProgressProvider(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized DownloadProgressProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadProgressProvider(context);
        }
        return sInstance;
    }

    public int getPluginState(String packageName) {
        int running = PluginInstallManager.getInstance(mAppContext).getRunningState(packageName);
        if (running != -1) {
            // A running install's state takes precedence over what the records say.
            return running;
        }
        PluginGroup group = PluginGroupManager.getPluginGroup(mAppContext, packageName);
        Plugin install = group.installPlugin;
        // An install record that is disabled or marked for removal counts as not installed.
        if (install != null && install.enable && !install.needRemove) {
            // Example: an enabled install record plus an update record gives HAS_UPDATE (3); with
            // no update record it gives INSTALLED (2).
            return group.updatePlugin != null ? PluginConstants.INSTALL_STATE_CODE_HAS_UPDATE : PluginConstants.INSTALL_STATE_CODE_INSTALLED;
        }
        return PluginConstants.INSTALL_STATE_CODE_NOT_INSTALL;
    }

    /** The running install's state only, or -1 (with fromRecords, the settled state instead). */
    public int getInstallState(String packageName, boolean fromRecords) {
        int running = PluginInstallManager.getInstance(mAppContext).getRunningState(packageName);
        // With fromRecords false the result is the running state alone, -1 when idle. With true,
        // an idle package falls back to getPluginState, which reads the running state once more.
        return running != -1 || !fromRecords ? running : getPluginState(packageName);
    }

    public PluginInstallManager.DownloadProgressData getDownloadProgress(String packageName) {
        // Null when no download has responded yet in this run, and again after the install
        // finishes.
        return PluginInstallManager.getInstance(mAppContext).getDownloadProgress(packageName);
    }
}
