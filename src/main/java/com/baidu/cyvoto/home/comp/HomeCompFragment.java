/*
 * Hosts the home page as a hybrid web component and drives the native header above it. The
 * constructor sets the component URL and builds the hot word response handler. onCreate picks the
 * pull-down provider and queues a delayed hot word load. setupViews runs after the action bar is
 * visible and creates the title, city listener, pull-state hook and web scroll listener. Scroll
 * offsets then feed the title's alpha state, and hotWordRequest, homeTitle and titleAnimData are
 * shared across the lifecycle callbacks and the request, scroll and layout callbacks.
 */
package com.baidu.cyvoto.home.comp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.title.ActionBarHomeTitle;
import com.baidu.cyvoto.home.title.BaseHomeTitle;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.cyvoto.more.search.HotWordBean;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.splash.SkinInfoBean;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.SkinAnimationPullDownViewProvider;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.bainuolib.task.Task;
import com.baidu.bainuolib.task.TaskManager;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeCompFragment extends BNCompFragment implements ViewTreeObserver.OnGlobalLayoutListener, HybridContainerView.ContainerEventHandler,
        HomeTabActivity.RefreshCallback {

    /** 热词 */
    private String hotWord = null;
    /** 空白区 */
    private View blankArea;
    /** 用于监听界面绘制 */
    private View rootView;
    /**
     * Receives hot word responses. It compares each response against hotWordRequest, so only the
     * latest request's result is applied.
     */
    private RequestHandler<MApiRequest, MApiResponse> hotWordHandler;
    /**
     * The in-flight hot word request. It is replaced on each load and aborted on reload and in
     * onDestroy.
     */
    private MApiRequest hotWordRequest;

    @Override
    public void onHybridActionAsyncCall(String action, JSONObject params, Action.ResultCallback callback) {
        // The web page reports whether it has a banner. optBoolean yields false when "bHasBanner"
        // is missing, so a missing flag switches the header to its no-banner state. The call is
        // always forwarded to super afterwards.
        if ("homeHasBannder".equals(action)) {
            setHasBanner(params.optBoolean("bHasBanner"));
        }
        super.onHybridActionAsyncCall(action, params, callback);
    }

    /** 城市改变监听器，用于更新页面头部 */
    private CityChangeManager.CityChangeListener cityChangeListener;

    public HomeCompFragment() {
        super();
        // The URL is fixed at construction from buildHomeUrl, so it reflects the fixed-search-box
        // setting at that moment.
        setUrl(buildHomeUrl());
        hotWordHandler = new SimpleRequestHandler() {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response,
                                        Object parsedResult) {
                HotWordBean bean = (HotWordBean) parsedResult;
                handleHotWord(request, response, bean);
            }

            public void handleHotWord(MApiRequest request, MApiResponse response,
                                      HotWordBean bean) {
                // Drops the result if the fragment is no longer attached to an activity.
                if(checkActivity() == null) {
                    return;
                }
                if (request == hotWordRequest && bean != null && bean.data != null) {
                    // The search word is saved to preferences before the emptiness check, so an
                    // empty word also overwrites the stored one. Only a non-empty word updates the
                    // live title.
                    BNApplication.getPreference().setHotWord(bean.data.searchWord);
                    if (!TextUtils.isEmpty(bean.data.searchWord)) {
                        hotWord = bean.data.searchWord;
                        if (null != homeTitle) {
                            homeTitle.setHotWord(hotWord);
                            titleAnimData = homeTitle.getAnimData();
                            // After the hint text changes, the title's animation state is re-read
                            // and re-applied at the web view's current scroll position, so the
                            // header keeps its scrolled look.
                            if (null != titleAnimData && null != getHybridView()
                                    && null != getHybridView().getWebView()) {
                                //刷新头部
                                homeTitle.applyAnimData(getHybridView().getWebView().getScrollY(), titleAnimData);
                            }
                        }
                    }
                }
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The skin provider is chosen once at creation, with isFirst set to true, so a valid
        // cached skin can be shown and its display reported.
        setPullToRefreshProvider(createPullDownProvider(true));
        scheduleHotWordLoad();
        statisticsService = (StatisticsService) BNApplication.instance().getService(
                "statistics");
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_comp_fragment, container, false);
        return rootView;
    }

    /**
     * 延迟读取热词
     */
    public void scheduleHotWordLoad() {
        // Builds a deferred task with a maximum execution delay of 5000 ms, handed to TaskManager
        // so the hot word request does not compete with startup work.
        Task task = new Task.Builder(1, 26117).setPriority(4608).setMaxExecutionDelayMillis(5000L).setRunnable(new Runnable() {

            @Override
            public void run() {
                // The task may run after the fragment detaches, so the activity is checked before
                // any request is made.
                if(checkActivity() == null) return;
                loadHotWord();
            }
        }).build();
        TaskManager.getInstance().addTask(task);
    }


    /** activity header (城市+搜索框 或者 只有搜索框) */
    private BaseHomeTitle homeTitle;
    private boolean hasBanner = true;

    /**
     * 由webview滚动事件绑定触发
     * @param offset  滚动偏移量。顶部为0，随滚动变化
     */
    public void onScrollOffsetChanged(int offset) {
        // In fixed-search-box mode the title reacts to the absolute scroll distance directly.
        // Otherwise an alpha is derived only when the page has a banner.
        if(1 == HomeCommonUtil.getFixedSearchBox()) {
            if (homeTitle != null) {
                homeTitle.onScrollChanged(Math.abs(offset));
            }
        } else {
            if (hasBanner) {
                // The banner height is taken as 23/64 of the screen width, using integer math. For
                // example, a width of 1080 gives 24840 / 64 = 388.
                int imgRate = BNApplication.getInstance().getResources()
                        .getDisplayMetrics().widthPixels * 23 / 64;

                if (actionBar == null) {
                    actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                }

                // The fade range is the banner height minus the action bar height. With 388 and
                // 144 that is f = 244, so offset -122 gives 0xcc * 122 / 244 = 102, and any offset
                // of 244 or more gives the maximum of 0xcc (204).
                float acH = (float) actionBar.getHeight();
                float f = imgRate - acH;
                float positiveOffset = Math.abs(offset);
                // alpha [0, 0xcc], offset [0, imgRate - acH = f]
                int alpha = positiveOffset >= f ? 0xcc : (int) (0xcc * positiveOffset / f);

                if (homeTitle != null) {
                    homeTitle.onStateChanged(alpha, true);
                }
            } else {
                if (homeTitle != null) {
                    // Without a banner the header always uses full alpha 0xcc with the banner flag
                    // off, whatever the offset.
                    homeTitle.onStateChanged(0xcc, false);
                }
            }
        }
    }


    /**
     * 更新空白区背景色
     * @param offset 滚动偏移量
     */
    private void updateBlankAreaBackground(int offset) {
        // Once the page scrolls 100 px or more, the blank area turns white. The tag marks that
        // this was done, so the color is set only once per blankArea instance.
        if (offset >= 100) {
            if (null != blankArea && blankArea.getTag() == null) {
                blankArea.setTag(new Object());
                blankArea.setBackgroundColor(Color.WHITE);
            }
        }
    }


    /**
     * Cached support action bar. It is set in onViewCreated and lazily in onScrollOffsetChanged,
     * and other methods read it for show and hide.
     */
    private ActionBar actionBar;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // A hidden action bar is shown first and setup is delayed 180 ms so the layout can account
        // for the visible bar. The getView() == view check skips setup if the view was destroyed
        // or replaced in the meantime.
        if(!actionBar.isShowing()) {
            /**
             * 头部ActionBar是隐藏的，先显示一下，180ms后再初始化布局
             */
            actionBar.show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == view) {
                        setupViews(view);
                    }
                }
            }, 180);

        } else {
            setupViews(view);
        }

    }

    /** 隐藏空白区和ActionBar */
    public void hideHeader() {
        if (null != blankArea) {
            blankArea.setVisibility(View.GONE);
        }
        // Unlike showHeader, this calls actionBar without a null check, so it relies on
        // onViewCreated having run.
        actionBar.hide();
    }

    /** 显示空白区和ActionBar */
    public void showHeader() {
        if (null != blankArea) {
            blankArea.setVisibility(View.VISIBLE);
        }
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }


    public void setupViews(View view) {
        // Registers this fragment for global layout callbacks. onGlobalLayout re-applies the title
        // animation after a search click, and onDestroyView removes the listener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        blankArea = view.findViewById(R.id.blank_area);
        statusBarPlaceholder = view.findViewById(R.id.statusbar_placeholder);
        registerCityListener();
        setupPullStateNotice();
        // Mode 1 uses a separate title with notify and receiver registration and shows the blank
        // area. onDestroyView unregisters these only in the same mode. Other modes draw the title
        // on the action bar and hide the blank area.
        if(1 == HomeCommonUtil.getFixedSearchBox()) {
            homeTitle = new ActionBarHomeTitle((AppCompatActivity) getActivity());
            homeTitle.setTitleStyle(1000);
            if (blankArea != null) {
                blankArea.setVisibility(View.VISIBLE);
            }
            homeTitle.registerNotify();
            homeTitle.registerReceiver();
            if(UiUtil.isStatusBarTranslucentEnable()) {
                ((ActionBarHomeTitle) homeTitle).setOverlayView(statusBarPlaceholder);
            }
        } else {
            homeTitle = new HomeTitleBar(actionBar, this);
            if (blankArea != null) {
                blankArea.setVisibility(View.GONE);
            }
        }
        homeTitle.initView();
        // Title actions are dispatched by code. 1001 logs the search click and opens search, 1002
        // to 1006 only send statistics events, and other codes are ignored.
        homeTitle.setTitleListener(new BaseHomeTitle.TitleListener() {
            @Override
            public void onTitleAction(int action, String... actionParams) {
                switch (action) {
                    case 1001:
                        searchClicked = true;
                        statisticsService.onEvent("Home_Search",
                                getActivity().getString(R.string.Home_Search),
                                null, null);
                        statisticsService.onCtagCookie(getActivity(), "searchbar", null, null, null,
                                "bn_na_home_entry", 1);
                        if (null != homeTitle) {
                            // The current animation state is saved before leaving for search, so
                            // onResume and onGlobalLayout can restore the header on return.
                            titleAnimData = homeTitle.getAnimData();
                        }
                        reportClick(R.string.Home_Searchbar);

                        String tips = null;
                        // Action 1001 expects at least two params. The first is passed as the
                        // search keyword only when it differs from the second; otherwise the
                        // search opens with no keyword.
                        if (!ValueUtil.equals(actionParams[0], actionParams[1])) {
                            tips = actionParams[0];
                        }
                        openSearch(tips);
                        break;
                    case 1002:
                        statisticsService.onEvent("Homepage_city",
                                "首页_城市选择点击量",
                                null, null);
                        break;
                    case 1003:
                        statisticsService.onCtagCookie(getActivity(), "scan", null, null, null,
                                "bn_na_home_entry", 1);
                        reportClick(R.string.Home_Scan_Entry);
                        statisticsService.onEvent("Home_Scan",
                                "首页二维码扫描入口打点统计",
                                null, null);
                        break;
                    case 1004:
                        statisticsService.onEvent("home_pay_btn_click", "", null, null);
                        Map<String, Object> clickAttrsPay = new HashMap<>();
                        clickAttrsPay.put("event", "homepage_paycode");
                        statisticsService.onEvent("clicklog", "1", null, clickAttrsPay);
                        break;
                    case 1005:
                        Map<String, Object> clickAttrsMessage = new HashMap<>();
                        clickAttrsMessage.put("event", "homepage_message");
                        statisticsService.onEvent("clicklog", "1", null, clickAttrsMessage);
                        break;
                    case 1006:
                        String id = getActivity().getString(R.string.search_home_stat_Home_Search_Voice_id);
                        String value = getActivity().getString(R.string.search_home_stat_Home_Search_Voice_name);

                        statisticsService.onEvent(id, value,
                                null, null);
                        statisticsService.onCtagCookie(getActivity(), "voicesearch",
                                null, null, null, "bn_na_home_entry", 1);
                        reportClick(R.string.Home_Voice_Search);
                }
            }
        });

        bindScrollListener();
    }

    /**
     * 下拉刷新加载原生首页
     * */
    public PulldownViewProvider createPullDownProvider(Boolean isFirst) {
        Gson gson = new Gson();
        String presenceInfo = BNApplication.getPreference().getSkinInfo();
        long now = DateUtil.serverTimeSecs();
        SkinInfoBean skinInfoBean = gson.fromJson(presenceInfo, SkinInfoBean.class);
        // A stored skin is usable only with a non-zero id and non-empty content and img. Null JSON
        // or a missing background makes this false, and the native provider is returned.
        boolean isSkinOffLine = skinInfoBean != null && skinInfoBean.background != null
                && skinInfoBean.background.id != 0
                && !ValueUtil.isEmpty(skinInfoBean.background.content)
                && !ValueUtil.isEmpty(skinInfoBean.background.img);
        boolean isSkinImgLocalExist = false;
        if (isSkinOffLine) {
            // The skin image is read from "home_skin" in the app files directory. It is shown only
            // when decoding succeeds and the server time is strictly between startTime and
            // endTime.
            skinBitmap = BitmapFactory.decodeFile(BNApplication.getInstance().getFilesDir() + "/home_skin");
            isSkinImgLocalExist = skinInfoBean.background.startTime < now
                    && skinInfoBean.background.endTime > now
                    && skinBitmap != null;
            // A failed decode sets a flag asking for one more image download and reports a failed
            // display, but only on the first call.
            if (skinBitmap == null) {
                //如果本地图片下载失败，则换肤只再一次尝试请求图片去下载~
                BNApplication.getPreference().setSkinImageDownLoadAgainFlag(true);
                if (isFirst) {
                    reportSkinShow(false, skinInfoBean.background.id);
                }
            }
        }
        // The skin provider is used only when isFirst is true. Other calls always fall back to the
        // native provider even with a valid skin.
        if (isSkinOffLine && isSkinImgLocalExist && isFirst) {
            skinSchema = skinInfoBean.background.schema;
            reportSkinShow(true, skinInfoBean.background.id);
            final SkinAnimationPullDownViewProvider skinAnimationPullDownViewProvider = new SkinAnimationPullDownViewProvider(getActivity(), skinBitmap);
            skinAnimationPullDownViewProvider.setLoadingText(skinInfoBean.background.content);
            setOnRefreshInterrupte(new OnRefreshInterrupt() {

                @Override
                public boolean isInterrupted(PullToRefresh<?> refresh, PullToRefreshView.RefreshType refreshType) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refresh.getPulldownView().getLayoutParams();
                    // Pulling the pull-down view past 110 dp, measured as top margin plus height,
                    // turns the refresh into the skin reveal instead of a normal refresh.
                    if (layoutParams.topMargin + layoutParams.height
                            / 1 > UiUtil.dip2px(getActivity(), 110.0F)) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onRefreshInterrupt(final PullToRefresh<?> refresh) {
                    //隐藏空白区
                    hideHeader();
                    // Scrolls the pull-down view back by its top margin over 500 ms, plays the
                    // skin animation and hands the bitmap and schema to the activity as its
                    // background.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refresh.getPulldownView().getLayoutParams();
                    ((PullToRefreshView) refresh).onScroll(0, layoutParams.topMargin, 0, -layoutParams.topMargin, 500);
                    skinAnimationPullDownViewProvider.onAmination();
                    ((HomeTabActivity) getActivity()).setBackgroundImage(skinBitmap, skinSchema);
                    // After 1 s the refresh stops. The home page is reloaded and the header
                    // restored only if the fragment is still attached to an activity.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh.stopRefresh();
                            if (null != getActivity()) {
                                ((HomeTabActivity) getActivity()).refreshHome();
                                //显示空白区
                                showHeader();
                            }
                        }
                    }, 1 * 1000);
                }
            });
            return skinAnimationPullDownViewProvider;
        } else {
            return new NativeHomePulldownViewProvider(getActivity());
        }
    }

    /**
     * 首页自定义换肤下拉刷新的展现打点，ComExtraParams = {"adv_id":"广告id"}
     * @param success 是否展现成功
     * @param id 广告id
     */
    public void reportSkinShow(boolean success, int id) {
        // Both events carry the same attributes, where success is "1" or "0" and ComExtraParams is
        // JSON such as {"adv_id":"42"} for id 42.
        Map<String, Object> clickAttrs = new HashMap<>();
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("adv_id", id + "");
        Gson gson = new Gson();
        clickAttrs.put("success", success ? "1" : "0");
        clickAttrs.put("ComExtraParams", gson.toJson(extraParams));
        BNApplication
                .getInstance()
                .statisticsService()
                .onEventNALog("home_skin_pulldownrefresh_image_show",
                        "首页-皮肤-下拉刷新-图片-展现",
                        null, clickAttrs);
        BNApplication
                .getInstance()
                .statisticsService()
                .onEventNALog("home_skin_pulldownrefre_show",
                        "首页-皮肤-下拉刷新-图片-展现",
                        null, clickAttrs);
    }


    /**
     * 点击打点
     */
    public void reportClick(int id) {
        // Ids below 1 are ignored. Otherwise the string resource text is logged as the click event
        // with page "home".
        if(id < 1) {
            return;
        }
        Map<String, Object> clickAttrs = new HashMap<>();
        clickAttrs.put("page", "home");
        clickAttrs.put("event", BNApplication.getInstance().getString(id));
        statisticsService.onEvent("clicklog", "1",
                null, clickAttrs);
    }

    private void bindScrollListener() {
        // The scroll listener is attached only if the page has a banner when setupViews runs.
        // Without one, onScrollOffsetChanged is called with 0xcc as the offset, which applies the
        // no-banner header state.
        if (hasBanner) {
            HybridView hybridView = getHybridView();
            if (hybridView != null && hybridView.getWebView() != null) {
                hybridView.getWebView().setOnScrollListener(new ScrollListener() {

                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Each web scroll updates the header alpha and may switch the blank area
                        // to white.
                        onScrollOffsetChanged(t);
                        updateBlankAreaBackground(t);
                    }

                    @Override
                    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                        ((HomeTabActivity) getActivity()).onHomeVisible();
                        ((HomeTabActivity) getActivity()).showHomeFragment();
                    }
                });

                // Applies the current scroll once right away, so the header matches a page that is
                // already scrolled.
                onScrollOffsetChanged(hybridView.getWebView().getScrollY());
            }
        } else {
            onScrollOffsetChanged(0xcc);
        }
    }


    /**
     * 注册城市切换监听器
     */
    private void registerCityListener() {
        // The listener object is created once and reused. addListener runs on every setupViews,
        // and removal happens only in onDestroy.
        if (null == cityChangeListener) {
            cityChangeListener = new CityChangeManager.CityChangeListener() {
                @Override
                public void onCityChanged(City city) {
                    if (null != homeTitle) {
                        // A city change makes the title reload its content.
                        homeTitle.handleIntent(null, BNApplication.getInstance(), true);
                    }
                }
            };
        }
        CityChangeManager.getInstance().addListener(cityChangeListener);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The action bar is forced visible on pause, so other screens do not inherit a bar hidden
        // by a pull or skin refresh.
        if (null != actionBar && !actionBar.isShowing()) {
            actionBar.show();
        }
        if (null != homeTitle) {
            homeTitle.onPause();
            // Saves the title animation state so onResume can restore it at the current scroll.
            titleAnimData = homeTitle.getAnimData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeTitle != null) {
            homeTitle.onResume();
            // The first resume only sets the flag. Later resumes re-apply the state saved in
            // onPause, using the absolute scroll value.
            if(!resumed) {
                resumed = true;
            } else {
                HybridView hybridView = getHybridView();
                if(hybridView != null) {
                    homeTitle.applyAnimData(Math.abs(hybridView.getWebView().getScrollY()),
                            titleAnimData);
                }
            }
        }
    }
    /**
     * The header animation state last read from homeTitle. It is written on pause, search click
     * and hot word update, and read on resume and global layout.
     */
    private BaseHomeTitle.AnimData titleAnimData;

    private void setupPullStateNotice() {
        setPullStateNoticing(new PullStateNoticing() {

            @Override
            public void notice(PullToRefreshView<? extends View> pullDownView,
                               PullToRefreshView.RefreshViewStatus newStatus,
                               PullToRefreshView.RefreshViewStatus oldStatus) {

                // In non-fixed mode the action bar is shown only in READY state and hidden in
                // every other pull state. Fixed mode leaves it alone.
                if (newStatus == PullToRefreshView.RefreshViewStatus.READY) {
                    if (null != actionBar) {
                        if(1 != HomeCommonUtil.getFixedSearchBox()) {
                            actionBar.show();
                        }
                    }
                } else {
                    // 非刷新阶段,隐藏顶部
                    if (null != actionBar && 1 != HomeCommonUtil.getFixedSearchBox()) {
                        actionBar.hide();
                    }
                }

                // Releasing a pull to refresh also reloads the hot word.
                if (newStatus == PullToRefreshView.RefreshViewStatus.DOWN_RELEASE_REFRESH) {
                    loadHotWord();
                }
            }
                });

    }


    private StatisticsService statisticsService;
    private String skinSchema;
    /**
     * Set by a search click and cleared in onDestroyView. While it is true, every global layout
     * re-applies titleAnimData.
     */
    private boolean searchClicked = false;
    private Bitmap skinBitmap;
    /**
     * Distinguishes the first onResume from later ones.
     */
    private boolean resumed = false;

    public static String buildHomeUrl() {
        Map<String, Object> homeParams = new HashMap<String, Object>();
        homeParams.put("compid", "index");
        homeParams.put("comppage", "index");
        // navistyle tells the web component which header mode the native side uses.
        homeParams.put("navistyle", HomeCommonUtil.getFixedSearchBox());
        return ValueUtil.createUri("homecomponent", homeParams);
    }

    @Override
    public void onDestroyView() {
        if (null != homeTitle) {
            // Unregistration mirrors the mode-1 registration in setupViews.
            if(1 == HomeCommonUtil.getFixedSearchBox()) {
                homeTitle.unregisterNotify();
                homeTitle.unregisterReceiver();
            }

            homeTitle.onDestroyView();
            homeTitle = null;
        }
        searchClicked = false;
        if (null != rootView) {
            // The layout listener is removed before super.onDestroyView, while rootView is still
            // set. View references are then nulled so later callbacks find null and skip their
            // view work.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
        blankArea = null;
        rootView = null;
        statusBarPlaceholder = null;
    }

    @Override
    public void onDestroy() {
        if (null != hotWordRequest) {
            // Aborts a pending hot word request so its handler is not called after destruction.
            BNApplication.getInstance().mapiService().abort(hotWordRequest, hotWordHandler, true);
            hotWordRequest = null;
        }

        if (cityChangeListener != null) {
            CityChangeManager.getInstance().removeListener(cityChangeListener);
            cityChangeListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onBackPressed() {
        // Runs the monitor hook and returns false.
        exeApmMonitor();
        return false;
    }

    /**
     * 打开搜索页
     *
     * @param tips
     *            搜索推荐词
     */
    private void openSearch(final String tips) {
        ConfigService config = BNApplication.getInstance().configService();
        if (config != null) {
            JsonObject switchObj = config.getJsonObject("component");
            // The configured search frame is used only when "component".searchframeComponent is 1
            // and "searchlist".frame_url is non-empty. Otherwise the native search screen opens,
            // but only if an activity is attached.
            if (switchObj != null && switchObj.has("searchframeComponent")
                    && switchObj.get("searchframeComponent").getAsInt() == 1) {

                //搜索新分发链接配置
                JsonObject jsonSearchRouter = config.getJsonObject("searchlist");
                if (jsonSearchRouter != null && jsonSearchRouter.get("frame_url") != null) {
                    String frameUrl = jsonSearchRouter.get("frame_url").getAsString();
                    if (!ValueUtil.isEmpty(frameUrl)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("keyword", tips);
                        params.put("frompage", "CompHome");
                        params.put("queryOrigin", "1");
                        // Opens the frame URL through ACTION_VIEW with the keyword, source page
                        // and query origin appended as parameters.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(frameUrl, params))));

                        return;
                    }
                }
            }
        }

        if(checkActivity() != null) {

            SearchNavigator
                    .launchSearchWithKeyword(((AppCompatActivity) checkActivity()), tips, "CompHome", null, null,
                    null, "1", null, null);
        }
    }

    @Override
    public void onRefresh2() {
        // 重新刷新的时候立即将将scrollY置为0
        if (null != getHybridView()) {
            // A refresh resets the web view to the top, so header state computed from scrollY
            // starts from 0.
            getHybridView().getWebView().scrollTo(0, 0);
        }
    }

    /** 设置页面是否有banner，并刷新头部状态 */
    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        // Without a banner, full-alpha state is applied at once. With a banner, the current scroll
        // offset is re-applied.
        if(!hasBanner) {
            if(homeTitle != null) {
                homeTitle.onStateChanged(0xcc, false);
            }
        } else {
            HybridView hybridView = getHybridView();
            if (hybridView != null && hybridView.getWebView() != null) {
                onScrollOffsetChanged(hybridView.getWebView().getScrollY());
            }
        }
    }
    private View statusBarPlaceholder;

    private void loadHotWord() {
        // Any earlier request is aborted, so at most one hot word request is in flight.
        if(hotWordRequest != null) {
            BNApplication.getInstance().mapiService().abort(hotWordRequest, hotWordHandler, true);
            hotWordRequest = null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("hotword_type", "3");
        params.put("hotword_num", "9");
        params.put("logpage", "Home");
        // Requests 9 hot words of type 3 from the base URL with caching disabled, so each load
        // hits the network.
        hotWordRequest =
                BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/search/searchhotword", CacheType.DISABLED, HotWordBean.class, params);
        BNApplication.getInstance().mapiService().exec(hotWordRequest, hotWordHandler);
    }
    @Override
    public ActionBar2 getTitleView() {
        // Returns null, so this component supplies no ActionBar2 title view.
        return null;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes after a search click restore the saved header animation at the current
        // scroll, undoing layout changes to the title.
        if(searchClicked && homeTitle != null && titleAnimData != null && getHybridView() != null
                && getHybridView().getWebView() != null) {
            homeTitle.applyAnimData(getHybridView().getWebView().getScrollY(), titleAnimData);
        }
    }
}
