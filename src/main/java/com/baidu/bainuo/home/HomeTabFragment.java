/*
 * Hosts the app's bottom tab bar and layers promotional overlays on the home tab. After the
 * activity is created it wires the tabs through HomeTabCtrl. A background thread then reads three
 * cached promo configs: a top-info dialog shown only while notifications are off, a full-screen
 * pop dialog, and a small floating "suspend" banner. Anything that should appear is posted to the
 * main thread, gated on tab index 0 being current and on server time lying strictly inside the
 * item's start/end window. The banner's state lives in suspendExpanded, suspendClosed, hasClick
 * and barVisibleFlag, which animateSuspendView and updateSuspendLayout keep in step and report to
 * OddPopStatistics. The fragment also slides the tab bar away for skin transitions and on
 * scroll-driven hide/reveal, and onDestroyView releases listeners, dialogs, handler callbacks and
 * the scheduled red-point task.
 */
package com.baidu.bainuo.home;

import com.baidu.cyvoto.home.HomeTabCtrl;
import com.baidu.cyvoto.home.FragmentTabHostSub;
import com.baidu.cyvoto.home.OddPopStatistics;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.bainuo.common.util.StatusBarHelper;
import com.baidu.cyvoto.common.util.TimeLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.home.model.TopInfoBean;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.cyvoto.home.view.ImagePopDialog;
import com.baidu.cyvoto.home.view.PushTopDialog;
import com.baidu.cyvoto.home.view.RefreshSkinPopup;
import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.bainuo.nativehome.homecommunity.widget.anim.AnimationHelper;
import com.baidu.cyvoto.notifycenter.MessageCountManager;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.cyvoto.pay.refundauth.RefundAuthManager;
import com.baidu.cyvoto.splash.PopInfoBean;
import com.baidu.cyvoto.splash.SplashButtonInfoBean;
import com.baidu.cyvoto.splash.SuspendInfoBean;
import com.baidu.bainuolib.task.Task;
import com.baidu.bainuolib.task.TaskManager;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.mobstat.StatService;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

@SuppressLint("InflateParams")
public class HomeTabFragment extends BNFragment implements RedPointManager.RedPointListener {

    private static final String TAG = HomeTabFragment.class.getSimpleName();
    /**
     * Created in initTabs and set to null in onDestroyView, so every later use checks for null
     * first.
     */
    private HomeTabCtrl homeTabCtrl;
    /**
     * Its periodic check runs only while the home tab is selected: it is scheduled on creation and
     * on switching to home, and paused on any other tab.
     */
    private RefundAuthManager refundAuthCtrl;

    /**
     * Restored from the "isAnim" argument. When true, the fragment plays its custom transition
     * animation and shows a toast one second after creation.
     */
    private boolean animEnabled;
    /**
     * 判断是否已经点击
     */
    private boolean hasClick;
    private RelativeLayout suspendView;
    /**
     * When true, updateSuspendLayout gives the banner a negative right margin, pushing part of it
     * off-screen, and hides the close button. It is flipped at the end of each non-initial slide
     * animation, set directly by the first tap, and reset by refreshSuspendView.
     */
    private boolean suspendExpanded;
    private NetworkThumbView suspendImage;
    private SuspendInfoBean suspendInfo;
    private ImageView suspendCloseButton;
    /**
     * Makes the entrance slide play only on the first successful showSuspendView in this fragment
     * instance.
     */
    private boolean firstSuspendShow = true;

    private Bitmap popBitmap;
    /**
     * True from showPopDialog until a pop button or the close button is tapped, or until
     * onDestroyView.
     */
    public boolean popShowing = false;
    private PopInfoBean popInfo;
    private ImagePopDialog popDialog;

    private TopInfoBean topInfo;
    /**
     * Set when loadPromoInfo queues the top-info dialog. It suppresses the pop dialog, so one load
     * queues at most one of the two.
     */
    private boolean topInfoShown;
    private PushTopDialog topInfoDialog;
    private FragmentTabHostSub tabHost;

    /**
     * Assigned inside loadPromoInfo and stays null until the background load reaches the banner
     * step. showTransitionWithDelay skips its delayed redirect while this is null.
     */
    private Handler mainHandler;
    private CityChangeManager.CityChangeListener cityChangeListener;
    private ObjectAnimator translationAnimator;
    /**
     * tabsShowing and tabsHiding are true while the tab-bar animator runs toward shown or hidden.
     * animateTabTranslation refuses to start while either is set.
     */
    private boolean tabsShowing;
    private boolean tabsHiding;
    /**
     * Receives the small-pop and big-pop visibility flags whenever the banner or pop dialog
     * changes state.
     */
    private OddPopStatistics bottomBarController;
    /**
     * 小的异性弹窗是否显示
     */
    private boolean barVisibleFlag = false;
    /**
     * Handed to HomeTabCtrl at construction. The shown code never changes it.
     */
    private int defaultTabIndex = 1;
    /**
     * Looked up by the "home" tag at the end of initTabs. It is null if no child fragment with
     * that tag exists yet.
     */
    private NativeHomeFragment nativeHomeFragment;

    // 皮肤支持
    private View tabSkinView;
    /**
     * Created lazily by the first skin transition and reused for later ones.
     */
    private RefreshSkinPopup transitionDialog;


    /**
     * Stores the flag under "isAnim" so onCreate can read it back, including after the platform
     * re-creates the fragment from its arguments.
     */
    public static HomeTabFragment newInstance(boolean isAnim) {
        HomeTabFragment homeFragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAnim", isAnim);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, animEnabled keeps its default of false.
        if (getArguments() != null) {
            animEnabled = getArguments().getBoolean("isAnim", false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_tab_fragment, container, false);
        tabHost = (FragmentTabHostSub) rootView.findViewById(android.R.id.tabhost);
        tabSkinView = rootView.findViewById(R.id.tab_skin_for_dacu);
        suspendView = (RelativeLayout) (rootView.findViewById(R.id.home_suspend_view));
        // The banner starts hidden; only showSuspendView makes it visible, once valid promo data
        // has loaded.
        suspendView.setVisibility(View.GONE);
        suspendImage = (NetworkThumbView) rootView.findViewById(R.id.home_suspend_image);
        suspendCloseButton = (ImageView) (rootView.findViewById(R.id.home_suspend_close));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refundAuthCtrl = new RefundAuthManager(getActivity());
        bottomBarController = new OddPopStatistics();
        // The cast requires the host activity to be a HomeTabActivity; any other host throws
        // ClassCastException here.
        HomeTabActivity activity = (HomeTabActivity) getActivity();
        popDialog = new ImagePopDialog(activity, bottomBarController);

        // Must run before the background load starts, because the show methods it triggers read
        // homeTabCtrl's current tab.
        initTabs();

        // loadPromoInfo parses preferences and decodes a bitmap file, so it runs off the main
        // thread. Everything it displays is posted back to the main looper.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadPromoInfo();// 获取异性和弹窗的广告信息。
            }
        }).start();

        widthPixels = getResources().getDisplayMetrics().widthPixels;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Seeding the listener's uid with the current account means a later onAccountChanged for
        // the same user does not request unread counts again.
        accountService().addListener(accountListener);
        if (accountService().isLogin() && accountService().account() != null) {
            accountListener.uid = accountService().account().getUid();
        }

        registerCityListener();

        refundAuthCtrl.onCreate();
        refundAuthCtrl.scheduleCheck();
        scheduleRefreshTask();
        if (animEnabled) {
            // Delayed by 1000 ms and posted on the root view, so the toast appears after the
            // fragment's own entrance has begun.
            getView().postDelayed(new Runnable() {

                @Override
                public void run() {
                    UiUtil.showToastCenter(getResources().getString(R.string.home_switch_toast));
                }
            }, 1000);

        }
        StatusBarHelper.setStatusBarLightMode(getActivity());
    }

    private int widthPixels;

    private void scheduleRefreshTask() {
        // Registers one task that refreshes the tab red points. The reference is kept in
        // refreshTask so onDestroyView can remove the same task.
        refreshTask = new Task.Builder(1, 0x6607)
                .setPriority(4608)
                .setMaxExecutionDelayMillis(5 * 1000).setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        refreshHomeTab();
                    }
                }).build();
        TaskManager.getInstance().addTask(refreshTask);
    }

    private Task refreshTask;

    /**
     * 刷新首页底下输入的红点
     */
    private void refreshHomeTab() {
        // The task may run after the activity has gone; checkActivity guards against that.
        if (!UiUtil.checkActivity(getActivity())) {
            return;
        }
        if (homeTabCtrl != null) {
            homeTabCtrl.resumeRedPoint();
        }
    }

    private void initTabs() {

        // Uses the child fragment manager, so the tab pages are children of this fragment and
        // their lifecycle follows it.
        tabHost.setup(this, getChildFragmentManager(), R.id.realtabcontent);

        homeTabCtrl = new HomeTabCtrl(this, tabHost, defaultTabIndex);
        homeTabCtrl.setTabListener(new HomeTabCtrl.OnTabSelectedListener() {
            @Override
            public void onTabSelected(String tag) {
                // Records the switch moment, in elapsed-realtime milliseconds, as the "_startTime"
                // extra on the activity's intent, overwriting any earlier value.
                getActivity().getIntent().putExtra("_startTime", SystemClock.elapsedRealtime());
                // The "featured", "mine", "video" and "nearby" tags all hide the banner (INVISIBLE
                // keeps its layout space) and clear the pop flags through syncBottomBar.
                if (tag.equals("featured")) {
                    suspendView.setVisibility(View.INVISIBLE);
                    syncBottomBar();
                }
                if (tag.equals("mine")) {
                    suspendView.setVisibility(View.INVISIBLE);
                    syncBottomBar();
                }
                if (tag.equals("video")) {
                    suspendView.setVisibility(View.INVISIBLE);
                    syncBottomBar();
                }
                if (tag.equals("home")) {
                    // Posted, like the branch below, so it runs after the tab switch that follows
                    // this callback. By then getCurrentTabIndex() returns 0, which both banner
                    // methods require.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            refreshSuspendView();
                            showSuspendView();
                            refundAuthCtrl.scheduleCheck();
                        }
                    });
                } else {
                    refundAuthCtrl.pauseChecks();
                    // The other tabs' pages draw their own title bars. The home page shows the
                    // activity's bar again when its view leaves, in the tab switch that runs after
                    // this callback, so the bar is hidden once that has run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                NativeHomeUtils.hideActionBar((AppCompatActivity) getActivity());
                            }
                        }
                    });
                }
                // Checked after the home/else branch, so "nearby" also pauses refund checks and
                // hides the action bar.
                if (tag.equals("nearby")) {
                    suspendView.setVisibility(View.INVISIBLE);
                    syncBottomBar();
                }

            }
        });
        nativeHomeFragment = (NativeHomeFragment) getChildFragmentManager().findFragmentByTag("home");
    }


    private void loadPromoInfo() {
        // With the last app state "travel", no promo of any kind is loaded, including the delayed
        // banner step.
        if (TextUtils.equals(BNApplication.getPreference().getLastAppStateVersion(), "travel")) {
            return;
        }

        final Gson gson = new Gson();
        // Server time in seconds. Every start/end comparison below uses it.
        final long now = DateUtil.serverTimeSecs();

        topInfoShown = false;
        // A null parse result, like a zero id or an empty title or content, skips the top-info
        // dialog.
        topInfo = gson.fromJson(BNApplication.getPreference().getHomeTopInfo(),
                TopInfoBean.class);
        if (topInfo != null && topInfo.id != 0 && !ValueUtil.isEmpty(topInfo.content)
                && !ValueUtil.isEmpty(topInfo.title)) {
            SharedPreferences preferences = SharedPreferenceManager.openPreferences(getContext(),
                    "topInfo",
                    Context.MODE_PRIVATE);
            boolean topShown = false;
            if (preferences != null) {
                // The dialog counts as already shown once "topId" in the "topInfo" preferences
                // equals this id; the default -1 never matches.
                if (preferences.getInt("topId", -1) == topInfo.id) {
                    topShown = true;
                }
            }

            // Before KitKat, notifications are treated as enabled, so the dialog can never appear
            // on those versions.
            boolean pushOpened = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pushOpened = NotificationsUtils.isNotificationEnabled(getContext());
            }
            // All conditions must hold: not already shown, notifications off, and now strictly
            // between non-zero start and end. For example, start 100 and end 200 show at now 150
            // but not at now 200.
            if (!topShown && !pushOpened
                    && topInfo.startTime != 0
                    && topInfo.startTime < now && topInfo.endTime != 0 && topInfo.endTime > now) {
                topInfoShown = true;
                // Dialogs must be shown from the main thread, so the show is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showTopInfoDialog();
                    }
                });
            }
        }

        // 首页弹窗广告

        if (!topInfoShown) {
            // Reached only when the top-info dialog was not queued in this load.
            popInfo = gson.fromJson(BNApplication.getPreference().getHomePopupInfo(),
                    PopInfoBean.class);
            if (popInfo != null && popInfo.id != 0 && popInfo.picUrl != null) {
                SharedPreferences preferences = SharedPreferenceManager.openPreferences(getContext(),
                        "popInfo",
                        Context.MODE_PRIVATE);
                boolean popShown = false;
                if (preferences != null) {
                    // Each pop id has its own boolean key; id 42 is looked up as key "42".
                    popShown = preferences.getBoolean("" + popInfo.id, false);
                }
                if (!popShown) {
                    // string2Long falls back to 0, and a zero start or end blocks the dialog
                    // below.
                    long beginTime = ValueUtil.string2Long(popInfo.startTime, 0);
                    long endTime = ValueUtil.string2Long(popInfo.endTime, 0);
                    // The image must already be cached on disk. If decoding returns null, the
                    // re-download flag is set and no pop appears on this load.
                    popBitmap = BitmapFactory.decodeFile(HomeCommonUtil.getFilePath("home_popup"));
                    if (popBitmap == null) {
                        BNApplication.getPreference().setPopImageDownloadAgainFlag(true);
                    } else {
                        // Uses the same strict window as the top-info check: begin < now < end,
                        // with neither bound zero.
                        if (beginTime != 0 && now > beginTime && endTime != 0 && endTime > now) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showPopDialog();
                                }
                            });
                        }
                    }
                }
            }
        }

        // 首页浮层广告
        mainHandler = new Handler(Looper.getMainLooper());
        // The banner config is read 5 seconds later on the main thread. When out of its window,
        // suspendInfo is cleared so refreshSuspendView and showSuspendView ignore it. If home is
        // not the current tab at that moment, showSuspendView does nothing until the home tab is
        // selected again.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                suspendInfo = gson.fromJson(BNApplication.getPreference().getHomeSuspendInfo(), SuspendInfoBean.class);
                if (suspendInfo != null && suspendInfo.id != 0 && suspendInfo.picUrl != null) {
                    long nowTime = DateUtil.serverTimeSecs();
                    long beginTime = ValueUtil.string2Long(suspendInfo.startTime, 0);
                    long endTime = ValueUtil.string2Long(suspendInfo.endTime, 0);

                    if (beginTime != 0 && nowTime > beginTime && endTime != 0 && endTime > nowTime) {
                        showSuspendView();
                    } else {
                        suspendInfo = null;
                    }
                }

            }
        }, 5000);
    }

    /**
     * 展示首页悬浮小图
     */
    private void showSuspendView() {
        // Travel mode never shows the banner, matching loadPromoInfo's early return.
        if (TextUtils.equals(BNApplication.getPreference().getLastAppStateVersion(), "travel")) {
            return;
        }
        // Requires the home tab, a loaded banner with a non-zero id and picture, and no close tap
        // since the last day reset.
        if (null != homeTabCtrl && homeTabCtrl.getCurrentTabIndex() == 0
                && null != suspendInfo && suspendInfo.id != 0
                && !ValueUtil.isEmpty(suspendInfo.picUrl) && !suspendClosed) {
            // Whole days since the epoch in UTC: 86,400,000 ms becomes day 1. refreshSuspendView
            // compares this stored value with today to detect a new day.
            int suspendDate = (int) (System.currentTimeMillis() / 1000 / 3600 / 24);
            BNApplication.getPreference().setSuspendDate(suspendDate);
            suspendView.setVisibility(View.VISIBLE);
            if (firstSuspendShow) {
                firstSuspendShow = false;
                animateSuspendView(true, true);
            }
            statisticsService().onEventNALog("Home_OddPop_small_show", "异性弹窗2", null, null);
            statisticsService().onEvent("home_suspension_show", "", null, null);
            // The image and both listeners are set on every call, replacing earlier listeners.
            suspendImage.setImage(suspendInfo.picUrl);
            suspendImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first tap opens the banner's link and marks it expanded without
                    // animating. The margin change takes effect the next time updateSuspendLayout
                    // runs, for example from refreshSuspendView.
                    if (!suspendExpanded) {
                        hasClick = true;
                        UiUtil.redirect(getContext(), suspendInfo.cont);
                        suspendExpanded = true;
                        StatService.onEvent(getContext(), "Home_Icon_Click", "首页_悬浮框点击量", 1);
                        statisticsService().onEventNALog("Home_OddPop_small_click", "异性弹窗2", null, null);

                        Map<String, Object> params = new HashMap<>();
                        Map<String, Object> comExtraParams = new HashMap<>();
                        // The id is sent as a string inside a Gson-serialized map, so id 7 gives
                        // {"k1":"7"}.
                        comExtraParams.put("k1", "" + suspendInfo.id);

                        Gson gson = new Gson();

                        params.put("event", "popup_small");
                        params.put("ComExtraParams", gson.toJson(comExtraParams));
                        params.put("page", "home");
                        statisticsService().onEvent("clicklog", "1", null, params);
                        statisticsService().onEvent("home_suspension_click_off", "0", null, null);
                        statisticsService().onCtagCookie(getContext(), "tuan", "OddPop", "2", null);
                        statisticsService().onCtagCookie(getContext(), "popup_small", "" +
                                suspendInfo.id, null, null, "bn_na_home_entry", 1);
                    } else {
                        // A tap while expanded slides the banner back. Because initial is false,
                        // the animation's end flips suspendExpanded to false.
                        hasClick = false;
                        statisticsService().onEvent("home_suspension_click_on", "0", null, null);
                        animateSuspendView(false, false);
                    }
                }
            });

            suspendCloseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Set before animating, so animateSuspendView takes its slide-out branch and
                    // the view becomes GONE when the slide ends.
                    suspendClosed = true;
                    animateSuspendView(true, false);
                    statisticsService().onEvent("home_suspension_close", "0", null, null);
                }
            });

        }
    }

    /**
     * Cleared only by refreshSuspendView on a new day, so a closed banner stays closed for the
     * rest of that day.
     */
    private boolean suspendClosed;

    private void showTopInfoDialog() {
        // If home is not current when this posted call runs, nothing shows, and no later step in
        // the shown code shows it again.
        if (null != homeTabCtrl && homeTabCtrl.getCurrentTabIndex() == 0) {
            if (null == topInfoDialog) {
                topInfoDialog = new PushTopDialog(getActivity(), topInfo);
            }
            if (!topInfoDialog.isShowing()) {
                topInfoDialog.show();
                statisticsService().onEventNALog("Push_dialog_view", "PUSH弹窗展示", null, null);
            }
        }
    }

    /**
     * Runs on resume and on switching to home. It applies day rollover and then reconciles the
     * banner layout with its state.
     */
    public void refreshSuspendView() {
        if (null != homeTabCtrl && homeTabCtrl.getCurrentTabIndex() == 0
                && null != suspendInfo && suspendInfo.id != 0
                && !ValueUtil.isEmpty(suspendInfo.picUrl)) {
            // Same UTC day number as showSuspendView writes. A mismatch means a new day, so the
            // click, expand and close state is reset and the banner is shown again.
            int currentMilliSecond = (int) (System.currentTimeMillis() / 1000 / 3600 / 24);
            if (BNApplication.getPreference().getSuspendDate() != currentMilliSecond) {
                suspendExpanded = false;
                hasClick = false;
                suspendClosed = false;
                showSuspendView();
            }
            // Without a recorded click, the banner always returns to its non-expanded layout.
            if (!hasClick) {
                suspendExpanded = false;
            }
            updateSuspendLayout();
        }
    }


    private void registerCityListener() {
        // Created once and reused, so removeListener in onDestroyView removes the same object that
        // was added.
        if (null == cityChangeListener) {
            cityChangeListener = new CityChangeManager.CityChangeListener() {
                @Override
                public void onCityChanged(City city) {
                    if (null != homeTabCtrl) {
                        homeTabCtrl.refreshFeatureRedPoint();
                    }
                }
            };
        }
        CityChangeManager.getInstance().addListener(cityChangeListener);
    }


    public void refreshNativeHome() {
        Fragment f = getChildFragmentManager().findFragmentByTag("home");
        // instanceof is false for null, so the check also covers a missing child fragment.
        if (f != null && f instanceof NativeHomeFragment) {
            NativeHomeFragment handler = (NativeHomeFragment) f;
            handler.hideDirectionView();
        }
    }


    private class AccountStateListener implements AccountListener {
        /**
         * Last seen account uid, seeded in onActivityCreated. It stays null if no one was logged
         * in then.
         */
        private String uid;

        @Override
        public void onAccountChanged(AccountService accountService) {
            // On logout, cached message counts and the session cache are cleared.
            if (!accountService.isLogin()) {
                MessageCountManager.clearCachedCount();
                MessageCountManager.getInstance().resetBdussCache();
            } else {
                BDAccount account = accountService.account();
                if (account != null) {
                    // Unread counts are requested only when the uid differs from the last seen
                    // one, so repeated callbacks for the same user cost nothing.
                    if (account.getUid() != null && !account.getUid().equals(uid)) {
                        MessageCountManager.getInstance().requestUnreadCountIfChanged();
                    }
                    uid = account.getUid();
                }
            }
        }
    }

    private AccountStateListener accountListener = new AccountStateListener();

    private void showPopDialog() {

        // Runs only if home is current when the posted call executes; otherwise the pop is skipped
        // for this load.
        if (null != homeTabCtrl && homeTabCtrl.getCurrentTabIndex() == 0) {

            SharedPreferences preferences = SharedPreferenceManager.openPreferences(getContext(),
                    "popInfo",
                    Context.MODE_PRIVATE);

            if (null != bottomBarController) {
                // Reports the big pop as visible before the dialog appears, and onResume reports
                // it again while the dialog is still up.
                bottomBarController.setBigPopShowing(true);
            }
            popShowing = true;
            // popBitmap was decoded on the background thread before this call was posted, so it is
            // non-null here.
            popDialog.showContent(R.layout.home_pop_dialog, R.id.home_pop_window_image, popBitmap, popInfo.id);
            if (popInfo.buttonInfo != null) {
                final int totalLength = popInfo.buttonInfo.length;
                if (totalLength > 0) {
                    // Each button gets its own listener, built with its index and the total count.
                    // Every listener closes the dialog before leaving, so a second tap cannot
                    // fire.
                    for (int i = 0; i < popInfo.buttonInfo.length; i++) {
                        final SplashButtonInfoBean info = popInfo.buttonInfo[i];
                        popDialog.addButtonListener(i, totalLength, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popShowing = false;
                                popDialog.dismiss();
                                // Links flagged as external for this ad go through the
                                // external-link confirmation; all others open directly.
                                if (ExternalLinkHelper.shouldShowDialog(info.external, popInfo.id)) {
                                    ExternalLinkHelper.launch(
                                            getContext().getApplicationContext(),
                                            new ExternalLinkInfo(popInfo.id, info.externalText, info.jumpLink));
                                } else {
                                    UiUtil.redirect(getContext(), info.jumpLink);
                                }
                                StatService.onEvent(getContext(), "Home_Pop_Click", "首页_大弹窗操作按钮点击量", 1);
                                Map<String, Object> logParams1 = new HashMap<String, Object>();
                                Map<String, Object> params = new HashMap<String, Object>();
                                // For ad id 42 this logs {"adver_id":"42"} here and {"k1":"42"} in
                                // the click log below.
                                params.put("adver_id", "" + popInfo.id);
                                logParams1.put("ComExtraParams", new Gson().toJson(params));
                                statisticsService().onEventNALog("Home_OddPop_big_click", "异性弹窗1", null, logParams1);

                                Map<String, Object> logParams2 = new HashMap<>();
                                Map<String, Object> comExtraParams = new HashMap<>();
                                comExtraParams.put("k1", "" + popInfo.id);
                                Gson gson = new Gson();
                                logParams2.put("event", "popup");
                                logParams2.put("ComExtraParams", gson.toJson(comExtraParams));
                                logParams2.put("page", "home");
                                statisticsService().onEvent("clicklog", "1", null, logParams2);
                                statisticsService().onCtagCookie(getContext(), "tuan", "OddPop", "1", null);
                                statisticsService().onCtagCookie(getContext(), "popup", "" + popInfo.id,
                                        null, null, "bn_na_home_entry", 1);
                            }
                        });
                    }
                }

            }

            // Closing only dismisses and logs. The per-id preference is not written here, so the
            // shown code does not mark this id as seen.
            popDialog.setButtonListener(R.id.home_pop_window_close, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    popShowing = false;
                    StatService.onEvent(getContext(), "Home_Pop_Close", "首页_大弹窗关闭按钮点击量", 1);
                    statisticsService().onEventNALog("Home_OddPop_big_close", "异性弹窗1", null, null);
                }
            });


        }
    }

    /**
     * 异性弹窗显示与隐藏的切换
     */
    public void animateSuspendView(final boolean toInComing, final boolean initial) {
        Animation slide;
        Animation fade;
        float toX;
        // Slide distance: the hide dimension for tuck or pull-back moves, or the full layout width
        // for entrance and dismissal.
        toX = getResources().getDimension(R.dimen.home_suspend_hide);
        if (toInComing) {
            toX = getResources().getDimension(R.dimen.home_suspend_layout_width);
        }

        // Captured before the animation, because the slide's end listener may flip suspendExpanded
        // before the fade's end runs.
        final boolean oldExpanded = suspendExpanded;
        // Four cases. Tucking slides right by the hide distance and fades the close button out;
        // pulling back slides left by the same distance and fades it in. Dismissal after close
        // slides right by the full width and fades out; entrance starts the full width to the
        // right and slides to 0, with the close button fading in. With a width of 120 px, entrance
        // moves from x = 120 to x = 0.
        if (!toInComing) {
            if (!suspendExpanded) {
                barVisibleFlag = false;
                slide = new TranslateAnimation(0, toX, 0, 0);
                fade = new AlphaAnimation(1, 0);
            } else {
                barVisibleFlag = true;
                slide = new TranslateAnimation(0, -toX, 0, 0);
                fade = new AlphaAnimation(0, 1);
            }

        } else {
            if (suspendClosed) {
                barVisibleFlag = false;
                slide = new TranslateAnimation(0, toX, 0, 0);
                fade = new AlphaAnimation(1, 0);
            } else {
                barVisibleFlag = true;
                slide = new TranslateAnimation(toX, 0, 0, 0);
                fade = new AlphaAnimation(0, 1);
            }

        }

        // Both animations last 300 ms, so the slide and the close-button fade finish together.
        slide.setDuration(300);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The entrance run leaves the state alone; every other run toggles
                // suspendExpanded. updateSuspendLayout then applies the matching margin, since a
                // TranslateAnimation moves only the drawing, not the layout.
                if (!initial) {
                    suspendExpanded = !suspendExpanded;
                }
                suspendView.clearAnimation();
                updateSuspendLayout();
                // After a close tap, the banner disappears entirely and releases its layout space.
                if (suspendClosed) {
                    suspendView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the fade is actually drawn, whichever direction it
                // runs.
                suspendCloseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close button ends visible only if the banner was expanded before, meaning it
                // is coming back into view.
                if (oldExpanded) {
                    suspendCloseButton.setVisibility(View.VISIBLE);
                } else {
                    suspendCloseButton.setVisibility(View.GONE);
                }
                suspendCloseButton.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        suspendCloseButton.startAnimation(fade);
        suspendView.startAnimation(slide);


    }

    private void hideSuspendCloseButton() {
        // onStop calls this only while the banner is expanded, and updateSuspendLayout then sets
        // the button INVISIBLE over the GONE.
        suspendCloseButton.setVisibility(View.GONE);
        updateSuspendLayout();
    }

    public void hideSuspendIfVisible() {
        // isShown also requires every ancestor to be visible, so a hidden tab page never starts
        // the tuck animation.
        if (!suspendExpanded && suspendView.isShown()) {
            animateSuspendView(false, false);
        }
    }

    public void updateSuspendLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) suspendView.getLayoutParams();
        // Expanded means tucked: the right margin becomes the negative hide dimension, so a 60 px
        // hide value gives -60 and moves the banner 60 px to the right. Not expanded resets the
        // margin to 0 and reports the small pop as showing unless it was closed.
        if (suspendExpanded) {
            barVisibleFlag = false;
            //全局变量，表示小弹窗不存在
            if (bottomBarController != null) {
                bottomBarController.setSmallPopShowing(false);
            }
            layoutParams.rightMargin = (int) -getResources().getDimension(R.dimen.home_suspend_hide);
            suspendCloseButton.setVisibility(View.INVISIBLE);
        } else {
            if (!suspendClosed) {
                barVisibleFlag = true;
                if (bottomBarController != null) {
                    bottomBarController.setSmallPopShowing(true);
                }
            }
            layoutParams.rightMargin = 0;
            suspendCloseButton.setVisibility(View.VISIBLE);
        }
        suspendView.setLayoutParams(layoutParams);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the default fragment transition in place. With animEnabled,
        // AnimationHelper builds the animation with the arguments 3 and 1000 ms.
        if (!animEnabled) {
            return null;
        }
        return AnimationHelper.createAnimation(3, enter, 1000L);
    }


    /**
     * 通过该方法来展现刷肤
     */
    public void showPageTransition(Bitmap bitmap, String link) {
        // Uses no GIF, a 0 duration (which falls back to 1000 ms), ad id 0 and no link text.
        showTransitionWithDelay(bitmap, null, 0, link, 0, null);
    }

    public void showTransitionWithDelay(final Bitmap bitmap, final pl.droidsonroids.gif.GifDrawable drawable, final long duration, final String link, final int adId, final String linkText) {
        if (transitionDialog == null) {
            transitionDialog = new RefreshSkinPopup(getContext());
        }
        // Clears any earlier tab-bar animation so this slide starts from the current position.
        tabHost.clearAnimation();
        // Slides the tab bar down by its full height in 100 ms. Its end listener then hides the
        // bar and shows the skin popup.
        Animation a = new TranslateAnimation(0, 0, 0, tabHost.getHeight());
        a.setDuration(100);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabHost.setVisibility(View.GONE);
                // If the popup is already showing, the tabs are still hidden but no second
                // redirect is scheduled.
                if (transitionDialog == null || transitionDialog.isShowing()) {
                    return;
                }
                transitionDialog.showSkin(tabHost, bitmap, drawable);
                // The redirect and dismissal need mainHandler, which exists only after
                // loadPromoInfo reached its banner step. Without it, the popup stays until
                // something else dismisses it.
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a duration of 0 waits 1000 ms, then opens the link
                            // through the external-link helper or a plain redirect, and closes the
                            // popup.
                            if (ExternalLinkHelper.shouldShowDialogForLink(adId, link)) {
                                ExternalLinkHelper.launch(
                                        getContext().getApplicationContext(),
                                        new ExternalLinkInfo(link, linkText, link));
                            } else {
                                UiUtil.redirect(getContext(), link);
                            }
                            if (transitionDialog != null && transitionDialog.isShowing()) {
                                transitionDialog.dismiss();
                            }
                        }
                    }, (duration > 0 ? duration : 1000));

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tabHost.startAnimation(a);
    }


    /**
     * 刷肤消失后，重新显示tab
     */
    public void showTabs() {
        // Also shows tabSkinView; while that view is visible, animateTabTranslation refuses to
        // move the bar.
        tabHost.setVisibility(View.VISIBLE);
        tabSkinView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Leaving the screen clears the pop flags that syncBottomBar reported.
        syncBottomBar();
        // When the app is no longer in the foreground and home is the current tab, the skin is
        // flagged as new.
        if (!isAppOnForeground() && isTabSelected("home")) {
            BNApplication.getPreference().setSkinNew(true);
        }
        if (hasClick && suspendExpanded) {
            hideSuspendCloseButton();
        }
        super.onStop();
    }

    /**
     * 当前应用是否在前台显示
     */
    private boolean isAppOnForeground() {
        // Scans running processes for this package at IMPORTANCE_FOREGROUND. A null process list
        // returns false.
        ActivityManager ams = (ActivityManager) getContext().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getContext().getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> processes = ams.getRunningAppProcesses();

        if (null != processes) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isTabSelected(String tag) {
        // Returns false for a null or empty tag and before onCreateView has set tabHost.
        return !TextUtils.isEmpty(tag)
                && null != tabHost
                && tag.equals(tabHost.getCurrentTabTag());
    }

    public void hideTabs() {
        // Cancelling a running reveal fires its listener, which clears both flags so the hide
        // below can start.
        if (tabsShowing) {
            translationAnimator.cancel();
        }
        // Already fully hidden, with translation equal to the height, means nothing to do.
        if (tabHost.getTranslationY() != tabHost.getHeight()) {
            animateTabTranslation(0, tabHost.getHeight(), 0);
        }
    }

    public void revealTabs() {
        // Cancels a running hide first. The reveal then waits 1000 ms before moving.
        if (tabsHiding) {
            translationAnimator.cancel();
        }
        if (tabHost.getTranslationY() != 0) {
            animateTabTranslation(tabHost.getHeight(), 0, 1000);
        }
    }

    private void animateTabTranslation(float from, float to, int millis) {
        // The skin view being visible blocks all tab movement, so a skin transition is not
        // disturbed.
        if (tabsShowing || tabsHiding || tabSkinView.getVisibility() == View.VISIBLE) {
            return;
        }

        // to == 0 marks a reveal and from == 0 marks a hide. hideTabs with a 150 px bar passes 0
        // and 150, setting only tabsHiding.
        tabsShowing = to == 0;
        tabsHiding = from == 0;

        // The animator starts from the current translationY, not from, so a run interrupted
        // half-way continues from where it stopped.
        translationAnimator = ObjectAnimator.ofFloat(tabHost, "translationY",
                tabHost.getTranslationY(), to);
        translationAnimator.setDuration(300);
        translationAnimator.setStartDelay(millis);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            // Both end and cancel clear the flags, so later hide or reveal calls can proceed.
            @Override
            public void onAnimationEnd(Animator animation) {
                tabsShowing = false;
                tabsHiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tabsShowing = false;
                tabsHiding = false;
            }
        });
        translationAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timing start is recorded only while the end marker is negative; onDestroyView resets
        // both markers to -1.
        if (BNGlobalConfig.getInstance().homeCreateHasActivityCover) {
            if (TimeLog.homeEndTime < 0) {

                TimeLog.homeStartTime = SystemClock.elapsedRealtime();

            }
            if (TimeLog.travelHomeEndTime < 0) {

                TimeLog.travelHomeStartTime = SystemClock.elapsedRealtime();

            }
            // The banner refresh runs with an activity cover present, or when covers are not
            // supported at all.
            refreshSuspendView();
        } else if (!BNGlobalConfig.getInstance().supportCover) {
            refreshSuspendView();
        }


        // A pop dialog still open after syncBottomBar cleared the big-pop flag in onStop is
        // reported as showing again.
        if (popDialog != null && popDialog.isShowing() && null != bottomBarController) {
            bottomBarController.setBigPopShowing(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, so only the arguments, such as "isAnim", survive re-creation.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getPageName() {
        return "home_tab_fragment";
    }

    public void setCurrentTabByTag(String tag) {
        // Calls made before onCreateView are ignored.
        if (tabHost != null)
            tabHost.setCurrentTabByTag(tag);
    }

    @Override
    public void onRedPointChanged() {
    }

    @Override
    public void onDestroyView() {
        // Resets all timing markers to -1 so the next onResume records fresh start times.
        TimeLog.homeEndTime = -1;
        TimeLog.homeStartTime = -1;
        TimeLog.travelHomeEndTime = -1;
        TimeLog.travelHomeStartTime = -1;

        if (refundAuthCtrl != null) {
            refundAuthCtrl.onDestroy();
        }
        tabHost.clearAnimation();
        if (mainHandler != null) {
            // Removes the pending banner load and any delayed skin redirect posted on this
            // handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // All three dialogs are dismissed while the view still exists.
        if (transitionDialog != null && transitionDialog.isShowing()) {
            transitionDialog.dismiss();
        }
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
        }
        if (null != topInfoDialog && topInfoDialog.isShowing()) {
            topInfoDialog.dismiss();
        }

        super.onDestroyView();
        // Red points are paused before the controller is destroyed and set to null; later callers
        // check for null.
        if (homeTabCtrl != null) {
            homeTabCtrl.pauseRedPoint();
            homeTabCtrl.destroy();
            homeTabCtrl = null;
        }
        {
            if (accountListener != null) {
                // Removes the same listener objects that onActivityCreated and
                // registerCityListener added.
                accountService().removeListener(accountListener);
            }
            if (cityChangeListener != null) {
                CityChangeManager.getInstance().removeListener(cityChangeListener);
            }
            popShowing = false;
            barVisibleFlag = false;
            // Removes the refresh task from the manager so it cannot run again for this destroyed
            // view.
            if (refreshTask != null) {
                TaskManager.getInstance().removeTask(refreshTask);
                refreshTask = null;
            }
        }
    }

    /**
     * Only reports to bottomBarController: the small-pop flag is cleared when barVisibleFlag says
     * the banner was showing, and the big-pop flag when the dialog is up. Neither view is closed
     * here.
     */
    private void syncBottomBar() {
        if (null != bottomBarController) {
            if (barVisibleFlag) {
                bottomBarController.setSmallPopShowing(false);
            }
            if (popDialog != null && popDialog.isShowing()) {
                bottomBarController.setBigPopShowing(false);
            }
        }
    }

}
