/*
 * Resolves a component page to a usable local copy, downloading the component package when needed,
 * and reports each outcome as a LoaderState. loadPage and loadComponent follow the same decision
 * chain. They check an already held component first, then a syncing component that may have an
 * older local copy, then an unopened local copy. Finally they either join the running sync or
 * refresh the manifest config and then sync. syncComponent turns synchronizer progress and results
 * into states posted through the handler field, and falls back to a still-valid old copy when a
 * sync fails. LoadCallbackAdapter turns states into LoadListener calls and numeric error codes and
 * records them in a PageLoadMonitor, while LoadStateTracker collects the states seen as a bitmask.
 */
package com.baidu.cyvoto.component.context;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.DebugComponent;
import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.MainThreadUtil;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

public class ComponentLoader {
    /**
     * A new Handler on the main looper is created at the start of each loadPage call.
     * syncComponent passes it to MainThreadUtil.post for every progress and completion
     * notification.
     */
    private Handler handler;//execute code in Main Thread

    /**
     * Records which LoaderStates a load has passed through by OR-ing their single-bit ids into one
     * int, so queries can combine them; for example SYNCING (2) followed by SUCCESS (1) gives a
     * mask of 3.
     */
    public static class LoadStateTracker {
        /**
         * Zero means no state has been recorded; the bits come from LoaderState ids, which go up
         * to 1 << 15.
         */
        private int stateMask = 0;

        /**
         * Adding a state that is already present leaves the mask unchanged, so the direct SUCCESS
         * adds in loadComponent do not conflict with the adapter's own add of the same SUCCESS.
         */
        public void addState(LoaderState state) {
            stateMask |= state.getId();
        }

        /**
         * True for a success that needed neither a sync nor an old-version fallback; a mask of 1
         * gives true, while 3 (SUCCESS plus SYNCING) gives false.
         */
        public boolean isSuccessOnly() {
            return hasState(LoaderState.SUCCESS) && !isSyncingOnly() && !isSuccessWithOldVersion();
        }

        /**
         * True when success followed a sync, either a plain one or one started after a manifest
         * refresh, and no old version was offered; a mask of 5 (SUCCESS plus
         * SYNCING_AFTER_REFRESHMANIFEST) qualifies.
         */
        public boolean isSyncingOnly() {
            return hasState(LoaderState.SUCCESS) && (hasState(LoaderState.SYNCING) || hasState(LoaderState
                .SYNCING_AFTER_REFRESHMANIFEST)) && !isSuccessWithOldVersion();
        }

        /**
         * Looks only at SYNCING_AND_EXISTOLDVERSION (512); ERROR_SYNCING_EXISTOLDVERSION is a
         * different bit and does not count here, so a mask of 513 qualifies but 32769 does not.
         */
        public boolean isSuccessWithOldVersion() {
            return hasState(LoaderState.SUCCESS) && hasState(LoaderState.SYNCING_AND_EXISTOLDVERSION);
        }

        /**
         * Requires every bit of the state's id to be set; since every id is a single bit, this is
         * a plain bit test.
         */
        public boolean hasState(LoaderState state) {
            return (stateMask & state.getId()) == state.getId();
        }

        /**
         * True before any state is added and again after reset.
         */
        public boolean isInit() {
            return stateMask == 0;
        }

        /**
         * Clears all recorded states so the same tracker can serve another load.
         */
        public void reset() {
            stateMask = 0;
        }
    }

    /**
     * A LoadCallback that feeds each state into the tracker and translates it into LoadListener
     * calls, numeric error codes and PageLoadMonitor records. Monitor, tracker and listener may
     * each be null, and every use of them is null-checked.
     */
    public class LoadCallbackAdapter implements LoadCallback {
        PageLoadMonitor monitor;
        LoadStateTracker stateTracker;
        LoadListener listener;
        /**
         * Set by the first SUCCESS or ERROR_SYNCING_EXISTOLDVERSION, the only two cases that call
         * onSuccess, so the listener gets at most one onSuccess. Error states leave it false, so
         * later states still get through.
         */
        boolean finished = false;

        LoadCallbackAdapter(PageLoadMonitor monitor, LoadStateTracker stateTracker, LoadListener listener) {
            this.monitor = monitor;
            this.stateTracker = stateTracker;
            this.listener = listener;
        }

        @Override
        public void onStateChanged(Component component, CompPage page, LoaderState state, int progress, long
                totalBytesRead, long contentLength) {
            // Checked before the tracker update, so states that arrive after completion are not
            // recorded either.
            if (finished) {
                return;
            }

            if (stateTracker != null) {
                stateTracker.addState(state);
            }

            // Every current LoaderState has its own case. Error states map to codes 404 to 413
            // with an empty message; for example ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE is reported
            // as 413.
            switch (state) {
                case SYNCING:
                    if (listener != null) {
                        listener.onProgress(progress, totalBytesRead, contentLength);
                    }
                    break;
                // The start of a sync after a manifest refresh reaches the listener as an ordinary
                // progress update with progress 0.
                case SYNCING_AFTER_REFRESHMANIFEST:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp sync after refresh manifest]");
                    }
                    if (listener != null) {
                        listener.onProgress(progress, totalBytesRead, contentLength);
                    }
                    break;
                // debugMode is always false from this adapter; only the debug path in
                // loadComponent calls onSuccess with true.
                case SUCCESS:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp suc]");
                    }
                    if (listener != null) {
                        listener.onSuccess(component, page, false);
                    }
                    finished = true;
                    break;
                // The listener gets the old component and page while the sync continues; finished
                // stays false, so the SUCCESS posted later by the sync is still delivered.
                case SYNCING_AND_EXISTOLDVERSION:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp sync and exist old version]");
                    }
                    if (listener != null) {
                        listener.onSyncingWithOldVersion(component, page, progress, totalBytesRead, contentLength);
                    }
                    break;
                case ERROR_REFRESH_MANIFEST_FAILED:
                    if (listener != null) {
                        listener.onError(405, "");
                    }
                    break;
                case REFRESH_MANIFEST:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp refresh manifest]");
                    }
                    break;
                case ERROR_MISS_PAGE:
                    if (listener != null) {
                        listener.onError(404, "");
                    }
                    break;
                case ERROR_SYNCING_FAIL_ASSEMBLE:
                    if (listener != null) {
                        listener.onError(406, "");
                    }
                    break;
                case ERROR_SYNCING_FAIL_ASSEMBLE_NOSPACE:
                    if (listener != null) {
                        listener.onError(407, "");
                    }
                    break;
                case ERROR_SYNCING_FAIL_DOWNLOAD:
                    if (listener != null) {
                        listener.onError(408, "");
                    }
                    break;
                case ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE:
                    if (listener != null) {
                        listener.onError(413, "");
                    }
                    break;
                case ERROR_SYNCING_SERVER_COMPUNEXIST:
                    if (listener != null) {
                        listener.onError(409, "");
                    }
                    break;
                case ERROR_SYNCING_SERVER_ERROR:
                    if (listener != null) {
                        listener.onError(410, "");
                    }
                    break;
                case ERROR_SYNCING_FAIL_UNKNOWN:
                    if (listener != null) {
                        listener.onError(411, "");
                    }
                    break;
                // A pending retry is not reported to the listener; only the monitor records it,
                // and finished stays false.
                case ERROR_SYNCING_FAIL_AND_RETRY:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp fail and retry]");
                    }
                    break;
                // A failed sync that fell back to a still-valid old copy reaches the listener as a
                // success with that old component and page, and it ends the load.
                case ERROR_SYNCING_EXISTOLDVERSION:
                    if (monitor != null) {
                        monitor.recordResult(false, "[loadComp sync fail and exist old version]");
                    }
                    if (listener != null) {
                        listener.onSuccess(component, page, false);
                    }
                    finished = true;
                    break;
                // No current LoaderState value reaches this branch, because each has its own case;
                // any other value is reported as 412.
                default:
                    if (listener != null) {
                        listener.onError(412, "");
                    }
                    break;
            }
        }
    }

    /**
     * Obtained once from ServiceManager2 in the constructor; every lookup, deletion, load and sync
     * start below goes through it.
     */
    private ComponentManager componentManager;

    public ComponentLoader() {
        componentManager = ServiceManager2.getInstance().getComponentManager();
    }

    /**
     * Debug-only lookup that answers on the calling thread. It reports SUCCESS when the debug
     * component has the page cached under its debug id, and ERROR_SYNCING_FAIL_UNKNOWN otherwise.
     * It never downloads, and callback is invoked directly, so it must not be null.
     */
    public void loadLocalPage(final String compId, final String compPage, final LoadCallback callback) {
        if (TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage)) {
            throw new IllegalArgumentException("compid or comppage is null");
        }
        // The result of findDebug is cast, so a non-null result that is not a DebugComponent
        // throws ClassCastException.
        DebugComponent debugComponent = (DebugComponent) componentManager.findDebug(compId);
        if (debugComponent != null) {
            CompPage page = debugComponent.getDebugPage(compPage);
            if (page != null && page.isFileCached(debugComponent.getDebugId())) {//调试模式的
                callback.onStateChanged(debugComponent, page, LoaderState.SUCCESS, -1, -1, -1);
            } else {
                callback.onStateChanged(debugComponent, page, LoaderState.ERROR_SYNCING_FAIL_UNKNOWN, -1, -1, -1);
            }
        } else {
            // When there is no debug component at all, the failure carries neither a component nor
            // a page.
            callback.onStateChanged(null, null, LoaderState.ERROR_SYNCING_FAIL_UNKNOWN, -1, -1, -1);
        }
    }

    /**
     * Returns nothing, and each outcome reaches callback either at once on this thread or later
     * through the handler; empty ids throw before any lookup.
     */
    public void loadPage(final String compId, final String compPage, final LoadCallback callback) {
        // Must be assigned before syncComponent runs, because every post it makes uses this field.
        handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage)) {
            throw new IllegalArgumentException("compid or comppage is null");
        }
        Component oldComp = null;
        Component localComp = componentManager.findLocal(compId);
        Component comp = null;
        CompPage page = null;
        Boolean isSyncing = null;
        // For a component the manager already holds, the page is reused if both the page and the
        // component validate; otherwise the package is deleted and downloaded again.
        if (componentManager.hasComponent(compId)) {
            Log.i("srcomp", "组件已经打开过!");
            //检查包是否完整
            comp = componentManager.getComponent(compId);
            CompPage pIndex = comp.getPage(compPage);
            if (pIndex == null) {
                Log.i("srcomp", "page 页面丢失!");
                callback.onStateChanged(comp, pIndex, LoaderState.ERROR_MISS_PAGE, -1, -1, -1);
                return;
            }
            // The page and the whole component must both validate; if either fails, the whole
            // package is deleted rather than repaired.
            if (pIndex.validate() && comp.validate()) {
                Log.i("srcomp", "page 页面存在直接进入！");
                callback.onStateChanged(comp, pIndex, LoaderState.SUCCESS, -1, -1, -1);
                return;
            }
            /*删除了组件，需要从线上再次同步组件包*/
            Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
            // With localComp cleared, no old version is offered as a fallback; isSyncing is still
            // null here, so it is read after the branches.
            oldComp = null;
            componentManager.deleteComponent(compId);
            localComp = null;
        } else {
            //没有成功打开过
            if (null == oldComp) {
                // oldComp is always null at this point, so this branch always reads the syncing
                // flag.
                isSyncing = componentManager.isSyncing(compId);
            }
            if (isSyncing) {
                Log.i("srcomp", "组件正在同步!");
                oldComp = componentManager.findPreset(compId);//查看是否有预置包
                // A local copy counts as a usable older version only when there is no preset
                // package or the preset is not marked force. A forced preset goes straight to
                // SYNCING with no local fallback.
                if (localComp != null && (oldComp == null || !oldComp.isForce())) {//本地有历史版本
                    page = localComp.getPage(compPage);
                    if (page != null) {
                        if (localComp.validate() && page.validate()) {
                            Log.i("srcomp", "有历史版本可以直接进入历史版本!");
                            // localComp and page stay set, so syncComponent can fall back to them
                            // if the sync fails.
                            callback.onStateChanged(localComp, page, LoaderState.SYNCING_AND_EXISTOLDVERSION, 0, 0, 0);
                        } else {
                            //本地历史版本不可用，需要从线上再次同步组件包
                            page = null;
                            // Here the invalid old copy is dropped without any callback, whereas
                            // loadComponent reports SYNCING in the same case.
                            localComp = null;
                        }
                    } else {
                        comp = null;
                        localComp = null;
                        callback.onStateChanged(comp, page, LoaderState.SYNCING, 0, 0, 0);
                    }
                } else { //本地没有历史版本或者需要重置的预置包本地清除掉
                    comp = null;
                    localComp = null;
                    callback.onStateChanged(comp, page, LoaderState.SYNCING, 0, 0, 0);
                }
            } else {
                // With no sync running, a complete local copy is opened at once; an incomplete one
                // is deleted, so the refresh-and-sync step below downloads it again.
                if (localComp != null) {
                    Log.i("srcomp", "组件没有打开过且没有正在同步操作!");
                    CompPage lIndex = localComp.getPage(compPage);
                    if (lIndex == null) {
                        /*localComp包不正确,清除掉本地包重新下载*/
                        Log.i("srcomp", "组件没有打开过 组件本地存在，page丢失,删除组件包重新下载");
                        componentManager.deleteComponent(compId);
                        localComp = null;
                    } else {
                        if (lIndex.validate() && localComp.validate()) {
                            Log.i("srcomp", "组件本地存在，直接进入组件" + lIndex.getFileUrl());
                            comp = localComp;
                            // The local package is loaded in the manager before success is
                            // reported, the same order the sync path uses.
                            componentManager.loadComponent(compId);
                            callback.onStateChanged(comp, lIndex, LoaderState.SUCCESS, -1, -1, -1);
                            return;
                        } else {
                            /*删除了组件，需要从线上再次同步组件包*/
                            Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
                            componentManager.deleteComponent(compId);
                            localComp = null;
                        }
                    }
                }
            }
        }
        // Only the already-held branch leaves isSyncing null, so the flag is read here only for
        // that case.
        if (null == isSyncing) {
            isSyncing = componentManager.isSyncing(compId);
        }
        // A running sync is joined with any old copy that survived above as its fallback.
        // Otherwise the manifest config is refreshed first and the sync starts with no fallback,
        // because no local copy is left on that path.
        if (isSyncing) {
            syncComponent(compId, compPage, callback, localComp, page);
        } else {
            //刷新manifest
            callback.onStateChanged(null, null, LoaderState.REFRESH_MANIFEST, -1, -1, -1);
            // The refresh outcome arrives in onRefreshComplete. Success reports
            // SYNCING_AFTER_REFRESHMANIFEST before the sync starts; failure ends the load with
            // ERROR_REFRESH_MANIFEST_FAILED.
            ServiceManager2.getInstance().getCompConfig().refresh(new ConfigService.RefreshListener() {
                @Override
                public void onRefreshComplete(boolean success) {
                    if (success) {
                        callback.onStateChanged(null, null, LoaderState.SYNCING_AFTER_REFRESHMANIFEST, 0, 0, 0);
                        syncComponent(compId, compPage, callback, null, null);
                    } else {
                        Log.i("srcomp", "同步失败了");
                        callback.onStateChanged(null, null, LoaderState.ERROR_REFRESH_MANIFEST_FAILED, -1, -1, -1);
                    }
                }
            });
        }
    }

    /**
     * Calls startSync for compId and maps its progress and result onto callback, posting each
     * state through the handler field. oldComp and oldPage are the fallback used when the sync
     * fails, and either may be null.
     */
    private void syncComponent(final String compId, final String compPage, final LoadCallback callback, final
    Component oldComp, final CompPage oldPage) {
        componentManager.getSynchronizer().startSync(compId, new ComponentSynchronizer.SyncListener() {
            @Override
            public void onProgress(final String compId, final int progress, final long totalBytesRead, final long
                    contentLength) {
                if (Log.isLoggable(3)) {
                    Log.i("srcomp", "compId: " + compId + " 进度同步: progress:" + progress + " totalBytes:" + contentLength);
                }
                // Each progress report is posted as SYNCING carrying the synchronizer's byte
                // counts, which are final parameters so the Runnable can capture them.
                MainThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStateChanged(null, null, LoaderState.SYNCING, progress, totalBytesRead, contentLength);
                    }
                }, handler);
            }

            @Override
            public void onComplete(final String compId, boolean success, final ServerCompSynchronizer.SyncResult
                    syncResult) {
                // A one-element array lets the page found below be read inside the posted
                // anonymous Runnable, which can capture only final or effectively final variables.
                final CompPage[] pageRef = new CompPage[1];
                if (success) {
                    // A reported success is checked again: the package must be found locally and
                    // must contain the requested page before SUCCESS is posted.
                    final Component comp = componentManager.findLocal(compId);
                    if (comp == null) {
                        Log.i("srcomp", "同步完成,返回成功，但未找到组件包");
                        MainThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStateChanged(null, null, LoaderState.ERROR_SYNCING_FAIL_UNKNOWN, -1, -1, -1);
                            }
                        }, handler);
                    } else {
                        pageRef[0] = comp.getPage(compPage);
                        if (null == pageRef[0]) {
                            // 同步成功，但包中没有page对应的页面资源
                            Log.i("srcomp", "同步完成,page 丢失");
                            MainThreadUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStateChanged(null, null, LoaderState.ERROR_MISS_PAGE, -1, -1, -1);
                                }
                            }, handler);
                        } else {
                            Log.i("srcomp", "同步完成,page 正常");
                            // Called before the SUCCESS post, so the component is already loaded
                            // when callback receives it.
                            componentManager.loadComponent(compId);
                            MainThreadUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStateChanged(comp, pageRef[0], LoaderState.SUCCESS, -1, -1, -1);
                                }
                            }, handler);
                        }
                    }
                } else {
                    // The failure mapping runs inside the posted Runnable, where syncResult is
                    // read, so syncResult must be non-null whenever success is false.
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            LoaderState currentState;
                            // Maps synchronizer failures onto LoaderStates. FAIL_ASSEMBLE and
                            // FAIL_PERSISTENCE share one state, and the default turns any other
                            // value into ERROR_SYNCING_FAIL_UNKNOWN.
                            switch (syncResult.getSyncState()) {
                                case FAIL_ASSEMBLE:
                                case FAIL_PERSISTENCE:
                                    Log.i("srcomp", "同步失败了");
                                    currentState = LoaderState.ERROR_SYNCING_FAIL_ASSEMBLE;
                                    // An error message containing "No space", such as "No space
                                    // left on device", selects the NOSPACE variant; a null error
                                    // or an empty message keeps the plain state.
                                    if (syncResult.getError() != null && !TextUtils.isEmpty(syncResult.getError()
                                        .getMessage()) && syncResult.getError().getMessage().contains("No space") ) {
                                        currentState = LoaderState.ERROR_SYNCING_FAIL_ASSEMBLE_NOSPACE;
                                    }
                                    break;
                                case FAIL_AND_RETRY:
                                    currentState = LoaderState.ERROR_SYNCING_FAIL_AND_RETRY;
                                    Log.i("srcomp", "同步失败了，准备重试");
                                    break;
                                // 服务端出错
                                case FAIL_SERVER_ERR:
                                    currentState = LoaderState.ERROR_SYNCING_SERVER_ERROR;
                                    break;
                                case FAIL_NOT_FOUND:
                                    currentState = LoaderState.ERROR_SYNCING_SERVER_COMPUNEXIST;
                                    break;
                                // Plain FAIL counts as a download failure; a message of "No space
                                // left on device" turns it into
                                // ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE, which the adapter reports
                                // as 413.
                                case FAIL:
                                    currentState = LoaderState.ERROR_SYNCING_FAIL_DOWNLOAD;
                                    // Exception: No space left on device
                                    if (syncResult.getError() != null && !TextUtils.isEmpty(syncResult.getError()
                                        .getMessage()) && syncResult.getError().getMessage().contains("No space")) {
                                        currentState = LoaderState.ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE;
                                    }
                                    break;
                                default:
                                    currentState = LoaderState.ERROR_SYNCING_FAIL_UNKNOWN;
                                    Log.i("srcomp", "同步失败了 default");
                                    break;
                            }
                            // A retry skips the fallback and is reported with no component. Any
                            // other failure uses the old copy only if both it and its page
                            // validate at this moment, and the actual failure state is then
                            // replaced by ERROR_SYNCING_EXISTOLDVERSION.
                            if (currentState != LoaderState.ERROR_SYNCING_FAIL_AND_RETRY) {
                                // 如果同步失败，但本地版本可用，就使用本地版本
                                if (oldComp != null && oldPage != null && oldComp.validate() && oldPage.validate()) {
                                    callback.onStateChanged(oldComp, oldPage, LoaderState
                                        .ERROR_SYNCING_EXISTOLDVERSION, -1, -1, -1);
                                } else {// 如果同步失败，且本地版本不可用，
                                    callback.onStateChanged(null, null, currentState, -1, -1, -1);
                                }
                            } else {
                                //同步失败，等待重试
                                callback.onStateChanged(null, null, LoaderState.ERROR_SYNCING_FAIL_AND_RETRY, -1, -1,
                                    -1);
                            }
                        }
                    }, handler);
                }
            }
        });

    }

    /**
     * Follows the same decision chain as loadPage, but returns the component and page when they
     * are usable at once, and null otherwise. Without a loadListener no callback is created and no
     * sync or refresh starts, so only the immediate checks and any deletions run. Immediate
     * successes are also written straight into stateTracker.
     */
    public Pair<? extends Component, CompPage> loadComponent(final String compId, final String compPage, final
    LoadListener loadListener, PageLoadMonitor monitor, LoadStateTracker stateTracker) {
        if (TextUtils.isEmpty(compId) || TextUtils.isEmpty(compPage)) {
            throw new IllegalArgumentException("compid or comppage is null");
        }
        // Debug components are consulted only when EnvInfo reports a debug environment; a hit
        // bypasses the adapter, so the monitor records nothing for it.
        if (EnvInfo.isDebug()) {
            DebugComponent debugComponent = (DebugComponent) componentManager.findDebug(compId);
            if (debugComponent != null) {
                CompPage page = debugComponent.getDebugPage(compPage);
                if (page != null && page.isFileCached(debugComponent.getDebugId())) {
                    if (stateTracker != null) {
                        stateTracker.addState(LoaderState.SUCCESS);
                    }
                    if (loadListener != null) {
                        // The only onSuccess call in this code that passes debugMode true.
                        loadListener.onSuccess(debugComponent, page, true);
                    }
                    return new Pair<Component, CompPage>(debugComponent, page);
                }
            }
        }

        Component oldComp = null;
        Component localComp = componentManager.findLocal(compId);
        Component comp = null;
        CompPage page = null;
        Boolean isSyncing = null;
        // Null when there is no listener; every later callback use and the whole sync step check
        // for this.
        final LoadCallbackAdapter callback = null == loadListener ? null : new LoadCallbackAdapter(monitor,
            stateTracker, loadListener);

        // Same checks as in loadPage. The differences are the returned Pair, the direct tracker
        // updates and the SYNCING report for an invalid old copy.
        if (componentManager.hasComponent(compId)) {
            //检查包是否完整
            Log.i("srcomp", "组件已经打开过!");
            comp = componentManager.getComponent(compId);
            CompPage pIndex = comp.getPage(compPage);
            if (pIndex == null) {
                Log.i("srcomp", "page 页面丢失!");
                if (null != callback) {
                    callback.onStateChanged(comp, pIndex, LoaderState.ERROR_MISS_PAGE, -1, -1, -1);
                }
                // A missing page returns null, while the callback, if present, reports
                // ERROR_MISS_PAGE.
                return null;
            }
            if (pIndex.validate() && comp.validate()) {
                Log.i("srcomp", "page 页面存在直接进入！");
                if (stateTracker != null) {
                    stateTracker.addState(LoaderState.SUCCESS);
                }
                if (null != callback) {
                    callback.onStateChanged(comp, pIndex, LoaderState.SUCCESS, -1, -1, -1);
                }
                // The caller can use the Pair at once; the callback has already reported SUCCESS,
                // so the adapter's finished flag now blocks any later state.
                return new Pair<Component, CompPage>(comp, pIndex);
            }
            /*删除了组件，需要从线上再次同步组件包*/
            Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
            oldComp = null;
            componentManager.deleteComponent(compId);
            localComp = null;
        } else {
            //没有成功打开过
            if (null == oldComp) {
                isSyncing = componentManager.isSyncing(compId);
            }
            // When a sync is running and a valid old copy exists, the caller gets null while the
            // listener gets onSyncingWithOldVersion with that copy.
            if (isSyncing) {
                Log.i("srcomp", "组件正在同步!");
                oldComp = componentManager.findPreset(compId);//查看是否有预置包
                if (localComp != null && (oldComp == null || !oldComp.isForce())) {//本地有历史版本
                    page = localComp.getPage(compPage);
                    if (page != null) {
                        if (localComp.validate() && page.validate()) {
                            Log.i("srcomp", "有历史版本可以直接进入历史版本!");
                            if (null != callback) {
                                callback.onStateChanged(localComp, page, LoaderState.SYNCING_AND_EXISTOLDVERSION, 0, 0, 0);
                            }
                        } else {
                            //本地历史版本不可用，需要从线上再次同步组件包
                            if (null != callback) {
                                // SYNCING is reported before the invalid old copy is dropped, so
                                // the listener sees progress 0 even though no fallback remains.
                                callback.onStateChanged(null, null, LoaderState.SYNCING, 0, 0, 0);
                            }
                            page = null;
                            localComp = null;
                        }
                    } else {
                        comp = null;
                        localComp = null;
                        if (null != callback) {
                            callback.onStateChanged(comp, page, LoaderState.SYNCING, 0, 0, 0);
                        }
                    }
                } else { //本地没有历史版本或者需要重置的预置包本地清除掉
                    comp = null;
                    localComp = null;
                    if (null != callback) {
                        callback.onStateChanged(comp, page, LoaderState.SYNCING, 0, 0, 0);
                    }
                }
            } else {
                if (localComp != null) {
                    Log.i("srcomp", "组件没有打开过且没有正在同步操作!");
                    CompPage lIndex = localComp.getPage(compPage);
                    if (lIndex == null) {
                        /*localComp包不正确,清除掉本地包重新下载*/
                        Log.i("srcomp", "组件没有打开过 组件本地存在，page丢失,删除组件包重新下载");
                        componentManager.deleteComponent(compId);
                        localComp = null;
                    } else {
                        if (lIndex.validate() && localComp.validate()) {
                            Log.i("srcomp", "组件本地存在，直接进入组件" + lIndex.getFileUrl());
                            componentManager.loadComponent(compId);
                            if (stateTracker != null) {
                                stateTracker.addState(LoaderState.SUCCESS);
                            }
                            if (null != callback) {
                                callback.onStateChanged(localComp, lIndex, LoaderState.SUCCESS, -1, -1, -1);
                            }
                            return new Pair<Component, CompPage>(localComp, lIndex);
                        } else {
                            /*删除了组件，需要从线上再次同步组件包*/
                            Log.i("srcomp", "page或者comp 文件损坏了，删除本地组件，重新下载组件包！");
                            componentManager.deleteComponent(compId);
                            localComp = null;
                        }
                    }
                }
            }
        }
        // Without a listener nothing asynchronous starts, so a component that is not usable at
        // once is neither synced nor refreshed by this call.
        if (null != callback) {//有回调的话进一步执行
            if (null == isSyncing) {
                isSyncing = componentManager.isSyncing(compId);
            }
            if (isSyncing) {
                syncComponent(compId, compPage, callback, localComp, page);
            } else {
                //刷新manifest
                callback.onStateChanged(null, null, LoaderState.REFRESH_MANIFEST, -1, -1, -1);
                ServiceManager2.getInstance().getCompConfig().refresh(new ConfigService.RefreshListener() {
                    @Override
                    public void onRefreshComplete(boolean success) {
                        if (success) {
                            callback.onStateChanged(null, null, LoaderState.SYNCING_AFTER_REFRESHMANIFEST, 0, 0, 0);
                            syncComponent(compId, compPage, callback, null, null);
                        } else {
                            Log.i("srcomp", "同步失败了");
                            callback.onStateChanged(null, null, LoaderState.ERROR_REFRESH_MANIFEST_FAILED, -1, -1, -1);
                        }
                    }
                });
            }
        }
        // Reached whenever the page is not usable at once; any later result arrives only through
        // the listener.
        return null;
    }

    /**
     * Each state has its own single-bit id, from 1 << 0 to 1 << 15, so LoadStateTracker can OR
     * several into one mask; for example SYNCING_AND_EXISTOLDVERSION is 512.
     */
    public enum LoaderState {
        // 打开本地页面成功，本地页面可能是：1，不需要同步，直接使用本地页面 2, 同步成功，且本地加载成功；
        SUCCESS(1 << 0),
        // 本地不可用，正在同步，回调同步进度
        SYNCING(1 << 1), SYNCING_AFTER_REFRESHMANIFEST(1<<2),
        // 组件中缺少对应的页面
        ERROR_MISS_PAGE(1 << 3),
        REFRESH_MANIFEST(1 << 4), ERROR_SYNCING_SERVER_ERROR(1 << 5), ERROR_SYNCING_SERVER_COMPUNEXIST(1 << 6),
        ERROR_REFRESH_MANIFEST_FAILED(1 << 7), ERROR_SYNCING_FAIL_UNKNOWN(1 << 8),
        // 正在同步，但本地有可用的旧版本
        SYNCING_AND_EXISTOLDVERSION(1 << 9), ERROR_SYNCING_FAIL_DOWNLOAD(1 << 10),
        ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE(1 << 11), ERROR_SYNCING_FAIL_ASSEMBLE(1 << 12),
        ERROR_SYNCING_FAIL_ASSEMBLE_NOSPACE(1 << 13), ERROR_SYNCING_FAIL_AND_RETRY(1 << 14),
        ERROR_SYNCING_EXISTOLDVERSION(1 << 15);

        private int mId;

        LoaderState(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Receives every state of a load. progress, totalBytesRead and contentLength are -1 when they
     * do not apply and 0 when a sync is first announced; comp and page are null for states with no
     * component.
     */
    public interface LoadCallback {
        void onStateChanged(Component comp, CompPage page, LoaderState state, int progress, long totalBytesRead, long
                contentLength);
    }

    /**
     * The higher-level view that LoadCallbackAdapter produces from the states: success, progress,
     * an old-version preview, or a numeric error.
     */
    public interface LoadListener {
        void onSuccess(final Component comp, final CompPage compPage, boolean debugMode);
        void onProgress(int progress, long totalBytesRead, long contentLength);
        void onSyncingWithOldVersion(final Component comp, final CompPage compPage, int progress, long
                totalBytesRead, long contentLength);
        /**
         * When called from the adapter, errorCode is between 404 and 413 and message is always an
         * empty string.
         */
        void onError(int errorCode, final String message);
    }
}
