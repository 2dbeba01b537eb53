/*
 * Gates plugin loads behind an openability check and, when a plugin cannot be opened, decides what
 * happens instead. The fallback is a force-update dialog, handing the request to the host, an
 * install (started at once on Wi-Fi, after a dialog otherwise) or a disabled-plugin dialog. The
 * checked load methods call checkAndHandleBeforeLoad, which asks checkOpenable and lets the call
 * reach TargetActivator only on ACCESS. Any other code goes through handleOpenFailed, and its
 * result code is returned to the caller instead. Per-package static sets and maps, guarded by the
 * TargetActivatorProxy class monitor, suppress repeated dialogs and toasts, throttle background
 * installs and hold caller install callbacks until notifyCallbackResult drains them.
 */
package com.baidu.searchbox.aps.center.activator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.megapp.api.INewGetClassLoaderCallback;
import com.baidu.megapp.api.INewGetContextCallBack;
import com.baidu.megapp.api.INewTargetLoadedCallBack;
import com.baidu.megapp.api.TargetActivator;
import com.baidu.megapp.pm.MAPackageManager;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.base.ui.PluginActivityDialog.Builder;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.init.manager.PluginSilentInstallManager;
import com.baidu.searchbox.aps.center.install.download.DownloadProgressProvider;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.invoke.manager.PluginInvokeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so all of the mutable sets and maps below are shared across all callers
 * and threads. Each access to them in this class takes the class monitor.
 */
public final class TargetActivatorProxy {
    private static final String TAG = "TargetActivatorProxy";
    /**
     * Minimum gap in milliseconds (3,600,000) between two background install attempts for the same
     * package after the host has handled a failed open. It is static but not final, so it can be
     * reassigned.
     */
    private static long INSTALL_AFTER_HOST_EXECUTE_SUCCESS_DURING = 1000 * 60 * 60; // 1 hour
    /**
     * Package names for which a restart dialog has been started. doRestart checks and adds in one
     * locked step, so while a name stays here no second restart dialog is started for it. The
     * field is package-visible.
     */
    static Set sHasRestartDialogSet = new HashSet();
    /**
     * Package names whose install toast has already been shown. showInstallToast adds a name and
     * clearInstallToast removes it, so the toast appears at most once per package between clears.
     */
    private static Set sHasInstallToastSet = new HashSet();
    /**
     * One shared install callback per package name, created on the first install request and
     * reused for every later one. This instance is what PluginInstallManager.startInstall
     * receives.
     */
    private static Map sInstallCallbackMap = new HashMap();
    /**
     * Package name mapped to a List of caller-supplied PluginInstallCallbacks, collected by
     * getInstallCallback. notifyCallbackResult removes the list and invokes each entry once.
     */
    private static Map sInstallCallbackCache = new HashMap();
    /**
     * Read by handleOpenFailedInstallDialog: when a package is present here and the call is not a
     * host fallback, the install dialog is not shown again. The field is package-visible.
     */
    static Set sHasCancelDialogSet = new HashSet();
    /**
     * doInstallDialog returns without showing anything while the package name is present here. The
     * field is package-visible.
     */
    static Set sHasShowDialogSet = new HashSet();
    /**
     * Package name mapped to the System.currentTimeMillis() value (boxed Long) of the last
     * background install attempt. checkInstallAfterHostExecuteSuccessTime compares against it.
     */
    private static Map sHasInstallAfterHostExecuteSuccessTimeMap = new HashMap();

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private TargetActivatorProxy() {
    }

    /**
     * Returns INVOKE_CODE_SUCCESS only when checkOpenable grants ACCESS. Otherwise it returns
     * whatever handleOpenFailed produced, and by then a dialog may be showing, an install may have
     * started, or the host may have run its own handling. A null context or empty package name
     * fails at once with no side effects.
     */
    public static int checkAndHandleBeforeLoad(Context context, String packageName, int flags,
            Object[] extObjs) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return PluginConstants.INVOKE_CODE_FAILED;
        }

        // Passing true makes checkOpenable record an open with PluginInvokeManager whenever it
        // grants access.
        boolean openImmediately = true;
        int checkOpenCode = checkOpenable(context, packageName, openImmediately, flags, extObjs);
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "checkAndHandleBeforeLoad: checkOpenCode=" + checkOpenCode);
        }
        if (checkOpenCode != PluginConstants.CHECK_OPEN_CODE_ACCESS) {
            return handleOpenFailed(context, packageName, checkOpenCode, flags, extObjs);
        }
        return PluginConstants.INVOKE_CODE_SUCCESS;
    }

    /**
     * Returns true when no time is recorded for the package or more than the interval has passed.
     * Example: recorded at T; a call at T+30 min gives a difference of 1,800,000, which is not
     * greater than 3,600,000, so false; a call at T+61 min gives true.
     */
    private static boolean checkInstallAfterHostExecuteSuccessTime(String packageName) {
        long preTime = -1;
        // Only the map read is locked; the comparison below works on the copied primitive.
        synchronized (TargetActivatorProxy.class) {
            if (sHasInstallAfterHostExecuteSuccessTimeMap.containsKey(packageName)) {
                Long longValue = (Long) sHasInstallAfterHostExecuteSuccessTimeMap.get(packageName);
                if (longValue != null) {
                    preTime = longValue.longValue();
                }
            }
        }
        // A preTime of -1 means nothing was recorded, which counts as elapsed.
        if (preTime < 0 || System.currentTimeMillis() - preTime >
                INSTALL_AFTER_HOST_EXECUTE_SUCCESS_DURING) {
            return true;
        }
        return false;
    }

    /**
     * Returns CHECK_OPEN_CODE_ACCESS, CHECK_OPEN_CODE_FORCE_INSTALL or the default
     * CHECK_OPEN_CODE_DENY. Access requires a local APK on first use. On later calls it requires a
     * settled install state, a non-negative install version, no broken install and the plugin
     * package reported as installed. An empty package name yields DENY.
     */
    public static int checkOpenable(Context context, String packageName, boolean openImmediately,
            int flags, Object[] extObjs) {
        int permitOpen = PluginConstants.CHECK_OPEN_CODE_DENY;

        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "checkOpenable: packageName=" + packageName + ", openImmediately=" +
                    openImmediately + ", flag=" + flags);
        }
        if (!TextUtils.isEmpty(packageName)) {
            PluginInitManager manager = PluginInitManager.getInstance(context);
            boolean hasInited = manager.hasInited(packageName);
            // On the first query for a package, doInit runs and the answer comes from the
            // local-APK check alone. The install-state and cache checks are skipped on this path.
            if (!hasInited) {
                if (BaseConfiger.isDebug()) {
                    Log.d(TAG, "checkOpenable: has not inited!");
                }
                manager.doInit(packageName);
                boolean hasLocalApk = manager.containsLocalApk(packageName);
                if (hasLocalApk) {
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: contains local apk!");
                    }
                    if (openImmediately) {
                        //record open / use
                        PluginInvokeManager.getInstance(context).recordOpen(packageName);
                    }
                    permitOpen = PluginConstants.CHECK_OPEN_CODE_ACCESS;
                }
            }else {
                // Checked before the cache, so a plugin being installed or updated is denied even
                // if an older version is installed.
                int state = DownloadProgressProvider.getInstance(context).getInstallState(packageName, false);
                // the two INSTALLING states mean the plugin is still being installed
                if (state == PluginConstants.INSTALL_STATE_CODE_INSTALL_INSTALLING || state == PluginConstants.INSTALL_STATE_CODE_UPDATE_INSTALLING) {
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: installing, return deny!");
                    }
                    return permitOpen;
                }
                PluginCache cache = PluginCache.getInstance(packageName);
                long installVersion = cache.getInstallVersion(context);
                // A negative install version is read as nothing installed, so access is denied
                // without a force-install.
                if (installVersion < 0) {
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "checkOpenable: install version < 0");
                    }
                    return permitOpen;
                } else {
                    boolean installBroken = cache.isInstallBroken(context);
                    if (installBroken) {
                        if (BaseConfiger.isDebug()) {
                            Log.d(TAG, "checkOpenable: install broken");
                        }
                        // FORCE_INSTALL sends handleOpenFailed straight to the force-update path.
                        return PluginConstants.CHECK_OPEN_CODE_FORCE_INSTALL;
                    } else {
                        MAPackageManager packageManager = MAPackageManager.getInstance(context);
                        // The final gate is whether the plugin package manager reports the package
                        // as installed. When it does not, the default DENY is returned.
                        boolean installed = packageManager.isPackageInstalled(packageName);
                        if (installed) {
                            if (openImmediately) {
                                //record open / use
                                PluginInvokeManager.getInstance(context).recordOpen(packageName);
                            }
                            permitOpen = PluginConstants.CHECK_OPEN_CODE_ACCESS;
                        } else {
                            if (BaseConfiger.isDebug()) {
                                Log.d(TAG, "checkOpenable: megapp not install packageName=" +
                                        packageName);
                            }
                        }
                    }
                }
            }
        }

        // Reached with DENY for an empty name, a first call without a local APK, or a package the
        // plugin package manager does not report as installed.
        return permitOpen;
    }

    /**
     * Removing the name lets the next showInstallToast call for this package show its toast again.
     * An empty name is ignored.
     */
    static void clearInstallToast(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasInstallToastSet.contains(packageName)) {
                    sHasInstallToastSet.remove(packageName);
                }
            }
        }
    }

    /**
     * On Wi-Fi, installs at once with a toast. Otherwise it asks first through an install dialog
     * whose confirm listener carries the requested version and the caller's callback.
     */
    public static void doInstall(Context context, String packageName, long requestVersionCode,
                                 PluginInstallCallback callback) {
        if (CommonUtils.isWifiNetworkConnected(context)) {
            doInstallImmediatly(context, packageName, requestVersionCode, callback, true);
        }else {
            doInstallDialog(context, packageName, new InstallClickListener(packageName,
                    requestVersionCode, callback), null);
        }
    }

    /**
     * Returns early while the package is in sHasShowDialogSet. That check releases the lock before
     * the dialog is built.
     */
    public static void doInstallDialog(Context context, String packageName,
            DialogInterface.OnClickListener comfirmListener,
            DialogInterface.OnClickListener cancelListener) {
        synchronized (TargetActivatorProxy.class) {
            if (sHasShowDialogSet.contains(packageName)) {
                return;
            }
        }

        // An empty or missing install tip in the plugin cache falls back to the default content
        // string.
        String tip = PluginCache.getInstance(packageName).getInstallTip(context);
        Builder builder = new Builder();
        builder.setTitle(ResourceUtils
                .getHostStringId("aps_center_plugin_install_tip_title"));
        builder.setMessage(TextUtils.isEmpty(tip) ? context.getString(ResourceUtils
                        .getHostStringId("aps_center_plugin_install_tip_default_content"))
                        : tip);
        builder.setPositiveButton(ResourceUtils
                        .getHostStringId("aps_center_plugin_install_tip_confirm"),
                comfirmListener);
        builder.setNegativeButton(ResourceUtils
                        .getHostStringId("aps_center_plugin_install_tip_cancel"),
                cancelListener);
        // The dismiss listener is bound to this package name.
        builder.setOnDismissListener(new InstallDismissListener(packageName));
        // Shown with the application context from PluginManager, not the caller's context.
        builder.show(getAppContext());
    }

    /**
     * getInstallCallback runs before startInstall, so the caller's callback is already queued in
     * sInstallCallbackCache when the install begins. Every install shares the per-package wrapper.
     */
    static void doInstallImmediatly(Context context, String packageName, long requestVersionCode,
                                    PluginInstallCallback callback, boolean showToast) {
        PluginInstallCallback realCallback = getInstallCallback(packageName, callback,
                showToast);
        // Background installs pass false, which skips the toast entirely.
        if (showToast) {
            showInstallToast(context, packageName);
        }
        PluginInstallManager.getInstance(context)
                .startInstall(packageName, realCallback);
    }

    /**
     * The contains-check and the add happen under one lock, so concurrent callers for the same
     * package start only one restart dialog. An empty name does nothing.
     */
    public static void doRestart(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasRestartDialogSet.contains(packageName)) {
                    return;
                }
                sHasRestartDialogSet.add(packageName);
            }
            doRestartDialog(context, packageName, new RestartConfirmListener(packageName),
                    null);
        }
    }

    /**
     * Title and message both use the plugin's display name from PluginCache, falling back to an
     * empty string. The message formats that name into the restart string resource.
     */
    private static void doRestartDialog(Context context, String packageName,
            DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnClickListener cancelListener) {
        PluginCache cache = PluginCache.getInstance(packageName);
        String pluginName = cache.getName(context);
        Builder builder = new Builder();
        builder.setTitle(TextUtils.isEmpty(pluginName) ? "" : pluginName);
        builder.setMessage(String.format(context
                .getString(ResourceUtils.getHostStringId(
                        "aps_center_plugin_notification_install_need_restart_title")),
                TextUtils.isEmpty(pluginName) ? "" : pluginName));
        builder.setPositiveButton(ResourceUtils
                        .getHostStringId("aps_center_plugin_restart"),
                confirmListener);
        builder.setNegativeButton(ResourceUtils
                        .getHostStringId("aps_center_plugin_cancel"),
                cancelListener);
        // The dismiss listener is bound to this package name.
        builder.setOnDismissListener(new RestartDismissListener(packageName));
        builder.show(getAppContext());
    }

    /**
     * Application context taken from PluginManager. Every dialog and toast in this class is shown
     * with it.
     */
    static Context getAppContext() {
        return PluginManager.getAppContext();
    }

    /**
     * Maps an install status and extra code to a localized message with the package name (empty if
     * null or empty) formatted in. Example: status FAIL with NET_EXCEPTION gives the net-exception
     * text. A status that is neither SUCCESS nor FAIL yields null.
     */
    static String getFormatTextForInstallCallback(String packageName, int status, int errCode) {
        String text = null;
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        if (status == PluginConstants.INSTALL_RESULT_CODE_SUCCESS) {
            // Under SUCCESS, HAS_INSTALLED selects the already-installed text; any other code
            // selects the plain success text.
            if (errCode == PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_HAS_INSTALLED) {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_has_installed_title")),
                        packageName);
            }else {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_success_title")),
                        packageName);
            }
        }else if (status == PluginConstants.INSTALL_RESULT_CODE_FAIL) {
            if (errCode == PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_DISABLE) {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_disabled_title")),
                        packageName);
            }else if (errCode == PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_NET_EXCEPTION) {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_net_exception_title")),
                        packageName);
            }else if (errCode == PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_NO_DATA) {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_no_data_title")),
                        packageName);
            }else if (errCode == PluginConstants.INSTALL_RESULT_EXTRA_STATUS_CODE_VERSION_ERROR) {
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_version_error_title")),
                        packageName);
            }else {
                // Any FAIL extra code not matched above falls back to the generic failure text.
                text = String.format(getAppContext()
                        .getString(ResourceUtils
                                .getHostStringId(
                                        "aps_center_plugin_notification_install_failed_title")),
                        packageName);
            }
        }
        // Still null when status was neither SUCCESS nor FAIL, so callers must handle a null
        // message.
        return text;
    }

    /**
     * Queues a non-null caller callback under the package and returns the package's single shared
     * wrapper. The wrapper is created on first use with that call's showInstallResult, and later
     * values are not applied while it exists. Example: a background call (false) creates it; a
     * later user call with true reuses the false wrapper. The same callback queued twice is
     * notified twice. An empty name returns null.
     */
    private static PluginInstallCallback getInstallCallback(String packageName,
            PluginInstallCallback callback, boolean showInstallResult) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        List callbackCache = null;
        PluginInstallCallback retCallback;
        // Both maps are updated in one locked section, so a concurrent notifyCallbackResult either
        // drains this callback or leaves it for the next result.
        synchronized (TargetActivatorProxy.class) {
            if (callback != null) {
                if (sInstallCallbackCache.containsKey(packageName)) {
                    callbackCache = (List) sInstallCallbackCache.get(packageName);
                }else {
                    callbackCache = new ArrayList();
                    sInstallCallbackCache.put(packageName, callbackCache);
                }
                callbackCache.add(callback);
            }

            if (sInstallCallbackMap.containsKey(packageName)) {
                retCallback = (PluginInstallCallback) sInstallCallbackMap.get(packageName);
            }else {
                retCallback = new InstallCallbackWrapper(packageName, showInstallResult);
                sInstallCallbackMap.put(packageName, retCallback);
            }
        }
        return retCallback;
    }

    /**
     * May return null when no activator callback is available; every caller checks for that.
     */
    private static TargetActivatorCallback getTargetActivatorCallback() {
        return CenterCallbackController.getInstance(getAppContext()).getActivatorCallback();
    }

    /**
     * Runs after the host has handled a failed open, and only when a network is up and the
     * throttle interval has passed. On Wi-Fi it installs without a toast, unless the
     * silent-install manager has a manual-uninstall record for the package. Off Wi-Fi it shows the
     * install dialog only for a group that has a record and is enabled. It passes
     * handleInHost=false, so a package already in sHasCancelDialogSet gets no dialog.
     */
    private static void handleInstallAfterHostExecuteSuccess(Context context, String packageName,
            Object[] extObjs) {
        boolean networkConnected = CommonUtils.isNetworkConnected(getAppContext());
        boolean timeout = checkInstallAfterHostExecuteSuccessTime(packageName);
        if (networkConnected && timeout) {
            if (CommonUtils.isWifiNetworkConnected(context)) {
                boolean hasManualUninstallCache =
                        PluginSilentInstallManager.getInstance(context)
                                .hasCacheManualUninstall(packageName);
                if (!hasManualUninstallCache) {
                    handleOpenFailedInstallImmediatly(context, packageName, false);
                }
            }else {
                PluginGroupManager.PluginGroup pluginGroup =
                        PluginGroupManager.getPluginGroup(getAppContext(), packageName);
                if (isPluginGroupExistRecord(pluginGroup) && isPluginGroupEnable(pluginGroup)) {
                    handleOpenFailedInstallDialog(context, packageName, extObjs, false);
                }
            }
            // The time is recorded whenever the network and interval conditions held, even if
            // neither branch started anything, so the next attempt waits a full interval either
            // way.
            recordInstallAfterHostExecuteSuccessTime(packageName);
        }
    }

    /**
     * Returns INVOKE_CODE_DO_HOST_EXECUTE_AFTER_FAILED only when a host callback exists and
     * reports that it handled the request; otherwise it returns INVOKE_CODE_FAILED.
     */
    public static int handleLoadError(Context context, String packageName, Object[] extObjs) {
        TargetActivatorCallback callback = getTargetActivatorCallback();
        if (callback == null || !callback.onHandleOpenFailed(packageName, extObjs)) {
            return PluginConstants.INVOKE_CODE_FAILED;
        }
        return PluginConstants.INVOKE_CODE_DO_HOST_EXECUTE_AFTER_FAILED;
    }

    /**
     * Routing order: a force-install result goes straight to the force-update path, with the host
     * as fallback. Otherwise the host is asked first; if it handles the request, a throttled
     * background install may follow. Otherwise the out-of-host path runs with handleInHost=false,
     * since the host has already declined.
     */
    private static int handleOpenFailed(Context context, String packageName, int checkOpenCode,
                                        int flags, Object[] extObjs) {
        if (TextUtils.isEmpty(packageName)) {
            return PluginConstants.INVOKE_CODE_FAILED;
        }
        if (checkOpenCode == PluginConstants.CHECK_OPEN_CODE_FORCE_INSTALL) {
            return handleOpenFailedForce(context, packageName, flags, extObjs, true);
        }

        boolean hasHandle = handleOpenFailedInHost(context, packageName, extObjs);
        if (hasHandle) {
            handleInstallAfterHostExecuteSuccess(context, packageName, extObjs);
            return PluginConstants.INVOKE_CODE_DO_HOST_EXECUTE;
        }
        return handleOpenFailedOutHost(context, packageName, flags, extObjs, false);
    }

    /**
     * With the disable-dialog bit set in flags, it shows a disabled-plugin dialog with only a
     * negative button and returns OPEN_DISABLE_DIALOG. Without the bit, the host is tried only if
     * handleInHost is true. If neither applies, the result is FAILED.
     */
    private static int handleOpenFailedDisable(Context context, String packageName, int flags,
            Object[] extObjs, boolean handleInHost) {
        int code;
        // Bit test: any flags value with FLAG_ENABLE_DIABLE_DIALOG set selects the dialog,
        // whatever other bits are set.
        if ((PluginConstants.FLAG_ENABLE_DIABLE_DIALOG & flags) != 0) {
            Builder builder = new Builder();
            builder.setTitle(ResourceUtils
                    .getHostStringId("aps_center_plugin_disable_title"));
            builder.setMessage(ResourceUtils
                    .getHostStringId("aps_center_plugin_disable_default_content"));
            DialogInterface.OnClickListener cancelListener = new DisableCancelListener(extObjs,
                    handleInHost, packageName);
            builder.setNegativeButton(ResourceUtils
                    .getHostStringId("aps_center_plugin_disable_cancel"),
                    cancelListener);
            builder.show(getAppContext());
            code = PluginConstants.INVOKE_CODE_OPEN_DISABLE_DIALOG;
        }else if (handleInHost && handleOpenFailedInHost(context, packageName, extObjs)) {
            code = PluginConstants.INVOKE_CODE_DO_HOST_EXECUTE;
        }else {
            code = PluginConstants.INVOKE_CODE_FAILED;
        }
        return code;
    }

    /**
     * With the force-dialog bit set, it shows a force-update dialog naming the plugin and returns
     * OPEN_FORCE_DIALOG. The confirm and cancel listeners are bound to the package, and the cancel
     * listener also carries extObjs and handleInHost. Without the bit, the host is tried only if
     * handleInHost is true; otherwise the result is FAILED.
     */
    private static int handleOpenFailedForce(Context context, String packageName, int flags,
            Object[] extObjs, boolean handleInHost) {
        int code;
        if ((PluginConstants.FLAG_ENABLE_FORCE_DIALOG & flags) != 0) {
            PluginCache cache = PluginCache.getInstance(packageName);
            String pluginName = cache.getName(context);
            Builder builder = new Builder();
            builder.setTitle(ResourceUtils
                    .getHostStringId("aps_center_plugin_force_update_title"));
            builder.setMessage(String.format(context
                    .getString(ResourceUtils.getHostStringId(
                            "aps_center_plugin_force_update_content_with_name")),
                    TextUtils.isEmpty(pluginName) ? "" : pluginName));
            DialogInterface.OnClickListener comfirmListener = new ForceUpdateConfirmListener(
                    packageName);
            builder.setPositiveButton(ResourceUtils
                            .getHostStringId("aps_center_plugin_force_update_confirm"),
                    comfirmListener);
            DialogInterface.OnClickListener cancelListener = new ForceUpdateCancelListener(
                    extObjs, handleInHost, packageName);
            builder.setNegativeButton(ResourceUtils
                            .getHostStringId("aps_center_plugin_force_update_cancel"),
                    cancelListener);
            builder.show(getAppContext());
            code = PluginConstants.INVOKE_CODE_OPEN_FORCE_DIALOG;
        }else if (handleInHost && handleOpenFailedInHost(context, packageName, extObjs)) {
            code = PluginConstants.INVOKE_CODE_DO_HOST_EXECUTE;
        }else {
            code = PluginConstants.INVOKE_CODE_FAILED;
        }
        return code;
    }

    /**
     * Returns false when there is no activator callback; otherwise it returns the callback's own
     * answer.
     */
    static boolean handleOpenFailedInHost(Context context, String packageName, Object[] extObjs) {
        TargetActivatorCallback callback = getTargetActivatorCallback();
        if (callback == null) {
            return false;
        }
        return callback.onHandleOpenFailed(packageName, extObjs);
    }

    /**
     * Notifies the host if a callback exists but ignores its answer. It returns PLUGIN_INTERCEPT
     * in every case.
     */
    public static int handleOpenFailedInPlugin(String packageName, Object[] extObjs) {
        TargetActivatorCallback callback = getTargetActivatorCallback();
        if (callback != null) {
            callback.onHandleOpenFailed(packageName, extObjs);
        }
        return PluginConstants.INVOKE_CODE_PLUGIN_INTERCEPT;
    }

    /**
     * Decision order: without the FLAG_ENABLE_INSTALL bit, only the optional host fallback runs,
     * otherwise FAILED. With a network on Wi-Fi, it installs at once and shows the result. With a
     * non-Wi-Fi network, it asks through a dialog. With no network, it shows a network-error toast
     * and returns FAILED without trying the host.
     */
    private static int handleOpenFailedInstall(Context context, String packageName, int flags,
            Object[] extObjs, boolean handleInHost) {
        int code = PluginConstants.INVOKE_CODE_FAILED;
        if ((PluginConstants.FLAG_ENABLE_INSTALL & flags) == 0) {
            if (handleInHost && handleOpenFailedInHost(context, packageName, extObjs)) {
                return PluginConstants.INVOKE_CODE_DO_HOST_EXECUTE;
            }
            return code;
        } else if (CommonUtils.isNetworkConnected(getAppContext())) {
            if (CommonUtils.isWifiNetworkConnected(context)) {
                return handleOpenFailedInstallImmediatly(context, packageName, true);
            }
            return handleOpenFailedInstallDialog(context, packageName, extObjs, handleInHost);
        }else {
            String text = getAppContext().getString(ResourceUtils
                    .getHostStringId("aps_center_plugin_install_net_error"));
            CommonUtils.showToast(text, Toast.LENGTH_LONG);
            return code;
        }
    }

    /**
     * The dialog is skipped only when this is not a host fallback and the package is already in
     * sHasCancelDialogSet. In a host fallback the dialog is shown even after a cancel.
     */
    private static int handleOpenFailedInstallDialog(Context context, String packageName,
                                                     Object[] extObjs, boolean handleInHost) {
        boolean hasCancel;
        // Both listeners are built before the lock even if the dialog ends up skipped.
        DialogInterface.OnClickListener comfirmListener = new InstallDialogListener(packageName);
        DialogInterface.OnClickListener cancelListener = new InstallCancelListener(handleInHost,
                extObjs, packageName);
        synchronized (TargetActivatorProxy.class) {
            hasCancel = sHasCancelDialogSet.contains(packageName);
            if (!handleInHost && hasCancel) {
                hasCancel = true;
            }else {
                hasCancel = false;
            }
        }
        if (!hasCancel) {
            doInstallDialog(context, packageName, comfirmListener, cancelListener);
        }
        // OPEN_INSTALL_DIALOG is returned even when the dialog was skipped here or suppressed
        // inside doInstallDialog.
        return PluginConstants.INVOKE_CODE_OPEN_INSTALL_DIALOG;
    }

    /**
     * Starts the install with no caller callback and a version of -1. showInstallResult controls
     * both the toast and the flag given to a newly created shared wrapper. It returns OPEN_INSTALL
     * without waiting for the install.
     */
    public static int handleOpenFailedInstallImmediatly(Context context, String packageName,
            boolean showInstallResult) {
        doInstallImmediatly(context, packageName, -1L,
                null, showInstallResult);
        return PluginConstants.INVOKE_CODE_OPEN_INSTALL;
    }

    /**
     * A group with any install, download or update record goes to the install path. A group with
     * none of them goes to the disabled-plugin path.
     */
    private static int handleOpenFailedOutHost(Context context, String packageName, int flags,
            Object[] extObjs, boolean handleInHost) {
        PluginGroupManager.PluginGroup group = PluginGroupManager.getPluginGroup(context, packageName);
        if (isPluginGroupExistRecord(group)) {
            return handleOpenFailedInstall(context, packageName, flags, extObjs, handleInHost);
        }else if (isPluginGroupEnable(group)) {
            return handleOpenFailedInstall(context, packageName, flags, extObjs, handleInHost);
        }else {
            return handleOpenFailedDisable(context, packageName, flags, extObjs, handleInHost);
        }
    }

    /**
     * True when at least one present record (install, download or update) has enable set; absent
     * records are skipped.
     */
    private static boolean isPluginGroupEnable(PluginGroupManager.PluginGroup group) {
        if (group.installPlugin != null && group.installPlugin.enable
                || group.downloadPlugin != null && group.downloadPlugin.enable
                || group.updatePlugin != null && group.updatePlugin.enable) {
            return true;
        }
        return false;
    }

    /**
     * True when the group holds at least one of the install, download or update records.
     */
    private static boolean isPluginGroupExistRecord(PluginGroupManager.PluginGroup group) {
        if (group.installPlugin != null || group.downloadPlugin != null
                || group.updatePlugin != null) {
            return true;
        }
        return false;
    }

    /**
     * Convenience overload that always runs the openability check first.
     */
    public static int loadAndGetApplicationContext(Context caller, String targetPkgName,
                                                   INewGetContextCallBack callback, int flags,
                                                   Object[] extObjs) {
        return loadAndGetApplicationContext(caller, targetPkgName, callback, flags, extObjs, true);
    }

    /**
     * With needCheckOpenableFirst false, the gate and all its fallback handling are skipped and
     * the load is requested directly. SUCCESS reports only that TargetActivator was called; the
     * context itself is handed to the callback.
     */
    public static int loadAndGetApplicationContext(Context caller, String targetPkgName,
            INewGetContextCallBack callback, int flags, Object[] extObjs,
            boolean needCheckOpenableFirst) {
        if (needCheckOpenableFirst) {
            int code = checkAndHandleBeforeLoad(caller, targetPkgName, flags, extObjs);
            if (code != PluginConstants.INVOKE_CODE_SUCCESS) {
                return code;
            }
        }
        TargetActivator.loadAndApplicationContext(caller, targetPkgName, callback);
        return PluginConstants.INVOKE_CODE_SUCCESS;
    }

    /**
     * Convenience overload that always runs the openability check first.
     */
    public static int loadAndGetClassLoader(Context caller, String targetPkgName,
                                            INewGetClassLoaderCallback callback, int flags,
                                            Object[] extObjs) {
        return loadAndGetClassLoader(caller, targetPkgName, callback, flags, extObjs, true);
    }

    /**
     * With needCheckOpenableFirst false, the gate is skipped. SUCCESS reports only that
     * TargetActivator was called; the class loader is handed to the callback.
     */
    public static int loadAndGetClassLoader(Context caller, String targetPkgName,
            INewGetClassLoaderCallback callback, int flags, Object[] extObjs,
            boolean needCheckOpenableFirst) {
        if (needCheckOpenableFirst) {
            int code = checkAndHandleBeforeLoad(caller, targetPkgName, flags, extObjs);
            if (code != PluginConstants.INVOKE_CODE_SUCCESS) {
                return code;
            }
        }
        TargetActivator.loadAndGetClassLoader(caller, targetPkgName, callback);
        return PluginConstants.INVOKE_CODE_SUCCESS;
    }

    /**
     * An empty method name fails before any check or side effect. Otherwise the method name,
     * parameter types, arguments and LoadCallback are bundled into a ClassLoaderCallback, and the
     * gated overload is used.
     */
    public static int loadAndGetClassLoader(Context caller, String targetPkgName,
            String methodName, LoadCallback loadCallback, Class[] parameterTypes,
            Object[] args, int flags, Object[] extObjs) {
        if (TextUtils.isEmpty(methodName)) {
            return PluginConstants.INVOKE_CODE_FAILED;
        }
        ClassLoaderCallback classLoaderCallback = new ClassLoaderCallback(methodName,
                parameterTypes, args, loadCallback);
        return loadAndGetClassLoader(caller, targetPkgName, classLoaderCallback, flags,
                extObjs);
    }

    /**
     * TargetActivator is called only when the gate returns SUCCESS. Any other gate code, which may
     * mean a dialog or install was triggered, is passed back unchanged.
     */
    public static int loadTarget(Context caller, String targetPkgName,
                                 INewTargetLoadedCallBack callback, int flags,
                                 Object[] extObjs) {
        int code = checkAndHandleBeforeLoad(caller, targetPkgName, flags, extObjs);
        if (code == PluginConstants.INVOKE_CODE_SUCCESS) {
            TargetActivator.loadTarget(caller, targetPkgName, callback);
            return PluginConstants.INVOKE_CODE_SUCCESS;
        }
        return code;
    }

    /**
     * Delegates with needCheckOpenableFirst=false, which selects the RunAfterLoadCallback variant
     * below; the openability gate still runs.
     */
    public static int loadTargetAndRun(Context caller, Intent intent,
                                       int flags, Object[] extObjs) {
        return loadTargetAndRun(caller, intent, false, flags, extObjs);
    }

    /**
     * The intent must name a component, and the gate runs on that component's package whatever
     * needCheckOpenableFirst is. The flag only chooses the TargetActivator call: true uses the
     * overload taking true, and false passes a RunAfterLoadCallback.
     */
    public static int loadTargetAndRun(Context caller, Intent intent,
            boolean needCheckOpenableFirst, int flags, Object[] extObjs) {
        int code;
        if (intent == null || intent.getComponent() == null) {
            return PluginConstants.INVOKE_CODE_FAILED;
        }

        code = checkAndHandleBeforeLoad(caller, intent.getComponent().getPackageName(), flags,
                extObjs);
        if (code == PluginConstants.INVOKE_CODE_SUCCESS) {
            if (needCheckOpenableFirst) {
                TargetActivator.loadTargetAndRun(caller, intent, true);
            }else {
                TargetActivator.loadTargetAndRun(caller, intent,
                        new RunAfterLoadCallback());
            }
            return PluginConstants.INVOKE_CODE_SUCCESS;
        }
        return code;
    }

    /**
     * Gated load-and-run by package name, using a LoadTargetCallback once the gate passes.
     */
    public static int loadTargetAndRun(Context caller, String targetPkgName, int flags,
                                       Object[] extObjs) {
        int code = checkAndHandleBeforeLoad(caller, targetPkgName, flags, extObjs);
        if (code == PluginConstants.INVOKE_CODE_SUCCESS) {
            TargetActivator.loadTargetAndRun(caller, targetPkgName,
                    new LoadTargetCallback());
            return PluginConstants.INVOKE_CODE_SUCCESS;
        }
        return code;
    }

    /**
     * Removes the package's callback list under the lock, then calls each entry outside it, so
     * every queued callback fires once per drain. Callbacks queued after the removal start a fresh
     * list for the next result. The shared wrapper in sInstallCallbackMap is left in place. An
     * empty name does nothing.
     */
    static void notifyCallbackResult(String packageName, int status, String errMsg) {
        List callbackCache = null;
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sInstallCallbackCache.containsKey(packageName)) {
                    callbackCache = (List) sInstallCallbackCache.remove(packageName);
                }
            }
            if (callbackCache != null) {
                Iterator it = callbackCache.iterator();
                while (it.hasNext()) {
                    PluginInstallCallback callback = (PluginInstallCallback) it.next();
                    if (callback != null) {
                        callback.onResult(packageName, status, errMsg);
                    }
                }
            }
        }
    }

    /**
     * Stamped with the current wall-clock time, which starts a new throttle interval.
     */
    private static void recordInstallAfterHostExecuteSuccessTime(String packageName) {
        synchronized (TargetActivatorProxy.class) {
            sHasInstallAfterHostExecuteSuccessTimeMap.put(packageName,
                    System.currentTimeMillis());
        }
    }

    /**
     * The check-and-add on sHasInstallToastSet is atomic, so concurrent installs of one package
     * show a single toast. The toast shows the plugin's display name from PluginCache, or an empty
     * string when it has none.
     */
    private static void showInstallToast(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (TargetActivatorProxy.class) {
                if (sHasInstallToastSet.contains(packageName)) {
                    return;
                }
                sHasInstallToastSet.add(packageName);
            }
            PluginCache cache = PluginCache.getInstance(packageName);
            String pluginName = cache.getName(getAppContext());
            pluginName = TextUtils.isEmpty(pluginName) ? "" : pluginName;
            CommonUtils.showToast(String.format(getAppContext().getString(
                    ResourceUtils.getHostStringId(
                            "aps_center_plugin_install_toast")),
                    pluginName), Toast.LENGTH_LONG);
        }
    }
}
