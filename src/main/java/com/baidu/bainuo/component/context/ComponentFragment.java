/*
 * Resolves a component id and page name from the hosting activity's intent and asks
 * ComponentLoader to fetch that component. Progress, old-version prompts and errors are shown
 * through a TipView, which is this fragment's whole view. onCreateView creates the TipView and
 * starts loadComp. loadComp parses the URL, resets the shared LoadStateTracker and hands a fresh
 * ComponentLoadListener to the loader. The listener calls back into the fragment through a weak
 * reference, and onComponentLoaded stores the component and page, reports timing and reloads the
 * runtime context; after that, loadComp does nothing.
 */
package com.baidu.bainuo.component.context;

import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.cyvoto.component.context.PageStatistics;

import com.baidu.cyvoto.component.context.ComponentDelegate;
import com.baidu.cyvoto.component.context.ComponentLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.TipView;
import com.baidu.cyvoto.component.context.view.TipViewCallback;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;

/**
 * component fragment that resolves the component page from the intent and loads it;
 */
public class ComponentFragment extends ComponentDelegate {

    /**
     * Receives loader callbacks for one load attempt. Each callback drops out when the fragment
     * has been collected, when its lifecycle check fails, or when handled is already true. So only
     * the first success, chosen old version or error reaches the fragment. A retry goes through
     * loadComp, which creates a new listener with its own flag.
     */
    private static class ComponentLoadListener implements ComponentLoader.LoadListener {
        /**
         * Weak so that a loader still running after the fragment is gone does not keep the
         * fragment reachable.
         */
        WeakReference<ComponentFragment> ownerRef;
        boolean handled = false;
        String compId;
        String compPageName;

        ComponentLoadListener(ComponentFragment owner, String compId, String compPageName) {
            this.ownerRef = new WeakReference<ComponentFragment>(owner);
            this.compId = compId;
            this.compPageName = compPageName;
        }

        @Override
        public void onSuccess(final Component component, final CompPage compPage, boolean usingOldVer) {
            final ComponentFragment owner = ownerRef.get();
            if (owner != null && owner.getRuntimeContext().checkLifecycle()) {
                if (handled) return;
                // 同步组件后使用旧版本组件，给出提示
                if (owner.loadState.hasState(ComponentLoader.LoaderState.ERROR_SYNCING_EXISTOLDVERSION)) {
                    // The toast appears when loadState records that syncing failed but an older
                    // version exists, just before that version is entered.
                    Toast.makeText(owner.getActivity(), "更新失败，进入旧版页面...", Toast.LENGTH_SHORT).show();
                }
                // The loader's usingOldVer flag is forwarded; when it is true, onComponentLoaded
                // skips saving the component.
                owner.onComponentLoaded(component, compPage, usingOldVer);
                handled = true;
            }
        }

        @Override
        public void onProgress(final int downloadFlag, final long fileSize,
                               final long tmSpent) {
            final ComponentFragment owner = ownerRef.get();
            if (owner != null && owner.getRuntimeContext().checkLifecycle()) {
                if (handled) return;
                // Forwards the flag and tmSpent; fileSize is not passed on to the tip view.
                owner.getTipView().publishProcess(downloadFlag, tmSpent);
            }
        }

        @Override
        public void onSyncingWithOldVersion(final Component component, final CompPage compPage,
                                            final int downloadFlag, final long fileSize,
                                            final long tmSpent) {
            final ComponentFragment owner = ownerRef.get();
            if (owner != null && owner.getRuntimeContext().checkLifecycle()) {
                if (handled) return;
                owner.getTipView().publishProcess(downloadFlag, tmSpent);
                // The old version is entered only when the user taps the button. Until then
                // handled stays false, so later callbacks such as onSuccess or onError still take
                // effect.
                owner.getTipView().showOldCompEntrance(component, compPage, new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        owner.pageLandedMonitor.recordResult(false, "[loadComp enter old version]");
                        // The load report reads this field, so it marks old-version use. The false
                        // argument passed below is what onComponentLoaded uses to decide on
                        // saving, so the component is still saved when it has an id.
                        owner.usingOldVersion = true;
                        owner.onComponentLoaded(component, compPage, false);
                        handled = true;
                    }
                });
            }
        }

        @Override
        public void onError(final int errNo, String errInfo) {
            final ComponentFragment owner = ownerRef.get();
            if (owner != null && owner.getRuntimeContext().checkLifecycle()) {
                if (handled) return;
                // A missing page gets no retry button; every other error gets one.
                boolean hasRetry = !owner.loadState
                        .hasState(ComponentLoader.LoaderState.ERROR_MISS_PAGE);

                // Either out-of-space state during sync makes the journal report storage before
                // the error is shown.
                if (owner.loadState.hasState(ComponentLoader.LoaderState.ERROR_SYNCING_FAIL_ASSEMBLE_NOSPACE) || owner.loadState
                        .hasState(ComponentLoader.LoaderState.ERROR_SYNCING_FAIL_DOWNLOAD_NOSPACE)) {
                    owner.getJournalRecorder().reportStorage();
                }
                String errMsg = "页面打开失败 (" + errNo + ")";
                owner.pageLandedMonitor.markError(errNo, errInfo);
                owner.getTipView().showError(errMsg, hasRetry ?
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Clears the monitor's recorded error so the retried attempt
                                // starts a fresh record; loadComp then resets loadState as well.
                                owner.pageLandedMonitor.reset();
                                owner.loadComp();
                            }
                        }
                                : null, -1);
                handled = true;
            }
        }
    }

    private static final String CTAG = "comp_fragment_CompLoader";

    private CompPage compPage = null;

    private Component component = null;

    /**
     * Shared with the loader, which records states into it, and read by the listener for ERROR_*
     * states. It is created on the first load and reset on each retry, so states from a failed
     * attempt do not carry over.
     */
    private ComponentLoader.LoadStateTracker loadState;

    /**
     * Set only when the user picks the old version through the entrance button. It is cleared at
     * each load start and read by the load report.
     */
    private boolean usingOldVersion;

    private TipViewCallback tipView = null;

    private PageLoadMonitor pageLandedMonitor;

    private PageStatistics journalRecorder;

    private TipView loadView;

    // 标记当前页面是否已经从intent中分析出pageUrl
    private boolean intentParsed = false;
    /**
     * Load URL taken from the intent and the fragment arguments; it stays null until
     * readUrlFromIntent succeeds.
     */
    private String pageUrl;

    /**
     * Takes the page monitor and journal from the runtime context once; a null context is rejected
     * with IllegalArgumentException.
     */
    public ComponentFragment(final HybridContext rtContext) {
        super(rtContext);
        if (rtContext == null) {
            throw new IllegalArgumentException();
        }
        pageLandedMonitor = rtContext.getJournalRecorder()
                                         .getPageLandedMonitor();
        journalRecorder = rtContext.getJournalRecorder();
        Log.d(CTAG, "init");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        Log.d(CTAG, "onCreateView");
        // The TipView must exist before loadComp runs, because every tip-view callback does
        // nothing while loadView is null.
        loadView = new TipView(getActivity());
        loadComp();
        return loadView;
    }

    private void readUrlFromIntent() {
        // Parses at most once per fragment. When the intent has no data, intentParsed stays false
        // so that a later call tries again.
        if (intentParsed || !getRuntimeContext().checkLifecycle()) {
            return;
        }
        final Intent intent = getActivity().getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        pageUrl = ComponentParser.extractLoadUrl(intent, getArguments());
        intentParsed = true;
    }

    private void loadComp() {
        // Skips when a component and page are already loaded or the runtime is no longer live.
        // Otherwise each call, including a retry, starts a full new load.
        if ((component != null && compPage != null) || !getRuntimeContext().checkLifecycle()) {
            return;
        }
        readUrlFromIntent(); // ensure pageUrl is ready
        if (TextUtils.isEmpty(pageUrl)) {
            getTipView().showError("页面打开失败（未找到页面链接）", 0, -1);
            return;
        }

        // resolve compid and comppage;
        String compId = null;
        String compPageName = null;
        // Lowercasing makes http, https and HTTP URLs all skip parsing, so they reach the
        // missing-id error below. Example: a non-http hierarchical URI whose query has compid=foo
        // and comppage=home gives compId "foo" and compPageName "home". An opaque URI leaves both
        // null.
        if (!pageUrl.toLowerCase().startsWith("http")) {
            Uri parsedUrl = Uri.parse(pageUrl);
            if (parsedUrl.isHierarchical()) {
                compId = parsedUrl.getQueryParameter("compid");
                compPageName = parsedUrl.getQueryParameter("comppage");
            }
        }
        // Both values are required. The int-argument showError shows no retry button.
        if (TextUtils.isEmpty(compPageName) || TextUtils.isEmpty(compId)) {
            getTipView().showError("页面打开失败（组件id或者组件名丢失）", 0, -1);
            return;
        }

        // ready for load component
        if (loadState == null) {
            loadState = new ComponentLoader.LoadStateTracker();
        } else {
            loadState.reset();
        }

        // 记录开始加载时间
        journalRecorder.getLoadTracker().startLoad();

        // reset component load state
        usingOldVersion = false;
        // Before the loader starts, records a not-yet-landed result tagged with the resolved pair,
        // plus page info with an unknown third field.
        pageLandedMonitor.recordResult(false, "[resolve comp:" + compId + "," + compPageName + "]");
        pageLandedMonitor.setPageInfo(compId, compPageName, "unknown");
        // loadComponent component;
        new ComponentLoader().loadComponent(compId, compPageName, new ComponentLoadListener(this, compId, compPageName), pageLandedMonitor,
                                            loadState);
    }

    /**
     * The usingOldVersion parameter comes from the caller and decides whether the component is
     * saved, while this.usingOldVersion goes into the load report. Storing the pair makes later
     * loadComp calls return early, and reloadRuntime then runs with it in place. Either argument
     * may be null.
     */
    private void onComponentLoaded(@Nullable final Component comp, @Nullable final CompPage CompPage,
                                   boolean usingOldVersion) {
        Log.d(CTAG, "onComponentLoadSuccess");
        if (!getRuntimeContext().checkLifecycle()) {
            return;
        }
        // 记录组件加载完毕时间
        journalRecorder.getLoadTracker().endLoad();
        journalRecorder.getLoadTracker().report(loadState, comp, CompPage, this.usingOldVersion);
        CyvotoComponent.resetIntentFlag();
        if (comp != null) {
            // A component without an id, or one loaded as the old version, is not saved.
            if (!TextUtils.isEmpty(comp.getID()) && !usingOldVersion) {
                ServiceManager2.getInstance().getComponentManager().saveComponent(comp);
            }
        }
        this.component = comp;
        this.compPage = CompPage;
        getRuntimeContext().reloadRuntime();
    }

    /**
     * Lazily builds one callback adapter that forwards to loadView; every method does nothing
     * until onCreateView has created loadView.
     */
    public TipViewCallback getTipView() {
        if (tipView == null) {
            tipView = new TipViewCallback() {
                @Override
                public void showLoading() {
                    if (loadView != null) {
                        loadView.showLoading();
                    }
                }

                @Override
                public void publishProcess(int processFlag, long fileSize) {
                    if (loadView != null) {
                        loadView.publishProcess(processFlag, fileSize);
                    }
                }

                @Override
                public void showOldCompEntrance(Component comp, CompPage page, final View.OnClickListener listener) {
                    if (loadView != null) {
                        loadView.showEnterButton(listener);
                    }
                }

                @Override
                public void hide(int flag) {
                    if (loadView != null) {
                        loadView.hide(flag);
                    }
                }

                @Override
                public void showError(String msg, int hasLog, int position) {
                    // hasLog is ignored, so this variant never shows a retry button.
                    showError(msg, null, position);
                }

                @Override
                public void showError(String msg, final View.OnClickListener listener, int position) {
                    if (loadView != null) {
                        loadView.showError(msg,
                                listener == null ? null : new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        showLoading();
                                        listener.onClick(v);
                                    }
                                }, position);
                    }
                }

                @Override
                public void showTips(String msg, int hasLog, int position) {
                    if (loadView != null) {
                        // hasLog 0 shows no button. Any other value shows a button that only
                        // switches to the loading state and starts no load.
                        loadView.showError(msg, hasLog == 0 ? null : new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                Log.d(CTAG, "set click retry");
                                showLoading();
                            }
                        }, position);
                    }
                }

                @Override
                public void initZero() {
                    if (loadView != null) {
                        loadView.initZero();
                    }
                }
            };
        }
        return tipView;
    }

    @Override
    public ActionBar2 getTitleView() {
        // 纯组件不需要titlebar
        return null;
    }

    @Override
    public void onLoadCompDone(Component comp, CompPage CompPage) {

    }

    @Override
    public void onFullscreenVideoChange(boolean fullscreen) {
    }

}
