/*
 * Hosts a hybrid web page inside a fragment and fits it to the activity's top bar, options menu,
 * cookies and a voice search strip. Page-side calls arrive through onHybridActionAsyncCall, which
 * handles the search-form and back-icon actions itself and passes every other action to the
 * parent. The search-form call stores category data in voiceInfo, which a later click on the voice
 * strip forwards to search navigation. The title bar is chosen lazily: a fading bar driven by web
 * view scrolling when fade mode is on, otherwise BNDefaultActionBar, which forwards to the
 * activity's TopBar. On stop, the web login token in cookies is compared with the native
 * account's, which leads to a web-to-native login or a logout; on back, performance-monitoring
 * script is injected into the page while a flag guards against repeats.
 */
package com.baidu.cyvoto.common.comp;

import com.baidu.bainuo.common.comp.BNDefaultFadeActionBar;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.bainuo.component.context.HybridFragment;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.voice.VoiceFeatureConfig;
import com.baidu.bainuolib.util.FileUtils2;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.util.TopBarHelper;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.netmonitor.NetworkMonitor;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * web hybrid runtime 结构
 */
public class BNWebHybridRuntime extends HybridFragment {

    /**
     * Only read in onCreateOptionsMenu, where it triggers a single menu.clear() when no menu items
     * remain; it is reset to false right after that clear.
     */
    private boolean cleanAllMenus = false;
    /**
     * Items shown in the options menu. Each Android item id is the hashCode of the item's itemTag,
     * and onOptionsItemSelected matches clicks back to entries by that same value.
     */
    private LinkedList<ActionMenuItem> menus;
    /**
     * Created lazily by getTitleView when fade mode is off.
     */
    private BNDefaultActionBar defaultActionBar;
    /**
     * Created by initFadeActionBar; its alpha follows the web view's vertical scroll.
     */
    private BNDefaultFadeActionBar bnDefaultFadeActionBar;
    /**
     * Voice search strip, inflated once in initRootView and attached below the hybrid view the
     * first time showVoiceButton runs.
     */
    private View voiceArea;
    /**
     * Null until the first addSearchForm call that carries a param; onVoiceClick passes nulls
     * while it is still null.
     */
    private VoiceInfo voiceInfo;

    /**
     * Search context taken from the addSearchForm action's param and handed to SearchNavigator
     * when the voice strip is clicked.
     */
    public static class VoiceInfo {
        public String sourceFirstCateId;
        public String sourceSecondCateId;
        public String queryOrigin;
        public String vtcat;
        public String extinfo;
    }

    public BNWebHybridRuntime(HybridContext outerContext) {
        super(outerContext);
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
    }

    @Override
    protected View initRootView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The voiceArea null check makes the strip inflate only once, even if the root view is
        // rebuilt.
        View view = super.initRootView(context, inflater, container, savedInstanceState);
        if (voiceArea == null) {
            initVoiceBtn(inflater);
        }
        return view;
    }

    @Override
    protected View initRootViewWithTitle(LayoutInflater inflater, ViewGroup container, View view) {
        // The cast requires the hosting activity to be a TopBarLoaderActivity; any other activity
        // makes this method throw ClassCastException.
        TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
        if (isHideTitleBar()) {
            topBar.hide();
        }
        // In fade mode the fading bar is built here so its scroll listener is registered on the
        // web view; otherwise the default bar only needs the initial title.
        if (isActionBarFade() || getTitleView() == null) {
            initFadeActionBar();
        } else {
            getTitleView().setTitle(getInitTitleStr());
        }
        return view;
    }

    @Override
    public ActionBar2 getTitleView() {

        // In fade mode a missing bar is built through initFadeActionBar, which also hooks the
        // scroll listener; the default bar needs no setup beyond construction.
        ActionBar2 titleView;
        if (isActionBarFade()) {
            if (null == bnDefaultFadeActionBar) {
                initFadeActionBar();
            }
            titleView = bnDefaultFadeActionBar;
        } else {
            if (null == defaultActionBar) {

                defaultActionBar = new BNDefaultActionBar();
            }
            titleView = defaultActionBar;
        }

        return titleView;
    }


    @Override
    public void onHybridActionAsyncCall(String functionName, JSONObject param, Action.ResultCallback callback) {
        // The addSearchForm action is handled completely here and returns without calling the
        // parent or the callback: it hides the back icon, shows or hides the voice strip depending
        // on the feature switch, and records the search context.
        if ("addSearchForm".equals(functionName)) {
            setBackIconGone();
            if (VoiceFeatureConfig.isSearchPageVoiceEnabled()) {
                showVoiceButton();
            } else {
                hideVoiceButton();
            }
            if (param != null) {
                if (voiceInfo == null) {
                    voiceInfo = new VoiceInfo();
                }
                // optString gives an empty string for a missing key, so each field is overwritten
                // on every call. Values from an earlier call do not survive a later param that
                // lacks them.
                voiceInfo.sourceFirstCateId = param.optString("sourceFirstCateId");
                voiceInfo.sourceSecondCateId = param.optString("sourceSecondCateId");
                voiceInfo.queryOrigin = param.optString("queryOrigin");
                // The page sends the key vt_cat; it is stored as vtcat.
                voiceInfo.vtcat = param.optString("vt_cat");
                voiceInfo.extinfo = param.optString("extinfo");
            }
            return;
        } else if ("setBackIcon".equals(functionName)) {
            if (param != null) {
                boolean isDisplay = param.optBoolean("isDisplay");
                if (isDisplay) {
                    setBackIconVisable();
                } else {
                    setBackIconGone();
                }
                return;
            }
        }
        super.onHybridActionAsyncCall(functionName, param, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears fade mode as the fragment dies.
        if (isActionBarFade()) {
            setActionBarFade(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 针对使用webView时，尽早的同步cookie
        syncCookies();
    }

    /**
     * @see #onCreateOptionsMenu(Menu, MenuInflater)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check whether we had added this menu item before
        if (menus != null && menus.size() > 0) {
            // Items added from menus are matched first, so a menu item whose id equals
            // android.R.id.home would be handled as that item and not as back.
            for (ActionMenuItem menuItem : menus) {
                if (item.getItemId() == menuItem.itemTag.hashCode()) {
                    menuItem.onMenuItemClicked();
                    return true;
                }
            }
        }
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home (up) navigates back; any other id not found in menus is reported as not
                // handled, leaving it to other handlers.
                back(true, true);
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menus != null && menus.size() > 0) {
            for (final ActionMenuItem actionMenuItem : menus) {
                // The item id is itemTag.hashCode(); onOptionsItemSelected relies on this same
                // value to find the item again.
                MenuItem menuItem = menu.add(Menu.NONE, actionMenuItem.itemTag.hashCode(),
                        Menu.NONE, actionMenuItem.title);
                MenuItemCompat.setShowAsAction(menuItem,
                        MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                // A custom view supplied with the item takes priority; otherwise the look comes
                // from style and icon.
                View _selfView = actionMenuItem._selfView;
                if (_selfView == null) {
                    // style 1: 文字加图标
                    if (actionMenuItem.style == 1) {
                        // The right padding of 20 pixels spaces this view from the next action
                        // item; the same padding is applied to supplied custom views.
                        View layoutView = View.inflate(getActivity(),
                                com.baidu.cyvoto.R.layout.component_actionbar_menu_text_and_icon, null);
                        layoutView.setPadding(0, 0, 20, 0);
                        TextView tv = (TextView) layoutView.findViewById(com.baidu.cyvoto.R.id.comp_actionbar_text);
                        tv.setText(menuItem.getTitle());
                        ImageView icon = (ImageView) layoutView.findViewById(com.baidu.cyvoto.R.id.comp_actionbar_icon);
                        if (!TextUtils.isEmpty(actionMenuItem.icon)) {
                            // An icon string that names an existing file is decoded as a bitmap;
                            // any other string is looked up as a drawable resource name in the app
                            // package.
                            if (FileUtils2.fileExists(actionMenuItem.icon)) {
                                try {
                                    icon.setImageDrawable(new BitmapDrawable(getFragment().getResources(),
                                            BitmapFactory.decodeFile(actionMenuItem.icon)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // getIdentifier returns 0 when no drawable has that name.
                                icon.setImageResource
                                        (getFragment().getResources().getIdentifier(actionMenuItem.icon
                                                , "drawable", getActivity().getPackageName()));
                            }
                        }
                        // On Honeycomb and later the platform MenuItem takes the action view
                        // directly; older versions go through the support-library compat call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            menuItem.setActionView(layoutView);
                        } else {
                            MenuItemCompat.setActionView(menuItem, layoutView);
                        }
                        layoutView.findViewById(com.baidu.cyvoto.R.id.comp_text_icon_menu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click on the text-and-icon view fires only the item this view
                                // was built for.
                                actionMenuItem.onMenuItemClicked();
                            }
                        });
                    } else if (!TextUtils.isEmpty(actionMenuItem.icon)) {
                        if (FileUtils2.fileExists(actionMenuItem.icon)) {
                            try {
                                menuItem.setIcon(new BitmapDrawable(getFragment().getResources(),
                                        BitmapFactory.decodeFile(actionMenuItem.icon)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            menuItem.setIcon
                                    (getFragment().getResources().getIdentifier(actionMenuItem.icon
                                            , "drawable", getActivity().getPackageName()));
                        }
                    }
                } else {
                    _selfView.setPadding(0, 0, 20, 0);
                    // Action views take the click away from the menu item, so
                    // onOptionsItemSelected is not reached; this listener forwards the click to
                    // the item itself.
                    _selfView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionMenuItem.onMenuItemClicked();
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        menuItem.setActionView(_selfView);
                    } else {
                        MenuItemCompat.setActionView(menuItem, _selfView);
                    }
                }
            }
        } else if (menus == null && cleanAllMenus) {
            cleanAllMenus = false;
            menu.clear();
        }
    }

    /**
     * Set once the upload script has been injected, so later back presses skip injection; nothing
     * shown here sets it back to false.
     */
    protected boolean executeApmUploadJs = false;

    /**
     * Injects the performance-monitoring script into the page and then passes it network,
     * component and page timing data. It runs only when the web view exists, the HTTP stack uses
     * OkHttp, the apmStatistics setting is enabled, an apmUpLoad script is set and a component
     * monitor exists.
     */
    protected void exeApmMonitor() {
        final HybridView hybridView = getHybridView();
        if (!executeApmUploadJs && hybridView != null
                && hybridView.getWebView() != null
                && HttpServiceConfig.getInstance().useOkHttp()) {
            Object apmStatistics = CyvotoComponent.getConfig("apmStatistics", Boolean.class);
            // The setting is read through its string form, so both Boolean true and the string
            // "true" enable it; null or any other value, such as "yes", counts as false.
            Boolean bool = (Boolean) (apmStatistics != null ? Boolean.valueOf(apmStatistics.toString()) : false);//是否开启apm 更新apm的js文件，
            if (bool) {
                String uploadJs = "";
                Object apmUpload = CyvotoComponent.getConfig("apmUpLoad", String.class);
                if (apmUpload != null) {
                    uploadJs = apmUpload.toString();
                }
                if (!TextUtils.isEmpty(uploadJs) && hybridView.getCompMonitor() != null) {
                    // The upload script is loaded first so the window.APM object exists before
                    // setParam is called below.
                    hybridView.getWebView().loadUrl("javascript:" + uploadJs);
                    executeApmUploadJs = true;
                    String compId = "";
                    String version = "";
                    // Without a component, the id and version stay empty strings.
                    if (hybridView.getComp() != null) {
                        compId = hybridView.getComp().getID();
                        version = hybridView.getComp().getVersion();
                    }


                    hybridView.getCompMonitor().setNetwork(HttpHelper.getNetworkType().toString(), "", NetworkMonitor.getInstance().getDownloadSpeed());
                    hybridView.getCompMonitor().setComponent(compId, version);
                    if (hybridView.getPageSpeedMonitor() != null) {
                        // The pair from getTotalTimes is read as two Long values, first and
                        // second, and handed to setCompTime in that order.
                        final Pair pageStatistics = hybridView.getPageSpeedMonitor().getTotalTimes();
                        hybridView.getCompMonitor().setCompTime((Long) pageStatistics.first, (Long) pageStatistics.second);
                    }
                    // The monitor's string form is placed inside single quotes in the JavaScript
                    // call, after the key, version and a flag of 1.
                    String param = (hybridView.getCompMonitor() != null ? hybridView.getCompMonitor().toString() : "");
                    hybridView.getWebView().loadUrl("javascript:window.APM.setParam('APM_APP_KEY_PLACEHOLDER', '1.2.3', 1,'" + param + "');");
                }
            }
        }

    }

    @Override
    public void onBack() {
        // 这里一个兼容保护的出入
        final HybridView hybridView = getHybridView();
        // Both monitoring and the parent's back handling run only when the hybrid view has a
        // component and a component page; otherwise the back press does nothing here.
        if (hybridView != null && hybridView.getComp() != null && hybridView.getCompPage() != null) {
            exeApmMonitor();
            super.onBack();
        }
    }

    private void syncCookies() {
        // Called from onStop. Reads the login token in the web cookies of two sites and reconciles
        // it with the native account's token.
        BNCookieManager bnCookieManager = BNCookieManager.getInstance(CyvotoComponent.getApplication());
        //同步获取cookie值
        bnCookieManager.sync();
        // Must run after sync so the cookie values read here include the latest web view writes.
        String webCookie = bnCookieManager.getCookie("http://www.baidu.com/");
        String alvatixWebCookie = bnCookieManager.getCookie("http://m.alvatix.com/");

        String nativeBduss = null;
        if (BNApplication.instance().accountService().account() != null) {
            nativeBduss = BNApplication.instance().accountService().account().getBduss();
        }

        // The second site is checked only when the first matches. Examples: first site has no
        // token, so 0 and the native user is logged out; first matches and second differs, so 2
        // and a web-to-native login runs; both match, so 1 and nothing happens.
        int result = shouldSyncWebCookie(webCookie, nativeBduss);
        if (result == 1) {
            result = shouldSyncWebCookie(alvatixWebCookie, nativeBduss);
        }

        if (result == 2) {
            syncCookieToNa();
        }

        // A logout happens only when a native token exists and the checked cookie lacks one; with
        // no native login there is nothing to end.
        if (result == 0 && !TextUtils.isEmpty(nativeBduss)) {
            BNApplication.instance().accountService().logout();
        }
    }

    /**
     * 比较WebView cookie中的bduss和native的bduss是否一致。
     *
     * @param cookie      Cookie字符串。
     * @param nativeBduss 本地的bduss。
     * @return 0-cookie中不包含bduss；1-cookie中的bduss与native的一致；2-cookie中的bduss与native的不一致。
     */
    private int shouldSyncWebCookie(String cookie, String nativeBduss) {
        // Only the first cookie pair that contains BDUSS is examined; later pairs are ignored. A
        // pair of six characters or fewer is skipped and the loop goes on.
        int result = 0;
        if (!TextUtils.isEmpty(cookie) && cookie.contains("BDUSS")) {
            String[] arr = cookie.split(";");
            for (String item : arr) {
                if (item.contains("BDUSS") && item.length() > 6) {
                    // The cut of 6 characters removes the name and equals sign. For cookie "a=1;
                    // BDUSS=xyz", the split gives " BDUSS=xyz", trim gives "BDUSS=xyz" and
                    // substring(6) gives "xyz", which is then compared with nativeBduss.
                    String webBduss = item.trim().substring(6);
                    if (!TextUtils.isEmpty(webBduss)) {
                        // An empty native token counts as a mismatch, so a web login with no
                        // native login returns 2 and leads to a web-to-native login.
                        if (!TextUtils.isEmpty(nativeBduss) && webBduss.equals(nativeBduss)) {
                            result = 1;
                        } else {
                            result = 2;
                        }
                    }
                    // When the value after the cut is empty, the method returns 0 here, the same
                    // as a cookie without the token.
                    return result;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * 同步cookie到Native。
     */
    private void syncCookieToNa() {
        //需要同步cookie
        BNApplication.instance().accountService().web2NativeLogin(new Web2NativeLoginCallback() {
            @Override
            public void onBdussEmpty(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }

            @Override
            public void onBdussExpired(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
                BNApplication.instance().accountService().dispatchAccountChanged();
            }

            @Override
            public void onFailure(Web2NativeLoginResult result) {
                Log.i("SYNC_COOKIE_FROM_WEB", result.getResultMsg());
            }
        });
    }

    /**
     * Creates a fresh fading bar on each call, replacing any earlier one, and ties its alpha to
     * the web view's vertical scroll. Without a web view the bar is still created but never fades.
     */
    private void initFadeActionBar() {
        HybridView hybridView = getHybridView();
        bnDefaultFadeActionBar = new BNDefaultFadeActionBar(getActivity(), getFragment(), getInitTitleStr());
        if (hybridView != null && hybridView.getWebView() != null) {
            ScrollListener listener = new ScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Scroll events after the runtime's lifecycle check fails are ignored, so no
                    // view is touched once it is no longer valid.
                    if (getRuntimeContext().checkLifecycle()) {
                        //搜索框布局白色透明底层，透明度值
                        float fTransAlpha;

                        //透明度的临界值
                        int scrollCritical = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.594F);
                        // The threshold is 0.594 of the screen width minus the bar height.
                        // Example: width 1080 gives 641; with a 150-pixel bar the threshold is
                        // 491, so t=200 gives alpha 0.41 and any t of 491 or more gives 1.
                        scrollCritical -= bnDefaultFadeActionBar.getHeight();

                        float scrollYFloat = t;

                        //当scrollY大于等于临界值时，透明度值为一。
                        if (scrollYFloat < 0) scrollYFloat = 0;
                        fTransAlpha = (scrollYFloat >= scrollCritical ? 1 : scrollYFloat / scrollCritical);

                        //更新搜索框的背景透明度。
                        bnDefaultFadeActionBar.doUpdateAlpha(fTransAlpha);
                    }
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                }
            };
            // This replaces any scroll listener already set on the web view.
            hybridView.getWebView().setOnScrollListener(listener);
        }
    }

    private void initVoiceBtn(LayoutInflater inflater) {
        // Inflated without a parent, so the strip stays off-screen until showVoiceButton adds it;
        // its height comes from a dimension resource.
        voiceArea = inflater.inflate(com.alvatix.R.layout.search_input_voice, null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) BNApplication.getInstance().getResources().getDimension(com.alvatix.R.dimen.search_input_voice_height));
        voiceArea.setLayoutParams(lp);
        voiceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVoiceClick();
            }
        });
    }

    /**
     * Does nothing when the fragment has no activity. Note the argument order: extinfo is passed
     * before queryOrigin and vtcat.
     */
    private void onVoiceClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String sourceFirstCateId, sourceSecondCateId, queryOrigin, vtcat, extinfo;
            if (voiceInfo != null) {
                sourceFirstCateId = voiceInfo.sourceFirstCateId;
                sourceSecondCateId = voiceInfo.sourceSecondCateId;
                queryOrigin = voiceInfo.queryOrigin;
                vtcat = voiceInfo.vtcat;
                extinfo = voiceInfo.extinfo;
            } else {
                sourceFirstCateId = sourceSecondCateId = queryOrigin = vtcat = extinfo = null;
            }
            SearchNavigator.launchSearchByCategory(activity, sourceFirstCateId, sourceSecondCateId,
                    extinfo, queryOrigin, vtcat);
        }
    }

    /**
     * Needs the hybrid view, the pull-to-refresh container and the inflated strip; if any is
     * missing the call does nothing.
     */
    private void showVoiceButton() {
        HybridView hybridView = getHybridView();
        if (hybridView != null && getPullToRefreshView() != null && voiceArea != null) {
            // On first show the hybrid view is set to height 0 with weight 1, so in the
            // container's LinearLayout it takes the space left after the strip added at the end.
            // This cast requires the hybrid view's parent to be a LinearLayout.
            if (voiceArea.getParent() != getPullToRefreshView()) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) hybridView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = 0;
                lp.weight = 1;
                hybridView.setLayoutParams(lp);
                voiceArea.setVisibility(View.VISIBLE);
                getPullToRefreshView().addView(voiceArea);
            } else {
                // Already attached, so only visibility changes; this keeps the strip from being
                // added twice.
                voiceArea.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideVoiceButton() {
        if (voiceArea != null) {
            // GONE and not INVISIBLE, so the weighted hybrid view takes back the strip's height.
            voiceArea.setVisibility(View.GONE);
        }
    }

    private void setBackIconGone() {
        // Looked up through TopBarHelper, so a missing top bar just makes this a no-op, unlike the
        // cast used in initRootViewWithTitle.
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (topBar != null) {
            topBar.showBackView(false);
        }
    }

    private void setBackIconVisable() {
        TopBar topBar = TopBarHelper.getTopBar2(getActivity());
        if (topBar != null) {
            topBar.showBackView(true);
        }
    }

    /**
     * Title-bar adapter that forwards each call to the activity's TopBar. Every forwarding method
     * first requires the runtime lifecycle check to pass and the activity to be a
     * TopBarLoaderActivity; otherwise it does nothing or returns null.
     */
    public class BNDefaultActionBar implements ActionBar2 {

        @Override
        public View getContentView() {
            // No content view is kept here; content set through setContentView goes to the TopBar.
            return null;
        }

        @Override
        public int getHeight() {
            // Reports 0 when the activity has no TopBar, which makes the fade threshold in
            // initFadeActionBar the full 0.594 screen-width value.
            if (getActivity() instanceof TopBarLoaderActivity) {
                TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                return topBar.getTopBarHeight();
            } else {
                return 0;
            }
        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean paramBoolean) {
        }

        public int hideTitle(int duration, int delays) {
            // Always returns 1 without touching the title, ignoring duration and delays.
            return 1;
        }

        @Override
        public void addActioneMenu(ActionMenuItem menuItem) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.addActionMenu(menuItem);
                }
            }
        }

        @Override
        public ActionMenuItem getActionMenu(String compileId) {
            // Returns null both when no such menu exists and when the lifecycle or activity checks
            // fail, so callers cannot tell the two apart.
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    return topBar.getActionMenu(compileId);
                }
            }
            return null;
        }

        @Override
        public void removeActionMenu(String tag) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.removeActionMenu(tag);
                }
            }
        }

        @Override
        public void removeAllActionMenu() {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.removeAllActionMenus();
                }
            }
        }

        @Override
        public void updateActionBar() {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.updateMenus();
                }
            }
        }

        @Override
        public void addTagList(View tagListView) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    try {
                        // A NullPointerException from the TopBar is logged and swallowed, so a
                        // failed tag list leaves the bar unchanged and does not crash the page.
                        topBar.setContentView(tagListView);
                    } catch (NullPointerException e) {
                        Log.e("addTagList", "set actionbar display error", e);
                    }
                }
            }
        }

        @Override
        public void setHomeButtonEnable(boolean enable) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    // Enabling the home button here shows or hides the TopBar's title view.
                    topBar.showTitleView(enable);
                }
            }
        }

        @Override
        public void setTitle(String title) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    // Only setTitle and setTitleViewVisible check topBar for null; the other
                    // methods call it directly.
                    if (topBar != null) {
                        topBar.setTitle(title);
                    }
                }
            }
        }

        @Override
        public void setContentView(View view) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    topBar.setContentView(view);
                }
            }
        }

        @Override
        public void setTitleViewVisible(boolean visible) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof TopBarLoaderActivity) {
                    TopBar topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
                    if (topBar != null) {
                        if (visible) {
                            topBar.show();
                        } else {
                            topBar.hide();
                        }
                    }
                }
            }
        }

    }
}
