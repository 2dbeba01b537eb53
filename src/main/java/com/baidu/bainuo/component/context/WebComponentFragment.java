/*
 * Hosts a HybridView inside a pull-to-refresh root under the title bar. Back presses, lifecycle
 * calls and pull gestures are relayed to registered LifeCycleListeners, whose list is guarded by a
 * read-write lock. createRootView builds the root once and reuses CyvotoComponent's preloaded
 * HybridView when that view's TrackingContextWrapper context can be rebased onto this one;
 * preloadComp may call it before the fragment is shown. initContent then attaches the view, sets
 * the end-to-end start time and loads the intent's URL unless the view was preloaded. Title and
 * fade style come from the CompPage in onViewCreated or onLoadCompDone.
 */
package com.baidu.bainuo.component.context;

import com.baidu.cyvoto.component.context.TrackingContextWrapper;

import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.PageStatistics;
import com.baidu.cyvoto.component.context.TitleBarFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.bainuo.component.context.view.CompRefreshButton;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;
import com.baidu.bainuo.component.pulltorefresh.RefreshableView;
import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.DimenUtils;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * <p/>
 * runtime for web component;
 */
public class WebComponentFragment extends TitleBarFragment implements HybridContainerView.ContainerEventHandler {

    private static final String TAG = WebComponentFragment.class.getSimpleName();
    private PageStatistics mRuntimeJournalRecorder;
    private ActivityResultListener onActivityResultListener;
    /**
     * Listeners are notified in registration order while the read lock is held. A listener
     * therefore must not register or remove listeners from inside a callback:
     * ReentrantReadWriteLock cannot upgrade a held read lock to the write lock, and the call would
     * block.
     */
    private List<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();
    private ReadWriteLock lifecycleLock = new ReentrantReadWriteLock();
    private Lock lifecycleReadLock = lifecycleLock.readLock();
    private Lock lifecycleWriteLock = lifecycleLock.writeLock();
    /**
     * Captured when the fragment object is created; used as the end-to-end start time when the
     * intent carries no positive _startTime.
     */
    private long startElapsedTime = SystemClock.elapsedRealtime();
    private PullToRefreshAnyView pullToRefreshView;
    /**
     * Last state requested by the page; a root built later in createRootView applies it.
     */
    private boolean pullToRefreshEnabled;
    private CompRefreshButton refreshButton;
    private HybridView hybridView;
    /**
     * True when createRootView adopted the preloaded HybridView; preloadComp and initContent then
     * skip loadComp.
     */
    private boolean hybridViewPreloaded = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the preloaded path the view may already hold a page before onLoadCompDone fires, so
        // title and fade style are applied here too.
        if (hybridView != null && hybridView.getPage() != null) {
            applyPageInfo(hybridView.getPage());
        }
        resetTitleBar();
        bindScrollAlpha();
        setTitleName();
    }

    /**
     * Returns early unless a fading title bar is in use and the web view exists. Alpha grows with
     * vertical scroll over a band of 0.594 of the screen width minus the title bar height.
     * Example: width 1080 gives 641, and a 150 title bar leaves 491; t = 245 gives about 0.50, and
     * t ≥ 491 gives 1.0. When the band is zero or negative, every t (clamped to at least 0)
     * already reaches it, so alpha is 1.0 and no division by zero happens.
     */
    private void bindScrollAlpha() {
        if (fadeTitleBar == null || !fadeTitleBar.isActionBarFade() || hybridView.getWebView() == null) {
            return;
        }
        hybridView.getWebView().setOnScrollListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int mBgImgHeight = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.594f);
                mBgImgHeight -= fadeTitleBar.getHeight();
                if (t < 0) {
                    t = 0;
                }
                float alpha = t >= mBgImgHeight ? 1.0f : t / (float) mBgImgHeight;
                fadeTitleBar.doUpdateAlpha(alpha);
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

            }
        });
    }

    /**
     * With bubble true, listeners are asked in order, and the first whose onBack returns true
     * consumes the press. The method then returns false, no navigation happens and the JS bridge
     * status stays true. Otherwise the bridge status is set false and back() runs, either at once
     * or, with handleEmpty, 400 ms later on a Handler bound to the current thread's looper. The
     * click is then logged and true is returned.
     */
    @Override
    public boolean back(boolean bubble, boolean handleEmpty) {
        if (bubble) {
            hybridView.setJSBridgeStatus(true);
            lifecycleReadLock.lock();
            try {
                for (LifeCycleListener listener : lifeCycleListeners) {
                    if (listener.onBack()) {
                        return false;
                    }
                }
            } finally {
                lifecycleReadLock.unlock();
            }
        }
        hybridView.setJSBridgeStatus(false);
        if (handleEmpty) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            }, 400);
        } else {
            back();
        }
        reportClickStat();
        return true;
    }

    private void reportClickStat() {
        if (hybridView == null || hybridView.getComp() == null || hybridView.getCompPage() == null) {
            return;
        }
        Component comp = hybridView.getComp();
        String compPage = hybridView.getCompPage();

        Map<String, Object> ext = new ArrayMap<String, Object>();
        if (compPage.startsWith("http://") || compPage.startsWith("https://")) {
            ext.put("url", compPage);
        } else {
            ext.put("compid", comp.getID());
            ext.put("comppage", compPage);
            ext.put("compv", comp.getVersion());
            ext.put("page", comp.getID() + "_" + compPage);
        }
        StatisticsService statService =
                (StatisticsService) ServiceManager2.getInstance().getService("statistics");
        // statistics
        statService.onEventNALog("clicklog", "4", null, ext);
    }


    @Override
    public void setOnActivityResultListener(ActivityResultListener listener) {
        this.onActivityResultListener = listener;
    }


    /**
     * Duplicates, as judged by equals, are ignored, so each listener is notified once per event.
     */
    @Override
    public void registerLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            if (!lifeCycleListeners.contains(listener)) {
                lifeCycleListeners.add(listener);
            }
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public void removeLifeCycleListener(LifeCycleListener listener) {
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.remove(listener);
        } finally {
            lifecycleWriteLock.unlock();
        }
    }

    @Override
    public ActionBar2 getTitleView() {
        return fadeTitleBar != null ? fadeTitleBar : titleBar;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * Only "enablePullToRefresh" is handled. pullDown true enables refresh only when the pull view
     * exists, and a missing pullDown reads as false and disables it. The flag is also kept for
     * createRootView.
     */
    @Override
    public void onHybridActionAsyncCall(String action, JSONObject data, Action.ResultCallback callback) {
        if ("enablePullToRefresh".equals(action) && data != null) {
            boolean enable = data.optBoolean("pullDown");
            if (this.pullToRefreshView != null && enable) {
                this.pullToRefreshEnabled = true;
                this.pullToRefreshView.setRefreshEnabled(true);
            } else {
                this.pullToRefreshEnabled = false;
                this.pullToRefreshView.setRefreshEnabled(false);
            }
        }
    }

    @Override
    public PageStatistics getJournalRecorder() {
        // Created lazily on first request and then reused.
        if (mRuntimeJournalRecorder == null) {
            mRuntimeJournalRecorder = new PageStatistics();
        }
        return mRuntimeJournalRecorder;
    }


    /**
     * Applies the loaded page's title and fade style, then rebuilds the title bar; a null page
     * changes nothing.
     */
    @Override
    public void onLoadCompDone(Component comp, CompPage compPage) {
        if (compPage != null) {
            applyPageInfo(compPage);
            resetTitleBar();
            bindScrollAlpha();
            setTitleName();
        }
    }

    @Override
    public void onFullscreenVideoChange(boolean isFullscreen) {
        // Full screen drops all padding so the video covers the title bar area. On exit, a top
        // padding of one action bar height returns only when the title bar neither fades over the
        // content nor is hidden.
        if (isFullscreen) {
            if (rootView != null) {
                rootView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (!actionBarFade && !titleHidden && rootView != null) {
                rootView.setPadding(0, DimenUtils.getActionBarHeight(), 0, 0);
            }
        }
    }

    /**
     * A null title is set as a single space rather than left unchanged.
     */
    private void setTitleName() {
        if (getTitleView() != null) {
            if (title != null) {
                getTitleView().setTitle(title);
            } else {
                getTitleView().setTitle(" ");
            }
        }
    }

    private void applyPageInfo(CompPage compPage) {
        if (compPage != null) {
            String title = compPage.getTitle();
            // Style 1 turns fading on, and no value turns it off here. A title that is already set
            // is kept, so the page title only fills an empty one.
            if (compPage.getPageStyle() == 1) {
                actionBarFade = true;
            }
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(this.title)) {
                this.title = title;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before the superclass does.
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Listeners get onDestroy before the view is destroyed. The list is then cleared under the
        // write lock, which is taken only after the read lock is released because a read lock
        // cannot be upgraded.
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onDestroy();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        if (hybridView != null) {
            hybridView.destory();
        }
        lifecycleWriteLock.lock();
        try {
            lifeCycleListeners.clear();
        } finally {
            lifecycleWriteLock.unlock();
        }
        hybridView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listeners hear each lifecycle event before the superclass handles it; pause, start and
        // stop follow the same order.
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onResume();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onPause();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStart();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        lifecycleReadLock.lock();
        try {
            for (LifeCycleListener listener : lifeCycleListeners) {
                listener.onStop();
            }
        } finally {
            lifecycleReadLock.unlock();
        }
        super.onStop();
    }

    /**
     * Routes the intent through CyvotoComponent before the fragment exists, but only when its host
     * is enabled and isIntentRouted is false; it logs the elapsed milliseconds. A null intent or
     * data does nothing.
     */
    public static void preloadJsEnv(Intent intent) {
        long start = SystemClock.elapsedRealtime();
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (CyvotoComponent.isComponentEnabled(host)
                        && !CyvotoComponent.isIntentRouted()) {
                    CyvotoComponent.routeIntent(intent, null, true);
                    Log.d(TAG,
                          "preload jsbenv:"
                                  + (SystemClock.elapsedRealtime() - start)
                                  + "ms");
                }
            }
        }
    }

    public static void initCompEnv() {
        // Called from onAttach, so every attachment resets CyvotoComponent's intent flag.
        CyvotoComponent.resetIntentFlag();
    }

    /**
     * Builds the root with the given context before the fragment is attached, so the HybridView
     * exists early. It loads the intent's URL unless createRootView adopted a preloaded view.
     * onAttach later attaches the view to this fragment.
     */
    public void preloadComp(Context context, final Intent intent) {
        Log.i(TAG, "CompWebFragment is begin now");
        createRootView(context, LayoutInflater.from(context), null, null);
        if (!hybridViewPreloaded) {
            loadComp(hybridView, intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initCompEnv();

        // The view exists here only when preloadComp ran first; otherwise initContent creates and
        // attaches it.
        if (hybridView != null) {
            hybridView.attach(this, this); // WebComponent Fragment ready
        }
    }

    @Override
    public void onDetach() {
        if (hybridView != null) {
            hybridView.detach();
        }
        super.onDetach();
    }

    /**
     * True only for a live fragment whose activity intent has a data URI with an enabled host.
     */
    public boolean autoLoadCompFromIntent() {
        if (!isFragmentAlive(this)) {
            return false;
        }
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            String host = uri.getHost();
            return CyvotoComponent.isComponentEnabled(host);
        }
        return false;
    }

    /**
     * The first call builds the root and picks the HybridView. The preloaded view is adopted only
     * when its context is a TrackingContextWrapper whose replaceBase onto this context succeeds;
     * every other case makes a new HybridView. Later calls return the same root after removing it
     * from its old parent, because Android rejects adding a view that still has one.
     */
    protected ViewGroup createRootView(Context context, LayoutInflater inflater,
                                       @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HybridView hybridView = CyvotoComponent.getHybridView();
        if (rootView == null) {
            PullToRefreshAnyView newRoot = new PullToRefreshAnyView(context);
            if (hybridView != null) {
                Context viewContext = hybridView.getContext();
                if (viewContext != null && viewContext instanceof TrackingContextWrapper) {
                    if (((TrackingContextWrapper) viewContext).replaceBase(context)) {
                        this.hybridView = hybridView;
                        hybridViewPreloaded = true;
                    } else {
                        this.hybridView = new HybridView(context);
                    }
                } else {
                    this.hybridView = new HybridView(context);
                }
            } else {
                this.hybridView = new HybridView(context);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT);

            newRoot.addView(this.hybridView, lp);
            newRoot.setTag("comp_pulltorefresh");
            rootView = newRoot;

            // 为可刷新的WebView做标记。
            this.hybridView.getWebView().getWebView().setTag("comp_refreshable_view");
            if (newRoot != null) {
                newRoot.setRefreshEnabled(pullToRefreshEnabled);

                // 下拉刷新触发，通知listener
                newRoot.setOnRefreshListener(new PullToRefreshView.RefreshListener() {
                    @Override
                    public void onRefresh(RefreshableView<?> view, PullToRefreshView.RefreshType type) {
                        // update lifecycle listeners
                        lifecycleReadLock.lock();
                        try {
                            for (Iterator<LifeCycleListener> i = lifeCycleListeners.iterator(); i.hasNext(); ) {
                                LifeCycleListener listener = i.next();
                                // Listeners receive the ordinal of REFRESHING, so they depend on
                                // the enum's declaration order.
                                listener.onStateChange(PullToRefreshView.RefreshViewStatus.REFRESHING.ordinal());
                            }
                        } finally {
                            lifecycleReadLock.unlock();
                        }
                    }
                });

                newRoot.setDisplayPulldownView(new PullToRefreshAnyView.PulldownView() {

                });

                newRoot.setOnPullStateListener(new PullToRefreshView.PullStateListener() {
                    @Override
                    public void onPullStateChanged(PullToRefreshView<? extends View> root,
                                                   PullToRefreshView.RefreshViewStatus newState, PullToRefreshView.RefreshViewStatus oldState) {
                        // Only PULL_DOWN and READY are forwarded here, as ordinals; other states
                        // are dropped, and refreshing is reported by the refresh listener above.
                        if (newState == PullToRefreshView.RefreshViewStatus.PULL_DOWN || newState == PullToRefreshView.RefreshViewStatus.READY) {
                            // 处理下拉监听
                            lifecycleReadLock.lock();
                            try {
                                for (Iterator<LifeCycleListener> i = lifeCycleListeners.iterator(); i.hasNext(); ) {
                                    LifeCycleListener listener = i.next();
                                    listener.onStateChange(newState.ordinal());
                                }
                            } finally {
                                lifecycleReadLock.unlock();
                            }
                        }
                    }
                });
            }
            pullToRefreshView = newRoot;

            // The debug reload button appears only when the compRefreshButton config is true and
            // the build is a debug build. It is created once, added to the HybridView, and reloads
            // that view when tapped.
            Boolean value = (Boolean) CyvotoComponent.getConfig("compRefreshButton", Boolean.class);
            if (value != null && value.booleanValue() && EnvInfo.isDebug()) {
                if (refreshButton == null) {
                    refreshButton = new CompRefreshButton(context);
                }

                refreshButton.setLayout(0, 0);
                refreshButton.setText("点我刷新");
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WebComponentFragment.this.hybridView != null) {
                            WebComponentFragment.this.hybridView.reload();
                        }
                    }
                });

                if (this.hybridView != null) {
                    this.hybridView.addView(refreshButton);
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * A url query parameter takes precedence and is loaded with the _fromComp extra. Otherwise the
     * whole URI is loaded with each fragment argument appended as an encoded key=value pair,
     * adding "?" first when absent. Example: a URI with no query and arguments {a: 1} gets "?&a=1"
     * appended. A null value becomes the text "null" through String.valueOf. A null intent or
     * missing data loads nothing.
     */
    private void loadComp(HybridView hybridView, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            hybridView.loadCompUrl(url, intent.getStringExtra("_fromComp"));
        } else {
            // the url doesnt have a "?" separator.
            url = uri.toString();
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    sb.append("&").append(Uri.encode(key)).append("=")
                            .append(Uri.encode(String.valueOf(bundle.get(key))));
                }
            }
            url = sb.toString();
            hybridView.loadCompUrl(url, null);// web fragment不应关联_fromComp;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the press as consumed, even when a listener kept the page from closing.
        back(true, true);
        return true; // force
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        // Checked before createRootView, which assigns hybridView, so a fragment whose view
        // already existed does not load again.
        boolean isNewView = this.hybridView == null;
        createRootView(context, inflater, container, savedInstanceState);
        // A positive _startTime extra wins; otherwise startElapsedTime, taken at fragment
        // creation, starts the end-to-end timer.
        long startTime = getActivity().getIntent().getLongExtra("_startTime", -1);
        hybridView.attach(this, this); // WebComponent Fragment ready
        startTime = (startTime > 0) ? startTime : startElapsedTime;
        hybridView.setE2EStartTime(startTime);
        // Loads only for a new view that was not preloaded and whose intent host is enabled.
        if (!hybridViewPreloaded && isNewView && autoLoadCompFromIntent()) {
            loadComp(hybridView, getActivity().getIntent());
        }
    }

}
