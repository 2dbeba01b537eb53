/*
 * Shows a plug-in centre page with an installed section and a not-installed section. Each section
 * is filled from plug-in groups and from extra items that the host's UI callback supplies. Resume,
 * a server update, or a whole-list message starts a background read of all four lists. The result
 * is then posted to the main thread, which creates or updates one cached row view per key and
 * rebuilds the page from those rows. Handlers registered with PluginCenterDataManager and
 * CenterUiManager push per-row download, install, pause, net and icon changes. Each change finds
 * its row in the shared map under the activity's lock. onDestroy marks the page dead and
 * unregisters every handler and listener.
 */
package com.baidu.searchbox.aps.center.ui.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager;
import com.baidu.searchbox.aps.base.manager.PluginGroupManager.PluginGroup;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;
import com.baidu.searchbox.aps.center.callback.CenterCallbackController;
import com.baidu.searchbox.aps.center.callback.UICallback;
import com.baidu.searchbox.aps.center.callback.UICallback.CommonCmd;
import com.baidu.searchbox.aps.center.callback.UICallback.CommonCmd.OnClickListener;
import com.baidu.searchbox.aps.center.callback.UICallback.ListItem;
import com.baidu.searchbox.aps.center.callback.UICallback.PageType;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.install.download.DownloadProgressProvider;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager.UpdateListener;
import com.baidu.searchbox.aps.center.ui.ActionBarBaseActivity;
import com.baidu.searchbox.aps.center.ui.CenterUiManager;
import com.baidu.searchbox.aps.center.ui.PluginIconLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginCenterActivity extends ActionBarBaseActivity {

    private static final String TAG = "PluginCenterActivity";
    /**
     * Prefix for the map keys of host extra items, so that an item with id 7 is stored as "ex_7"
     * alongside plug-in package names.
     */
    private static final String EX_TAG = "ex_";

    /**
     * Maps a package name, or an "ex_"-prefixed extra-item id, to its row view. Rows persist
     * across refreshes and are only re-attached. Every read and write is done while synchronized
     * on the activity, because rows are created on the main thread and the set of keys is read on
     * the main thread too.
     */
    private Map mPluginListItemViewMap;
    private LinearLayout mRoot;
    /**
     * Created in onCreate on the main thread, so runnables that the refresh task posts here run on
     * the main thread.
     */
    Handler mHandler;
    /**
     * Set in onDestroy so that a refresh result still posted to mHandler is dropped instead of
     * touching a destroyed page.
     */
    boolean mDestroyed;
    /**
     * Kept in a field so that clearListener removes the same instance that initListener added.
     */
    private UpdateListener mUpdateListener = new PluginUpdateListener(this);

    /**
     * Passes null to each manager so that no more row, list or icon messages reach this activity
     * after it is destroyed.
     */
    private void clearHandler() {
        PluginCenterDataManager.getInstance(this).setRefreshPluginListHandler(null);
        CenterUiManager.getInstance(this).setHandler(null);
        PluginCenterDataManager.getInstance(this).setRefreshPluginListItemHandler(null);
    }

    private void clearListener() {
        PluginNetManager.getInstance(this).removeUpdateListener(mUpdateListener);
    }

    /**
     * Detaches each row's state listener, pairing with the registerStateListener call made when
     * each row was created. The map itself is left filled.
     */
    private void clearView() {
        synchronized (this) {
            Set s = mPluginListItemViewMap.keySet();
            if (s != null) {
                for (Object packageName : s) {
                    PluginCenterListItemView v = (PluginCenterListItemView)mPluginListItemViewMap
                            .get(packageName);
                    if (v != null) {
                        v.unregisterStateListener();
                    }
                }
            }
        }
    }

    final List getExtraInstalledList() {
        UICallback uiCallback = CenterCallbackController.getInstance(this).getUICallback();
        return uiCallback == null ? null : uiCallback.getExtraInstalledListItems(this);
    }

    final List getExtraUninstalledList() {
        UICallback uiCallback = CenterCallbackController.getInstance(this).getUICallback();
        return uiCallback == null ? null : uiCallback.getExtraUninstalledListItems(this);
    }

    /**
     * Runs on the refresh thread. A group is kept only when all of these hold: its package is not
     * filtered; it has been initialised; and its installed plug-in exists, is enabled, is visible
     * and is not marked for removal. The result is keyed by package name.
     */
    final Map getInstalledList() {
        Map installedList = new HashMap();
        Map pluginGroups = PluginGroupManager.getAllPluginGroup(this);
        if (pluginGroups != null) {
            Set set = pluginGroups.keySet();
            if (set != null && set.size() != 0) {
                for (Object object : set) {
                    String packageName = (String)object;
                    if (!inFilterList(packageName)) {
                        PluginGroup cur = (PluginGroup)pluginGroups.get(packageName);
                        if (cur != null
                                && PluginInitManager.getInstance(this).hasInited(packageName)) {
                            if (cur.installPlugin != null && cur.installPlugin.enable
                                    && cur.installPlugin.visible && !cur.installPlugin.needRemove) {
                                if (BaseConfiger.isDebug()) {
                                    Log.d(TAG, "getInstalledList: " + cur.installPlugin.toString());
                                }
                                installedList.put(packageName, cur);
                            }
                        }
                    }
                }
            }
        }
        return installedList;
    }

    /**
     * Takes only groups without a usable install: the installed plug-in is missing, disabled, or
     * marked for removal. Such a group is listed if its download plug-in, or failing that its
     * update plug-in, is enabled, visible and not marked for removal. An installed plug-in that is
     * enabled and kept but invisible fails both methods, so its group is in neither list.
     */
    final Map getUninstalledList() {
        Map uninstalledList = new HashMap();
        Map pluginGroups = PluginGroupManager.getAllPluginGroup(this);
        if (pluginGroups != null) {
            Set set = pluginGroups.keySet();
            if (set != null && set.size() != 0) {
                for (Object object : set) {
                    String packageName = (String)object;
                    if (!inFilterList(packageName)) {
                        PluginGroup cur = (PluginGroup)pluginGroups.get(packageName);
                        if (cur != null
                                && PluginInitManager.getInstance(this).hasInited(packageName)) {
                            if (cur.installPlugin == null || !cur.installPlugin.enable
                                    || cur.installPlugin.needRemove) {
                                if (cur.downloadPlugin != null && cur.downloadPlugin.enable
                                        && cur.downloadPlugin.visible && !cur.downloadPlugin.needRemove) {
                                    uninstalledList.put(packageName, cur);
                                } else if (cur.updatePlugin != null && cur.updatePlugin.enable
                                        && cur.updatePlugin.visible && !cur.updatePlugin.needRemove) {
                                    uninstalledList.put(packageName, cur);
                                }
                            }
                        }
                    }
                }
            }
        }
        return uninstalledList;
    }

    /**
     * A null or empty name is never filtered. The filter set is re-read from the UI callback on
     * every call, so changes to it take effect on the next refresh.
     */
    private boolean inFilterList(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            UICallback uiCallback = CenterCallbackController.getInstance(this).getUICallback();
            if (uiCallback != null) {
                Set filterList = uiCallback.getFilterList();
                if (filterList != null && filterList.contains(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The three handlers run on the main looper, so the refresh methods they call may touch views
     * directly. Each one is registered with the manager that sends its messages.
     */
    private void initHandler() {
        mHandler = new Handler();
        Handler H = new PluginListRefreshHandler(this, Looper.getMainLooper());
        PluginCenterDataManager.getInstance(this).setRefreshPluginListHandler(H);
        H = new PluginHandlerBinder(this, Looper.getMainLooper());
        CenterUiManager.getInstance(this).setHandler(H);
        H = new PluginItemRefreshHandler(this, Looper.getMainLooper());
        PluginCenterDataManager.getInstance(this).setRefreshPluginListItemHandler(H);
    }

    private void initListener() {
        PluginNetManager.getInstance(this).addUpdateListener(mUpdateListener);
    }

    /**
     * Needs setContentView to have run, because the item zone lives inside the wrapped layout.
     */
    private void initView() {
        mRoot = (LinearLayout)findViewById(ResourceUtils.getHostIdId("aps_center_item_zone"));
    }

    /**
     * The row is looked up under the lock and updated outside it. A package with no row yet is
     * ignored, which is also the case for rows the page has not built. The progress and speed
     * values are passed straight to the row.
     */
    final void refreshDownloadState(String packageName, int progress, int speed) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
        }
        if (itemView != null) {
            itemView.setItemState(ItemState.DOWNLOADING);
            itemView.updateProgress(progress, speed);
        }
    }

    /**
     * Extra rows have no provider state, so the state comes from the section alone. An installed
     * item shows OPEN when it has an open listener and ENTER otherwise. An item in the
     * not-installed section always shows INSTALL.
     */
    private void refreshExtraPluginListItemView(ListItem listItem, PluginCenterListItemView itemView,
                                                boolean installed) {
        if (installed) {
            if (listItem.openListener != null) {
                itemView.setItemState(ItemState.OPEN);
            } else {
                itemView.setItemState(ItemState.ENTER);
            }
        } else {
            itemView.setItemState(ItemState.INSTALL);
        }
    }

    /**
     * The icon URL is taken from the installed plug-in first, then the download plug-in, then the
     * update plug-in. Extra rows have a null group, so for them the loader gets a null URL
     * together with the row's key.
     */
    final void refreshIcon(String packageName) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
        }
        if (itemView != null) {
            PluginGroup group = itemView.getGroup();
            String iconUrl = null;
            if (group != null) {
                if (group.installPlugin != null) {
                    iconUrl = group.installPlugin.iconUrl;
                } else if (group.downloadPlugin != null) {
                    iconUrl = group.downloadPlugin.iconUrl;
                } else if (group.updatePlugin != null) {
                    iconUrl = group.updatePlugin.iconUrl;
                }
            }
            itemView.setIconAndRefresh(
                    PluginIconLoader.getIcon(this, iconUrl, packageName));
        }
    }

    /**
     * Like the download refresh, but it only switches a known row to INSTALLING.
     */
    final void refreshInstallState(String packageName) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
        }
        if (itemView != null) {
            itemView.setItemState(ItemState.INSTALLING);
        }
    }

    final void refreshNetState(String packageName) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
        }
        if (itemView != null) {
            itemView.setItemState(ItemState.NET);
        }
    }

    /**
     * Same lookup as the download refresh, but the row shows PAUSE while still reporting the last
     * progress and speed.
     */
    final void refreshPauseState(String packageName, int progress, int speed) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
        }
        if (itemView != null) {
            itemView.setItemState(ItemState.PAUSE);
            itemView.updateProgress(progress, speed);
        }
    }

    /**
     * @param installedMap   map中的value为PluginGroup
     */
    final void refreshPluginList(Map installedMap, Map uninstalledMap,
                                 List extraInstalledList, List extraUninstalledList) {
        // Rows are cached views, so removing them all and adding them back reorders the page
        // without rebuilding rows. Within a section, rows follow the map's key iteration order and
        // then the list order.
        mRoot.removeAllViews();
        // A section header is added when either its map or its extra list is non-empty. Both may
        // be empty, and then the page shows no header for that section.
        if (installedMap != null && installedMap.size() > 0
                || extraInstalledList != null && extraInstalledList.size() > 0) {
            PluginCategoryView v = new PluginCategoryView(this);
            v.setTitle(getResources().getString(
                    ResourceUtils.getHostStringId("aps_center_plugin_category_installed")));
            mRoot.addView(v);
            if (installedMap != null) {
                for (Object object : installedMap.keySet()) {
                    String packageName = (String)object;
                    PluginCenterListItemView itemView = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(packageName)) {
                            itemView = (PluginCenterListItemView)mPluginListItemViewMap
                                    .get(packageName);
                        }
                    }
                    // A key without a cached row is skipped. Rows are created by
                    // updatePluginListItemView, which the refresh task runs first for the same
                    // lists.
                    if (itemView != null) {
                        mRoot.addView(itemView);
                        refreshPluginListItemView(packageName, itemView);
                    }
                }
            }
            if (extraInstalledList != null) {
                for (Object object : extraInstalledList) {
                    ListItem listItem = (ListItem)object;
                    String packageName = EX_TAG + listItem.getId();
                    PluginCenterListItemView itemView = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(packageName)) {
                            itemView = (PluginCenterListItemView)mPluginListItemViewMap
                                    .get(packageName);
                        }
                    }
                    if (itemView != null) {
                        mRoot.addView(itemView);
                        refreshExtraPluginListItemView(listItem, itemView, true);
                    }
                }
            }
        }
        if (uninstalledMap != null && uninstalledMap.size() > 0
                || extraUninstalledList != null && extraUninstalledList.size() > 0) {
            PluginCategoryView v = new PluginCategoryView(this);
            v.setTitle(getResources().getString(
                    ResourceUtils.getHostStringId("aps_center_plugin_category_uninstalled")));
            mRoot.addView(v);
            if (uninstalledMap != null) {
                for (Object object : uninstalledMap.keySet()) {
                    String packageName = (String)object;
                    PluginCenterListItemView itemView = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(packageName)) {
                            itemView = (PluginCenterListItemView)mPluginListItemViewMap
                                    .get(packageName);
                        }
                    }
                    if (itemView != null) {
                        mRoot.addView(itemView);
                        refreshPluginListItemView(packageName, itemView);
                    }
                }
            }
            if (extraUninstalledList != null) {
                for (Object object : extraUninstalledList) {
                    ListItem listItem = (ListItem)object;
                    String packageName = EX_TAG + listItem.getId();
                    PluginCenterListItemView itemView = null;
                    synchronized (this) {
                        if (mPluginListItemViewMap.containsKey(packageName)) {
                            itemView = (PluginCenterListItemView)mPluginListItemViewMap
                                    .get(packageName);
                        }
                    }
                    if (itemView != null) {
                        mRoot.addView(itemView);
                        refreshExtraPluginListItemView(listItem, itemView, false);
                    }
                }
            }
        }
    }

    /**
     * Every caller, whether resume, update listener or list message, starts a fresh thread.
     * Concurrent refreshes each post their own result, and the last one posted wins.
     */
    final void refreshPluginListAsync() {
        CommonUtils.newThread(new PluginListRefreshTask(this),
                "refreshPluginListAsync").start();
    }

    /**
     * Used only for plug-in rows, whose state comes from the download provider. Extra rows take
     * the section-based path instead.
     */
    private void refreshPluginListItemView(String packageName, PluginCenterListItemView itemView) {
        // Any code not listed, such as 0 or a negative value, falls through to NET. INSTALLED shows
        // OPEN only when an open click listener is set.
        int itemState = DownloadProgressProvider.getInstance(this).getPluginState(packageName);
        // 1: not installed, 3: update available, 2: installed,
        // 10/20: downloading, 12/22: paused, 11/21: installing
        if (itemState == PluginConstants.INSTALL_STATE_CODE_NOT_INSTALL) {
            itemView.setItemState(ItemState.INSTALL);
        } else if (itemState == PluginConstants.INSTALL_STATE_CODE_HAS_UPDATE) {
            itemView.setItemState(ItemState.UPDATE);
        } else if (itemState == PluginConstants.INSTALL_STATE_CODE_INSTALLED) {
            // Whether an open listener is set was decided in updatePluginListItemView. It is set
            // only when the UI callback returned a default command for this same package.
            if (itemView.hasOpenClickListener()) {
                itemView.setItemState(ItemState.OPEN);
            } else {
                itemView.setItemState(ItemState.ENTER);
            }
        } else if (itemState == PluginConstants.INSTALL_STATE_CODE_INSTALL_DOWNLOADING || itemState == PluginConstants.INSTALL_STATE_CODE_UPDATE_DOWNLOADING) {
            itemView.setItemState(ItemState.DOWNLOADING);
        } else if (itemState == PluginConstants.INSTALL_STATE_CODE_INSTALL_PAUSE || itemState == PluginConstants.INSTALL_STATE_CODE_UPDATE_PAUSE) {
            itemView.setItemState(ItemState.PAUSE);
        } else if (itemState == PluginConstants.INSTALL_STATE_CODE_INSTALL_INSTALLING || itemState == PluginConstants.INSTALL_STATE_CODE_UPDATE_INSTALLING) {
            itemView.setItemState(ItemState.INSTALLING);
        } else {
            itemView.setItemState(ItemState.NET);
        }
    }

    /**
     * Creates and registers the row on first sight only, so each row gets exactly one state
     * listener for clearView to remove.
     */
    private void updatePluginListItemView(ListItem listItem, boolean installed) {
        String packageName = EX_TAG + listItem.getId();
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
            if (itemView == null) {
                itemView = new PluginCenterListItemView(this, packageName);
                itemView.registerStateListener();
                mPluginListItemViewMap.put(packageName, itemView);
            }
        }
        // A null group marks the row as a host extra item, and refreshIcon then finds no plug-in
        // URL for it.
        itemView.setGroup(null);
        // Each listener is wrapped only when the item provides it. Otherwise the row's listener is
        // cleared, so a reused row does not keep a click action from an earlier refresh.
        if (listItem.enterListener != null) {
            itemView.setEnterClickListener(new EnterClickListener(this, listItem));
        } else {
            itemView.setEnterClickListener(null);
        }
        if (listItem.openListener != null) {
            itemView.setOpenClickListener(new OpenClickListener(this, listItem));
        } else {
            itemView.setOpenClickListener(null);
        }
        if (listItem.installListener != null) {
            itemView.setInstallClickListener(new InstallClickListener(this, listItem));
        } else {
            itemView.setInstallClickListener(null);
        }
        itemView.setColor(installed);
        itemView.setTitle(listItem.name);
        itemView.setIcon(listItem.icon);
    }

    private void updatePluginListItemView(String packageName, PluginGroup group,
                                          boolean installed) {
        PluginCenterListItemView itemView = null;
        synchronized (this) {
            if (mPluginListItemViewMap.containsKey(packageName)) {
                itemView = (PluginCenterListItemView)mPluginListItemViewMap.get(packageName);
            }
            if (itemView == null) {
                itemView = new PluginCenterListItemView(this, packageName);
                itemView.registerStateListener();
                mPluginListItemViewMap.put(packageName, itemView);
            }
        }
        // Plug-in rows always enter through the activator. They never get an install listener,
        // because entering handles the install.
        itemView.setGroup(group);
        itemView.setEnterClickListener(new PluginEnterClickListener(this, packageName));
        CommonCmd cmd = null;
        // A default command is looked up only for a row in the installed section whose group has
        // an installed plug-in.
        if (installed && group.installPlugin != null) {
            UICallback uiCallback = CenterCallbackController.getInstance(this).getUICallback();
            if (uiCallback != null) {
                cmd = uiCallback.parseDefaultCmd(this, packageName, group.installPlugin.cmdList);
                // A command that belongs to another package is discarded. For example, a command
                // for "a.b" returned for row "a.c" leaves no open listener, so an installed "a.c"
                // shows ENTER rather than OPEN.
                if (cmd != null && !TextUtils.equals(cmd.getPackageName(), packageName)) {
                    cmd = null;
                }
            }
        }
        OnClickListener listener = null;
        if (cmd != null) {
            listener = cmd.listener;
        }
        if (listener != null) {
            itemView.setOpenClickListener(new CommandOpenClickListener(this, cmd));
        } else {
            itemView.setOpenClickListener(null);
        }
        itemView.setInstallClickListener(null);
        itemView.setColor(installed);
        String title = null;
        String iconUrl = null;
        // Title and icon URL come from the installed, download, or update plug-in, in that order
        // of preference. If all three are missing, both stay null.
        if (group.installPlugin != null) {
            title = group.installPlugin.name;
            iconUrl = group.installPlugin.iconUrl;
        } else if (group.downloadPlugin != null) {
            title = group.downloadPlugin.name;
            iconUrl = group.downloadPlugin.iconUrl;
        } else if (group.updatePlugin != null) {
            title = group.updatePlugin.name;
            iconUrl = group.updatePlugin.iconUrl;
        }
        itemView.setTitle(title);
        itemView.setIcon(
                PluginIconLoader.getIcon(this, iconUrl, packageName));
    }

    /**
     * Null items are skipped. Each remaining item gets or creates its row under its "ex_" key.
     */
    private void updatePluginListItemView(List list, boolean installed) {
        if (list != null && list.size() != 0) {
            for (Object o : list) {
                ListItem item = (ListItem)o;
                if (item != null) {
                    updatePluginListItemView(item, installed);
                }
            }
        }
    }

    /**
     * Entries with an empty package name or a null group are skipped, so no row is made for them.
     */
    private void updatePluginListItemView(Map map, boolean installed) {
        if (map != null && map.size() != 0) {
            Set s = map.keySet();
            if (s != null) {
                for (Object o : s) {
                    String packageName = (String)o;
                    if (!TextUtils.isEmpty(packageName)) {
                        PluginGroup group = (PluginGroup)map.get(packageName);
                        if (group != null) {
                            updatePluginListItemView(packageName, group, installed);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The opening transition is set before super.onCreate, from the same UI callback that
        // provides the closing one in finish.
        overridePendingTransition(CenterCallbackController.getInstance(this).getUICallback()
                .getStartEnterAnim(this),
                CenterCallbackController.getInstance(this).getUICallback()
                        .getStartExitAnim(this));
        super.onCreate(savedInstanceState);
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivityCreated(this, savedInstanceState, new PageType(1, null));
        // Goes through the base class, which wraps this layout under the title bar. setCenterTitle
        // and initView depend on that having happened.
        setContentView(ResourceUtils.getHostLayoutId("aps_center_plugin_center_main"));
        setCenterTitle(
                ResourceUtils.getHostStringId("aps_center_plugin_center_title"));
        initView();
        initHandler();
        initListener();
        // The map is created before CenterUiManager.init. Handler messages are processed on the
        // main looper only after onCreate returns, so they always find the map.
        mPluginListItemViewMap = new HashMap();
        CenterUiManager.getInstance(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before any cleanup, so a refresh result already posted sees the page as dead.
        mDestroyed = true;
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivityDestroyed(this, new PageType(1, null));
        clearListener();
        clearHandler();
        clearView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivityPaused(this, new PageType(1, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivityResumed(this, new PageType(1, null));
        // Every return to the page rebuilds both lists, picking up installs and removals made
        // elsewhere.
        refreshPluginListAsync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivitySaveInstanceState(this, outState, new PageType(1, null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        CenterCallbackController.getInstance(this).getUICallback().onActivityStarted(this,
                new PageType(1, null));
    }

    @Override
    protected void onStop() {
        super.onStop();
        CenterCallbackController.getInstance(this).getUICallback()
                .onActivityStopped(this, new PageType(1, null));
    }

    /** The plug-in list was updated from the server: the page refreshes. */
    static class PluginUpdateListener implements UpdateListener {
        private final PluginCenterActivity mActivity;

        PluginUpdateListener(PluginCenterActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onUpdated() {
            mActivity.refreshPluginListAsync();
        }
    }

    /** PluginCenterDataManager's whole-list message: the page refreshes. */
    static class PluginListRefreshHandler extends Handler {
        private final PluginCenterActivity mActivity;

        PluginListRefreshHandler(PluginCenterActivity activity, Looper looper) {
            super(looper);
            mActivity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            mActivity.refreshPluginListAsync();
        }
    }

    /** CenterUiManager's messages: a package's icon has loaded. */
    static class PluginHandlerBinder extends Handler {
        private final PluginCenterActivity mActivity;

        PluginHandlerBinder(PluginCenterActivity activity, Looper looper) {
            super(looper);
            mActivity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages other than an icon load are ignored. For an icon load, msg.obj carries the
            // package name.
            if (msg.what == CenterUiManager.MSG_ICON_LOADED) {
                mActivity.refreshIcon((String) msg.obj);
            }
        }
    }

    /** PluginCenterDataManager's row messages: one package's download, install, pause or net state. */
    static class PluginItemRefreshHandler extends Handler {
        private final PluginCenterActivity mActivity;

        PluginItemRefreshHandler(PluginCenterActivity activity, Looper looper) {
            super(looper);
            mActivity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.obj is the row key for every message. For download and pause messages, arg1 is
            // the progress and arg2 is the speed.
            String packageName = (String) msg.obj;
            switch (msg.what) {
                case PluginCenterDataManager.MSG_ITEM_DOWNLOAD:
                    mActivity.refreshDownloadState(packageName, msg.arg1, msg.arg2);
                    break;
                case PluginCenterDataManager.MSG_ITEM_INSTALL:
                    mActivity.refreshInstallState(packageName);
                    break;
                case PluginCenterDataManager.MSG_ITEM_PAUSE:
                    mActivity.refreshPauseState(packageName, msg.arg1, msg.arg2);
                    break;
                case PluginCenterDataManager.MSG_ITEM_NET:
                    mActivity.refreshNetState(packageName);
                    break;
                default:
                    break;
            }
        }
    }

    /** Reads the lists off the main thread, then builds their rows and the page on it. */
    static class PluginListRefreshTask implements Runnable {
        private final PluginCenterActivity mActivity;

        PluginListRefreshTask(PluginCenterActivity activity) {
            mActivity = activity;
        }

        /**
         * The four reads run off the main thread. Only the view work is posted back, and that work
         * goes through mHandler.
         */
        @Override
        public void run() {
            final Map installed = mActivity.getInstalledList();
            final Map uninstalled = mActivity.getUninstalledList();
            final List extraInstalled = mActivity.getExtraInstalledList();
            final List extraUninstalled = mActivity.getExtraUninstalledList();
            mActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page may finish or be destroyed while the reads run. In that case the
                    // result is dropped, and no rows are created or re-attached.
                    if (mActivity.isFinishing() || mActivity.mDestroyed) {
                        return;
                    }
                    // Rows must be created or updated before refreshPluginList runs, because it
                    // only re-attaches rows already in the map.
                    mActivity.updatePluginListItemView(installed, true);
                    mActivity.updatePluginListItemView(uninstalled, false);
                    mActivity.updatePluginListItemView(extraInstalled, true);
                    mActivity.updatePluginListItemView(extraUninstalled, false);
                    mActivity.refreshPluginList(installed, uninstalled, extraInstalled, extraUninstalled);
                }
            });
        }
    }

    /** A row of the host's own items: its enter, open or install listener. */
    static class EnterClickListener implements android.view.View.OnClickListener {
        final ListItem mItem;

        EnterClickListener(PluginCenterActivity activity, ListItem item) {
            mItem = item;
        }

        @Override
        public void onClick(android.view.View v) {
            // The wrapped listener is non-null here, because updatePluginListItemView creates each
            // of these wrappers only when the item's matching listener is set.
            mItem.enterListener.onClick(mItem);
        }
    }

    static class OpenClickListener extends EnterClickListener {
        OpenClickListener(PluginCenterActivity activity, ListItem item) {
            super(activity, item);
        }

        @Override
        public void onClick(android.view.View v) {
            mItem.openListener.onClick(mItem);
        }
    }

    static class InstallClickListener extends EnterClickListener {
        InstallClickListener(PluginCenterActivity activity, ListItem item) {
            super(activity, item);
        }

        @Override
        public void onClick(android.view.View v) {
            mItem.installListener.onClick(mItem);
        }
    }

    /**
     * A plug-in's row: runs the plug-in through TargetActivatorProxy, which offers its install
     * (0x100000) when it is not installed.
     */
    static class PluginEnterClickListener implements android.view.View.OnClickListener {
        private final PluginCenterActivity mActivity;
        private final String mPackageName;

        PluginEnterClickListener(PluginCenterActivity activity, String packageName) {
            mActivity = activity;
            mPackageName = packageName;
        }

        @Override
        public void onClick(android.view.View v) {
            com.baidu.searchbox.aps.center.activator.TargetActivatorProxy.loadTargetAndRun(mActivity, mPackageName,
                    PluginConstants.FLAG_ENABLE_INSTALL, null);
        }
    }

    /** The open button of an installed plug-in: its default command. */
    /** The row's open button runs the plug-in's default command (its listener is told which). */
    static class CommandOpenClickListener implements android.view.View.OnClickListener {
        private final CommonCmd mCmd;

        CommandOpenClickListener(PluginCenterActivity activity, CommonCmd cmd) {
            mCmd = cmd;
        }

        @Override
        public void onClick(android.view.View v) {
            // The command and its listener are non-null, because the open listener is built only
            // after both were checked.
            mCmd.listener.onClick(mCmd);
        }
    }
}
