/*
 * Hosts a hybrid web component page inside a fragment, building a view tree of title layout,
 * content frame, pull-to-refresh wrapper and HybridView. It either reuses a HybridView held by
 * CyvotoComponent, when its tracking context can be rebased onto this activity, or it creates a
 * new one. It then loads the component from an explicit url or from the launching intent's URI.
 * The expected order is onAttach, which reads the title, hide and fade flags from the intent, then
 * onCreateView, which builds or reuses the views and may start loading, then onViewCreated, which
 * applies any loaded page and builds the title bar. onLoadCompDone repeats those title steps when
 * loading finishes. JS actions toggle pull-to-refresh, and debug builds can add a reload button
 * and a JS-controlled URL interceptor.
 */
package com.baidu.bainuo.component.context;

import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.cyvoto.component.context.TrackingContextWrapper;

import com.baidu.cyvoto.component.context.ComponentDelegate;
import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.cyvoto.component.context.HybridView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.context.view.CompRefreshButton;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.context.view.DefaultTitleView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.DefaultWebChromeClient;
import com.baidu.cyvoto.component.context.webcore.DefaultWebViewClient;
import com.baidu.cyvoto.component.context.webcore.JsPromptResult2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;
import com.baidu.bainuo.component.pulltorefresh.RefreshableView;
import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.DimenUtils;
import com.baidu.cyvoto.component.utils.IntentUtils;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HybridFragment extends ComponentDelegate {

    /**
     * Null until initRootView assigns it, which is why lifecycle, back and action methods all
     * check it first.
     */
    private HybridView hybridView;
    protected DefaultTitleView titleView;
    protected DefaultFadeTitleView fadeTitleView;
    /**
     * Either the pull-to-refresh wrapper or a subclass-supplied view; it carries the top padding
     * that keeps content below a plain title bar.
     */
    private View contentView;
    /**
     * FrameLayout from the inflated layout; contentView fills it and the title views are stacked
     * above it, so its being null also marks that views are not built yet.
     */
    private FrameLayout contentFrame;
    /**
     * Built once and returned again on later onCreateView calls, so the fragment keeps its web
     * state across view recreation.
     */
    private View rootView;
    private CompRefreshButton refreshButton;
    private PullToRefreshAnyView pullToRefreshAnyView;

    private boolean hideTitleBar = false;
    private boolean actionBarFade;
    /**
     * Only the debug JS prompt sets this; while true, the debug web client overrides every URL
     * load.
     */
    private boolean schemeIntercept = false;
    /**
     * True when the HybridView was reused from CyvotoComponent, which stops onCreateView from
     * loading the component a second time.
     */
    private boolean hybridViewPreloaded = false;

    /**
     * When non-empty, loadComp loads this in preference to anything in the intent.
     */
    @Nullable
    private String url;
    private String title = "";
    /**
     * Starts false and is applied to the pull view when it is built; an enable request that
     * arrives before the pull view exists leaves it false.
     */
    private boolean pullToRefreshEnabled;
    private RefreshEventInterruptor refreshInterruptor;

    public HybridFragment(HybridContext context){
        super(context);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        CyvotoComponent.resetIntentFlag();
        // On a re-attach the existing view is bound to the new fragment; on first attach it is
        // still null and binding happens in onCreateView.
        if (hybridView != null) {
            hybridView.attach(getFragment(), this);
        }
        // Runs after super.onAttach so getActivity returns the activity being attached.
        parseIntent();
    }

    protected void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            hideTitleBar = IntentUtils.parseHideTitle(intent);
            title = IntentUtils.parseTitleName(intent);
            actionBarFade = IntentUtils.parsePageStyle(intent);
            // Normalised to "" so applyPage's isEmpty test lets a page title fill it in later.
            if(title == null){
                title = "";
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initRootView assigns hybridView, so only the call that first creates or
        // reuses the view may trigger a load.
        boolean needLoad = hybridView == null;

        View root = initRootView(getActivity(), inflater, container, savedInstanceState);
        if (EnvInfo.isDebug()) {
            setupDebugHooks();
        }
        // Attached on every view creation, including when rootView is reused, so the view always
        // points at the current fragment.
        hybridView.attach(getFragment(), this);
        hybridView.setE2EStartTime(getE2EStartTS());

        // Loads only when the view was not preloaded, was just created, and the intent URI names
        // an enabled component.
        if(!hybridViewPreloaded && needLoad && autoLoadCompFromIntent()){
            loadComp(hybridView,getActivity().getIntent());
        }
        return root;
    }

    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected View initRootView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A HybridView held by CyvotoComponent, if any, is a candidate for reuse instead of
        // creating a new one.
        HybridView savedHybridView = CyvotoComponent.getHybridView();

        if (rootView == null) {

            PullToRefreshAnyView ptrView = null;
            View compView = onCreateCompView(inflater, container, savedInstanceState);
            // A null result means the subclass supplies no layout, so the default pull view plus
            // HybridView is built.
            if (compView == null) {
                //1. 需要产生pull view
                ptrView = initPullToRefreshView(context);

                //2. 创建hybridview 或者复用hybridview
                if (savedHybridView != null) {
                    Context ctx = savedHybridView.getContext();
                    // Reuse needs the saved view's context to be a TrackingContextWrapper whose
                    // base can be swapped to this activity; in every other case a fresh view is
                    // made.
                    if (ctx == null || !(ctx instanceof TrackingContextWrapper) || !((TrackingContextWrapper)ctx).replaceBase(context)) {
                        hybridView = new HybridView(context);
                    } else {
                        hybridView = savedHybridView;
                        hybridViewPreloaded = true;
                    }
                } else {
                    hybridView = new HybridView(context);
                }

                //3. 将hybridview放入pull view中
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ptrView.addView(hybridView, childLp);

                // 4. 设置pull view的容器为contentView
                ptrView.setTag("comp_pulltorefresh");
                contentView = ptrView;
            } else {

                // Subclass layouts must contain a view tagged comp_hybridview; the pull-to-refresh
                // view is optional and gets created below if absent.
                ptrView = (PullToRefreshAnyView)compView.findViewWithTag("comp_pulltorefresh");
                hybridView = (HybridView)compView.findViewWithTag("comp_hybridview");
                if(hybridView == null){
                    throw new IllegalStateException("not found HybridView");
                }

                if(ptrView == null){
                    // 需要产生pull view
                    ptrView = initPullToRefreshView(context);

                    // The HybridView is swapped out for the new pull view at the same child index
                    // with the same layout params, so sibling order and sizing are kept.
                    ViewGroup parent = (ViewGroup)hybridView.getParent();
                    ViewGroup.LayoutParams layoutParams = hybridView.getLayoutParams();

                    int hybridViewIndex = parent.indexOfChild(hybridView);
                    parent.removeView(hybridView);

                    ptrView.addView(hybridView);
                    ptrView.setTag("comp_pulltorefresh");

                    parent.addView(ptrView, hybridViewIndex, layoutParams);
                }
                contentView = compView;
            }

            hybridView.getWebView().getWebView().setTag("comp_refreshable_view");

            //5. 初始化下拉刷新以及其他
            if(ptrView != null){
                ptrView.setRefreshEnabled(pullToRefreshEnabled);
                ptrView.setOnRefreshListener(new PullToRefreshView.RefreshListener() {
                    @Override
                    public void onRefresh(RefreshableView<?> view, PullToRefreshView.RefreshType refreshType) {

                        // The interruptor gets the first say; when it intercepts, lifecycle
                        // listeners are not told about the refresh.
                        if (refreshInterruptor != null && refreshInterruptor.shouldInterceptRefresh(view, refreshType)) {
                            refreshInterruptor.onRefreshIntercepted(view, refreshType);
                        } else {

                            // The read lock guards the inherited listener list during iteration,
                            // and finally releases it even if a listener throws.
                            lifecycleReadLock.lock();
                            try {
                                for (LifeCycleListener listener : lifeCycleListeners) {
                                    listener.onStateChange(PullToRefreshView.RefreshViewStatus.REFRESHING.ordinal());
                                }
                            } finally {
                                lifecycleReadLock.unlock();
                            }

                        }
                    }
                });

                // Installs a pulldown view with no overridden methods, so the pull view's own
                // defaults apply.
                ptrView.setDisplayPulldownView(new PullToRefreshAnyView.PulldownView() {});

                ptrView.addPullStateListener(new PullToRefreshView.PullStateListener() {
                    @Override
                    public void onPullStateChanged(PullToRefreshView<? extends View> view, PullToRefreshView.RefreshViewStatus oldState, PullToRefreshView.RefreshViewStatus newState) {
                        // Only transitions leaving PULL_DOWN or READY are forwarded, and listeners
                        // receive the old state's ordinal, not the new one.
                        if (oldState == PullToRefreshView.RefreshViewStatus.PULL_DOWN || oldState == PullToRefreshView.RefreshViewStatus.READY){
                            lifecycleReadLock.lock();
                            try {
                                for (LifeCycleListener listener : lifeCycleListeners) {
                                    listener.onStateChange(oldState.ordinal());
                                }
                            } finally {
                                lifecycleReadLock.unlock();
                            }
                        }
                    }
                });
            }
            pullToRefreshAnyView = ptrView;

            //创建 actionbar layout
            rootView = initRootViewWithTitle(inflater, container, contentView);
            if (EnvInfo.isDebug()) {
                addRefreshButton(context);
            }
        } else{
            // A reused root must leave its previous container first, since Android rejects adding
            // a view that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    protected PullToRefreshAnyView initPullToRefreshView(Context context) {
        return new PullToRefreshAnyView(context);
    }

    protected View initRootViewWithTitle(LayoutInflater inflater,
                                         ViewGroup container, View contentView) {
        View root = null;

        Intent intent = getActivity().getIntent();
        // The layout comes from the intent extra "content", falling back to component_content;
        // either layout must contain a FrameLayout with id comp_content.
        int layout = intent != null ? intent.getIntExtra("content",
                EnvInfo.getResourceId("component_content", "layout")) : EnvInfo
                .getResourceId("component_content", "layout");
        root = inflater.inflate(layout, container, false);
        contentFrame = (FrameLayout) root.findViewById(EnvInfo.getResourceId("comp_content", "id"));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame.addView(contentView, lp);

        return root;
    }

    protected void resetTitleBar() {
        // Does nothing until initRootViewWithTitle has run, so calls made before the view exists
        // are ignored.
        if (contentFrame == null || contentView == null) {
            return;
        } else {
            // Each branch removes the other kind of title view and creates its own only when it is
            // missing, so repeat calls change nothing once the right kind exists.
            if (isActionBarFade()) {
                if (titleView != null) {
                    contentFrame.removeView(titleView);
                    titleView = null;
                }
                if (fadeTitleView == null) {
                    fadeTitleView = new DefaultFadeTitleView(getActivity() != null ? getActivity()
                            : EnvInfo.getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentFrame.addView(fadeTitleView, lp);
                    // The fade bar overlays the content, so the padding is zeroed and scrolling
                    // drives its alpha; when the bar is hidden it is added but not initialised.
                    if (fadeTitleView != null && !hideTitleBar) {
                        fadeTitleView
                                .initActionBar(
                                        EnvInfo.getResourceId(
                                                "component_actionbar_for_fade",
                                                "layout"), title, isActionBarFade());
                        fadeTitleView.setVisibility(View.VISIBLE);
                    }

                    contentView.setPadding(0, 0, 0, 0);
                    bindFadeScrollListener();
                }
            } else {
                if (fadeTitleView != null) {
                    contentFrame.removeView(fadeTitleView);
                    fadeTitleView = null;
                }
                if (titleView == null) {
                    titleView = new DefaultTitleView(getActivity() != null ? getActivity()
                            : EnvInfo.getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentFrame.addView(titleView, lp);
                    if (titleView != null && !hideTitleBar) {
                        titleView.initActionBar(
                                EnvInfo.getResourceId("component_actionbar",
                                        "layout"), title);
                        titleView.setVisibility(View.VISIBLE);
                        // Padding equal to the action bar height pushes content below the plain
                        // bar; with a hidden bar the padding is left as it was.
                        contentView.setPadding(0, DimenUtils.getActionBarHeight(), 0, 0);
                    }
                }
            }
        }

    }

    private void bindFadeScrollListener() {
        // Binds only when the fade view itself reports fade mode; a later call replaces the
        // earlier listener.
        if (fadeTitleView != null && fadeTitleView.isActionBarFade()) {
            if (hybridView.getWebView() != null) {
                hybridView.getWebView().setOnScrollListener(new ScrollListener() {

                    @Override
                    public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                        // The header height is 0.594 of the screen width, and alpha is scrollY
                        // divided by the header height minus the title height. For example, width
                        // 1080 gives 641, and with a title height of 120 the divisor is 521, so
                        // scrollY 260 gives about 0.5.
                        int heightHeaderImage = (int) (getActivity().getResources()
                                .getDisplayMetrics().widthPixels * 0.594F);
                        int finalHeight = heightHeaderImage - fadeTitleView.getHeight();
                        float ratio = 0.0f;
                        if (scrollY < 0) {
                            ratio = 0.0f;
                        } else {
                            ratio = scrollY;
                        }
                        // When finalHeight is zero or negative, any scrollY of zero or more
                        // reaches this branch, so ratio becomes 1 and there is no division by
                        // zero.
                        if (ratio >= finalHeight) {
                            ratio = 1.0f;
                        } else {
                            ratio = ratio / finalHeight;
                        }
                        fadeTitleView.doUpdateAlpha(ratio);
                    }

                    @Override
                    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                               boolean clampedY) {

                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hybridView != null) {
            hybridView.destory();
        }
        if (actionBarFade) {
            actionBarFade = false;
        }

    }

    @Override
    public void onDetach() {
        // The HybridView is released from the fragment before the base class detaches.
        if (hybridView != null) {
            hybridView.detach();
        }
        super.onDetach();
    }

    @Override
    public boolean back(boolean prepareBack,boolean finishBack){
        // The JS bridge status is set true while a back is being prepared and set false once a
        // finishing back is handled.
        if(prepareBack && hybridView != null){
            hybridView.setJSBridgeStatus(true);
        }

        boolean handled = super.back(prepareBack, finishBack);
        if(handled && finishBack && hybridView != null){
            hybridView.setJSBridgeStatus(false);
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hybridView != null
                && hybridView.getPage() != null) {
            // A reused HybridView may already hold a loaded page, so its style and title are
            // applied before the title bar is built.
            applyPage(hybridView.getPage());
        }
        // Order matters: applyPage may switch fade on, resetTitleBar then picks the bar kind, and
        // setTitleName fills it in.
        resetTitleBar();
        bindFadeScrollListener();
        setTitleName();
    }

    @Override
    public void onBack() {
        // Nothing is logged until a component and page are loaded.
        if (hybridView == null || hybridView.getComp() == null || hybridView.getCompPage() == null) {
            //容器没有初始化好
            return;
        }

        Map<String, Object> args = new ArrayMap<>();
        Component component = hybridView.getComp();
        String compPage = hybridView.getCompPage();
        // Web pages are logged by url; component pages are logged by id, version and a joined page
        // key, for example id c with page index gives c_index.
        if (!TextUtils.isEmpty(compPage) && compPage.startsWith("http")) {
            args.put("url", compPage);
        } else {
            args.put("compid", component.getID());
            args.put("comppage", compPage);
            args.put("compv", component.getVersion());
            args.put("page", component.getID() + "_" + compPage);
        }
        // Expects a StatisticsService registered under "statistics".
        StatisticsService service = (StatisticsService) ServiceManager2.getInstance().getService("statistics");
        service.onEventNALog("clicklog", "4",null, args);
    }

    @Override
    public void onHybridActionAsyncCall(String action, JSONObject input,Action.ResultCallback callback) {

        if ("enablePullToRefresh".equals(action) && input != null) {
            // A missing pullDown key reads as false and disables refresh; enabling takes effect
            // only when the pull view already exists.
            boolean pullDownEnabled = input.optBoolean("pullDown");
            if (pullToRefreshAnyView != null && pullDownEnabled) {
                pullToRefreshEnabled = true;
                pullToRefreshAnyView.setRefreshEnabled(pullToRefreshEnabled);
            } else {
                pullToRefreshEnabled = false;
                if (pullToRefreshAnyView != null) {
                    pullToRefreshAnyView.setRefreshEnabled(pullToRefreshEnabled);
                }
            }

        }
    }

    @Override
    public void onLoadCompDone(Component component,@Nullable CompPage page) {
        // apply page to title / fade
        if (page != null) {
            applyPage(page);
            resetTitleBar();
            setTitleName();
        }

    }

    @Override
    public void onFullscreenVideoChange(boolean isFullscreen) {
        if (isFullscreen) {
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
            }
        } else {
            // On leaving fullscreen the top padding comes back only for a visible plain title bar,
            // matching what resetTitleBar set.
            if (!actionBarFade && !hideTitleBar && contentView != null) {
                contentView.setPadding(0, DimenUtils.getActionBarHeight(), 0, 0);
            }
        }
    }

    private void setTitleName() {
        bindFadeScrollListener();
        if (getTitleView() != null) {
            if (title != null) {
                getTitleView().setTitle(title);
            } else {
                // A single space is shown when title is null.
                getTitleView().setTitle(" ");
            }
        }
    }

    private void applyPage(CompPage page) {
        if (page != null) {
            String title = page.getTitle();
            // Only pageStyle 1 turns fade on; other values never turn it off.
            if (page.getPageStyle() == 1) {
                setActionBarFade(true);
            }
            // A page title fills the title only when the intent supplied none, so the intent title
            // wins.
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(this.title)) {
                this.title = title;
            }
        }

    }

    public HybridView getHybridView(){
        return hybridView;
    }

    public PullToRefreshAnyView getPullToRefreshView(){
        return pullToRefreshAnyView;
    }

    public void loadPage(String page){
        if(hybridView != null){
            hybridView.loadPage(page);
        }
    }

    public void destory(){
        // Calls only the base onDestroy, without the hybridView.destory step that onDestroy
        // performs.
        super.onDestroy();
    }

    public void setUrl(@Nullable String url){
        this.url =url;
    }

    @Override
    public ActionBar2 getTitleView() {
        // After resetTitleBar at most one of the two exists; the fade view is checked first.
        return fadeTitleView != null? fadeTitleView:titleView;
    }

    /**
     * 隐藏标题
     */
    public final void hideCustomActionBar() {
        // The flag is set even before the views exist, so a later resetTitleBar skips initialising
        // the bar; padding is not changed here.
        hideTitleBar = true;
        if (contentFrame != null) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (fadeTitleView != null) {
                fadeTitleView.setVisibility(View.GONE);
            }

        }
    }

    protected boolean isHideTitleBar() {
        return hideTitleBar;
    }

    protected boolean isActionBarFade() {
        return actionBarFade;
    }

    protected void setActionBarFade(boolean fade) {
        this.actionBarFade = fade;
    }

    protected String getInitTitleStr() {
        return title;
    }

    protected void setOnRefreshEventInterruptor(RefreshEventInterruptor refreshInterruptor){
        this.refreshInterruptor = refreshInterruptor;
    }

    private boolean autoLoadCompFromIntent() {
        // Returns false when the lifecycle check fails or the intent has no URI; otherwise the URI
        // host must be an enabled component.
        if(getRuntimeContext().checkLifecycle()){
            Intent intent = getActivity().getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String name = uri.getHost();
                return CyvotoComponent.isComponentEnabled(name);
            }
        }
        return false;
    }

    private void loadComp(HybridView comp,Intent intent){
        // Priority order: the explicit url, then the URI's "url" query parameter with the
        // _fromComp extra, then the whole URI with the fragment arguments appended.
        if (!TextUtils.isEmpty(url)) {
            comp.loadCompUrl(url, null);
        }else if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                comp.loadCompUrl(url, intent.getStringExtra("_fromComp"));
            } else {
                String data = uri.toString();
                StringBuilder sb = new StringBuilder(data);
                // For data D with no '?' and arguments {a=1}, the loaded string is D?&a=1; values
                // are appended as their string form.
                if (!data.contains("?")) sb.append("?");
                Bundle bundle = getArguments();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String k : keys) {
                        sb.append("&").append(k).append("=").append(bundle.get(k));
                    }
                }
                comp.loadCompUrl(sb.toString(), null);
            }
        }
    }

    private void addRefreshButton(Context context) {
        Boolean compRefreshButton = (Boolean)CyvotoComponent.getConfig("compRefreshButton", Boolean.class);
        // Needs both the compRefreshButton config flag and a debug environment; the button is
        // created once and reused.
        if (compRefreshButton != null && compRefreshButton && EnvInfo.isDebug()) {
            if (refreshButton == null) {
                refreshButton = new CompRefreshButton(context);
            }
            refreshButton.setLayout(0, 0);
            refreshButton.setText("点我刷新");
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hybridView != null) {
                        hybridView.reload();
                    }
                }
            });
            if (hybridView != null) {
                hybridView.addView(refreshButton);
            }
        }
    }

    /**
     * Returns false after stepping the web history back, and true when there is no history to go
     * back through.
     */
    public boolean canBack(){
        boolean consumed = false;
        if (hybridView != null && hybridView.canGoBack()) {
            hybridView.goBack();
            consumed = false;
        } else {
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onBackPressed(){
        // False means the web history took the press, so it is reported as handled without calling
        // the base class.
        if(!canBack()){
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Active only when the "debug" preferences have extJs set, and it replaces the view's web and
     * chrome clients.
     */
    private void setupDebugHooks(){

        //处理调试状态
        SharedPreferences sharedPreferences = CyvotoComponent.getApplication().getSharedPreferences("debug", Context.MODE_PRIVATE);

        // 是否启用jsbridge拦截器功能
        if(sharedPreferences != null && sharedPreferences.getBoolean("extJs", false)){
            hybridView.setWebViewClient(new DefaultWebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebViewWrapper view, String url) {
                    return schemeIntercept;
                }
            });
            hybridView.setWebChromeClient(new DefaultWebChromeClient(){
                @Override
                public boolean onJsPrompt(WebViewWrapper view, String url, String message, String defaultValue, JsPromptResult2 result2) {
                    boolean handled = false;
                    try {
                        JSONObject jo = new JSONObject(message);
                        // A prompt whose message JSON has service "scheme" and action "intercept"
                        // sets schemeIntercept from the "enable" field of defaultValue. Other
                        // prompts, and any JSON that fails to parse, return false as unhandled.
                        if(jo.optString("service").equals("scheme") && jo.optString("action").equals("intercept")){
                            JSONObject data = new JSONObject(defaultValue);
                            schemeIntercept = data.optBoolean("enable",false);
                            result2.confirm(ActionResult.success().toString());
                            handled = true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * Lets a subclass take over a pull refresh: when shouldInterceptRefresh returns true,
     * onRefreshIntercepted is called and lifecycle listeners are skipped.
     */
    public interface RefreshEventInterruptor{
        boolean shouldInterceptRefresh(RefreshableView<?> refreshableView , PullToRefreshView.RefreshType refreshType);
        void onRefreshIntercepted(RefreshableView<?> refreshableView , PullToRefreshView.RefreshType refreshType);
    }

}
