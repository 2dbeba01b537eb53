/*
 * Runs the app's main screen, which holds either a standard tabbed home fragment or a community
 * fragment, and sets up app-wide services on launch. On create it rewrites a deep-link intent and
 * picks the home layout. It then sends a first launch to the guide, the splash or the city picker;
 * otherwise it starts location handling at once. The nested location handler compares the located
 * city with the stored city: on a match it refreshes or clears the stored district, and on a
 * mismatch it can offer a dialog to switch city. Receivers, listeners, a home-key splash helper
 * and a scheduled activity report are created in onCreate and released in onDestroy. Only one of
 * homeFragment and communityFragment is kept at a time, so the methods that forward to
 * homeFragment do nothing while the community page shows.
 */
package com.baidu.bainuo.home;

import com.baidu.cyvoto.home.OddPopStatistics;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.cyvoto.common.util.ABTestUtils;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.bainuo.common.util.StatusBarHelper;
import com.baidu.cyvoto.common.util.TimeLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.cookie.CookieSync;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.groupondetail.ShoppingCartHandler;
import com.baidu.cyvoto.home.model.VipUpdateBean;
import com.baidu.cyvoto.home.view.StatusBarView;
import com.baidu.cyvoto.launch.LaunchState;
import com.baidu.cyvoto.nativehome.arrives.ArriveHomeMessageEvent;
import com.baidu.bainuo.nativehome.homecommunity.CommunityFragment;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.kingkong.KingKongMessageEvent;
import com.baidu.cyvoto.nativehome.video.e.VolumeMonitor;
import com.baidu.cyvoto.notifycenter.MessageCountManager;
import com.baidu.bainuo.player.VideoPlayerView;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.cyvoto.security.SecurityCheck;
import com.baidu.cyvoto.splash.GuideActivity;
import com.baidu.cyvoto.splash.HomeKeySplashHandler;
import com.baidu.cyvoto.splash.SplashActivity;
import com.baidu.cyvoto.splash.SplashService;
import com.baidu.bainuo.swan.SwanSwitch;
import com.baidu.cyvoto.tuandetail.controller.ShoppingCartViewController;
import com.baidu.cyvoto.update.UpdateController;
import com.baidu.cyvoto.view.RatePopDialog;
import com.baidu.bainuo.view.VipUpdateDialog;
import com.baidu.bainuolib.analytics.AnalyticsManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.task.Task;
import com.baidu.bainuolib.task.TaskManager;
import com.baidu.mobile.appmon.ActiveManager;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;
import com.baidu.tuan.core.util.DNSProxyManager;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main界面
 */
@SuppressLint("InflateParams")
public class HomeTabActivity extends BNActivity {

    /**
     * 获取当前城市前端
     */
    public static class HomeLocationHandler implements LocationListener, LonLatListener {
        /**
         * The city-switch dialog, kept so destroy can dismiss it if it is still showing.
         */
        private Dialog locationDialog;
        /**
         * Held weakly because the handler is registered with the application-wide location
         * service; updateCity checks the referent with UiUtil.checkActivity before using it.
         */
        private final WeakReference<HomeTabActivity> activityRef;
        /**
         * Set once the switch dialog has been shown. After that, onLocationChanged ignores further
         * updates, and showRatePopIfNeeded reads it to hold back the rate pop-up.
         */
        private boolean cityDialogShown = false;
        /**
         * Set from the activity's homeTabMode, which is true for the standard layout; updateCity
         * offers the switch dialog only when this is true.
         */
        private boolean travelMode = false;

        /**
         * @param activity 当前Main界面
         */
        public HomeLocationHandler(HomeTabActivity activity, boolean mode) {
            // If a location is already known, it is applied straight away and the location
            // listener is never added, so onLocationChanged fires only for handlers created before
            // a fix exists. The lon/lat listener is added in both cases.
            activityRef = new WeakReference<HomeTabActivity>(activity);
            cityDialogShown = false;
            travelMode = mode;
            final LocationService locService = BDApplication.instance().locationService();
            if (locService.location() != null) {
                if (!TextUtils.isEmpty(locService.location().getCityCode())) {
                    BNApplication.getPreference().setLocationCityId(locService.location().getCityCode());
                }
                updateCity(locService.location(), travelMode);
            } else {
                locService.addListener(this);
            }
            locService.addLonLatListener(this);
        }

        /**
         * Unlike the constructor, this runs updateCity before saving the located city code, and it
         * saves through a fresh BNPreference rather than the shared one.
         */
        @Override
        public void onLocationChanged(LocationService locationService) {
            // 加上cityDialogShown判断，保证不会重复弹出对话框
            if (locationService.location() != null && !cityDialogShown) {
                updateCity(locationService.location(), travelMode);
                if (!TextUtils.isEmpty(locationService.location().getCityCode())) {
                    BNPreference bdPreference = new BNPreference(BNApplication.getInstance());
                    bdPreference.setLocationCityId(locationService.location().getCityCode());
                }
            }
        }

        /**
         * Nothing happens unless the activity is still valid, the located code is non-empty, a
         * stored city exists and the selected-city flag is false. When the codes match, only
         * district data is touched. When they differ, the only effect is the optional switch
         * dialog.
         */
        private void updateCity(BDLocation bdLocation, boolean travelMode) {
            final HomeTabActivity activity = activityRef.get();
            if (UiUtil.checkActivity(activity)) {
                String getCityCode = bdLocation.getCityCode();
                City dbCity = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance());
                // 如果切换城市后是null,那么不允许弹出提示
                if (!TextUtils.isEmpty(getCityCode) && null != dbCity
                        && !BNApplication.getInstance().getSelectCity()) {
                    // This is a text comparison against the numeric id turned into a string. For
                    // example, id 10 becomes "10", so a located code "010" counts as a different
                    // city.
                    if (getCityCode.equals(String.valueOf(dbCity.cityId))) {
                        // 更新商圈ID
                        String districtId = BNApplication.getPreference().getDistrictId();
                        // The district is updated only when the located district is non-empty, a
                        // stored district id exists and the two differ. If no district id is
                        // stored (null), neither this branch nor the clearing branch below runs.
                        if (!ValueUtil.isEmpty(bdLocation.getDistrictId()) && null != districtId
                                && !bdLocation.getDistrictId().equals(districtId)) {
                            // 找出商圈
                            DistrictBean districtBean = CityRepository.findDistrictByCode(activity,
                                    bdLocation.getDistrictId());
                            // A located district code that CityRepository cannot resolve leaves
                            // the stored district unchanged here.
                            if (null != districtBean) {
                                // 设置商圈ID
                                BNApplication.getPreference().setDistrictId(districtBean.city_code,
                                        districtBean.city_name);
                                CityPreferences.getInstance(activity).saveCityName(
                                        districtBean.city_name);
                                if (dbCity != null) {
                                    CityPreferences.getInstance(activity).saveSelectedCity(dbCity, districtBean, activity);
                                }
                            }
                        } else if (null != districtId) {
                            // The stored district is cleared when the location has no district, or
                            // has one that CityRepository does not know.
                            boolean needClear = false;
                            if (ValueUtil.isEmpty(bdLocation.getDistrictId())) {
                                needClear = true;
                            } else {
                                if (CityRepository.findDistrictByCode(activity, bdLocation.getDistrictId()) == null) {
                                    needClear = true;
                                }
                            }

                            if (needClear) { // 如果找不到，则需要手动清除一遍存储的商圈数据
                                // Clearing writes a null district id but keeps the city's short
                                // name as the display name, and the selected city is re-saved with
                                // no district.
                                BNApplication.getPreference().setDistrictId(null, dbCity.shortName);
                                CityPreferences.getInstance(activity).saveCityName(dbCity.shortName);
                                if (dbCity != null) {
                                    CityPreferences.getInstance(activity).saveSelectedCity(dbCity, null, activity);
                                }
                            }
                        }
                    } else {
                        // Outside this mode a city mismatch is ignored entirely: no dialog, and no
                        // change to storage.
                        if (travelMode) {
                            // 获取定位城市
                            String detail = null;
                            if (!ValueUtil.isEmpty(bdLocation.getDistrictId())) {
                                // 找出商圈
                                DistrictBean district = CityRepository.findDistrictByCode(activity,
                                        bdLocation.getDistrictId());
                                // The district-specific title is used only when the located
                                // district resolves through CityRepository. Otherwise the plain
                                // city title is used, the same as when there is no district id.
                                detail = district != null ? String.format(activity.getResources().getString(
                                        R.string.city_notloc_with_district_title),
                                        bdLocation.getCity(),
                                        bdLocation.getDistrictName(),
                                        bdLocation.getDistrictName()) :
                                        String.format(activity.getResources().getString(R.string.city_notloc_title),
                                                bdLocation.getCity(), bdLocation.getCity());
                            } else {
                                detail = String
                                        .format(activity.getResources().getString(R.string.city_notloc_title),
                                                bdLocation.getCity(), bdLocation.getCity());
                            }
                            // The question mark is appended after formatting, so the resource
                            // strings themselves end without one.
                            detail += "?";

                            // Only the confirm button has a handler; cancel passes null, so
                            // declining just closes the dialog and stores nothing.
                            locationDialog = DialogUtil.showDialog(activity, null,
                                    detail, activity.getString(R.string.city_notloc_confirm),
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The stored district is reset first, so a city whose
                                            // located district cannot be resolved ends up with no
                                            // district rather than the old one.
                                            BNApplication.getPreference().setDistrictId(null, null);
                                            // The located city code must be numeric text here,
                                            // since it is parsed with Long.parseLong. A code that
                                            // matches no known city leaves city null, and nothing
                                            // below is saved for it.
                                            City city = CityRepository
                                                    .findCityById(activity, Long
                                                            .parseLong(bdLocation.getCityCode()));
                                            DistrictBean district = null;
                                            // 找出商圈
                                            if (!ValueUtil.isEmpty(bdLocation.getDistrictId())) {
                                                district = CityRepository.findDistrictByCode(activity, bdLocation
                                                        .getDistrictId());
                                            }
                                            // The display name is the district name when one is
                                            // found; otherwise it is the city's short name,
                                            // falling back to its full name when the short name is
                                            // empty.
                                            if (district != null) {
                                                BNApplication.getPreference().setDistrictId(district.city_code,
                                                        district.city_name);
                                                CityPreferences.getInstance(activity).saveCityName(district.city_name);
                                            } else {
                                                if (city != null) {
                                                    CityPreferences.getInstance(activity).saveCityName(
                                                            ValueUtil.isEmpty(city.shortName) ? city.cityName
                                                                    : city.shortName);
                                                }
                                            }
                                            // The city info, the selected city with its district,
                                            // and the selection code are all written only when the
                                            // city lookup succeeded.
                                            if (city != null) {
                                                // 保存城市信息
                                                CityPreferences.getInstance(activity).saveCityInfo(city);
                                                CityPreferences.getInstance(activity).saveSelectedCity(city, district,
                                                        activity);
                                                CityPreferences.getInstance(activity).saveSelectCodeWithVirtual(city.cityId + "");
                                            }

                                            // 更新为来自定位
                                            BNApplication.getPreference().setIsFromCitySelect(false);
                                        }
                                    }, activity.getString(R.string.city_notloc_cancel), null);
                            // Set only after the dialog call returns, which stops
                            // onLocationChanged from opening it again for later location updates.
                            cityDialogShown = true;
                        }

                }}
            }
        }

        @Override
        public void onLonLatChanged(LocationService locationService) {


        }

        /**
         * Dismisses any open switch dialog and removes this handler from both listener lists of
         * the location service; called from the activity's onDestroy.
         */
        void destroy() {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            final LocationService locService = BDApplication.instance().locationService();
            locService.removeListener(this);
            locService.removeLonLatListener(this);
            locationDialog = null;
        }
    }
    /**
     * Created in registerCartReceiver; unregisterCartReceiver guards against null.
     */
    private ShoppingCartAmountReceiver cartReceiver;

    public interface RefreshCallback {
        void onRefresh2();
    }


    /**
     * Remembers the last uid it saw. A login with a different uid asks for a fresh unread count:
     * for example "a" then "b" triggers a request, while "a" then "a" does not. Logout clears the
     * cached counts but keeps uid, so logging back into the same account does not trigger a
     * request.
     */
    private class AccountChangeListener implements AccountListener {

        private String uid;

        @Override
        public void onAccountChanged(AccountService accountService) {
            if (!accountService.isLogin()) {
                //logout
                MessageCountManager.clearCachedCount();
                MessageCountManager.getInstance().resetBdussCache();
            } else {
                BDAccount account = accountService.account();
                if (account != null) {
                    if (account.getUid() != null && !account.getUid().equals(uid)) {
                        //另一个账号重新登录
                        MessageCountManager.getInstance().requestUnreadCountIfChanged();
                    }
                    uid = account.getUid();
                }
            }
        }
    }

    private static final String TAG = HomeTabActivity.class.getSimpleName();

    /**
     * True between onSaveInstanceState and the next onResume; onBackPressed does nothing while it
     * is set.
     */
    private boolean savingInstanceState;
    private VipUpdateDialog vipUpdateDialog;
    /**
     * Makes sure onResume creates and starts the analytics counter only once; onDestroy clears it
     * when it stops the counter.
     */
    private boolean counterStarted = false;
    private AnalyticsManager activeCounter = null;
    /** 首页是否激活 */
    public boolean homeActive;

    /**
     * When false, onBackPressed returns at once.
     */
    private boolean backPressEnabled = true;
    private UpdateController updateController;
    /**
     * True when onCreate sent the user to the guide, the splash or the city picker. It is false
     * only on the direct path to home, where onAttachedToWindow then posts the arrive message once
     * and sets this flag.
     */
    private boolean homeMessageSent = false;
    private RatePopDialog ratePopDialog;
    /**
     * Starts at -1, so the first back press is always more than 1000 ms after it and shows the
     * exit toast.
     */
    private long lastBackPressTime = -1;

    private HomeKeySplashHandler splashHelper;
    private OddPopStatistics homeModule;

    private Task scheduledTask;
    private RelativeLayout homeDirectionView;
    // 登录状态变化通知
    private AccountChangeListener accountListener = new AccountChangeListener();
    // 网络状态变化广播
    private NetworkChangeReceiver networkReceiver;
    private BNApplication.AppRestartListener appRestartListener;

    private StatusBarView statusBarView;
    private HomeLocationHandler locationHandler;
    private HomeTabFragment homeFragment;

    private CommunityFragment communityFragment;

    private boolean pendingFlag = false;
    /**
     * True when the light status bar mode was applied; in that case the custom status bar view is
     * hidden.
     */
    private boolean lightStatusBar = false;
    /**
     * Read by onCreate when it builds the location handler, which is why selectHomeMode must run
     * before any HomeLocationHandler is constructed.
     */
    private boolean homeTabMode = true;
    /** Whether the home's big pop-up shows; its dialog clears it when it closes. */
    public boolean isPopShowing = false;

    /**
     * Setup runs in this order: intent rewrite, layout, status bar, splash service, home mode,
     * first-launch routing, launch-speed logging, views, receivers, account listener, splash
     * helper, delayed security refresh and the scheduled report.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Profiler.sEnable) {
            Profiler.beginSection("HomeTabActivity.onCreate");
        }
        super.onCreate(savedInstanceState);
        CookieSync.sync(); // 同步cookie
        Intent intent = this.getIntent();
        // The parameter is added with '&' by plain string concatenation, so it becomes a query
        // parameter only when the incoming URI already has a query. The rewritten intent replaces
        // the one returned by getIntent.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String url = data.toString() + "&pageSource=alvatixHome";
            Uri newUri = Uri.parse(url);
            Intent intent1 = new Intent(Intent.ACTION_VIEW, newUri);
            this.setIntent(intent1);
        }
        // Set before any findViewById call and before selectHomeMode, whose fragment transaction
        // needs the container in this layout.
        setContentView(R.layout.tab);

        UiUtil.setStatusBarTranslucentFlag(this.getWindow());
        lightStatusBar = StatusBarHelper.setStatusBarLightMode(this);
        startSplashService();
        // Marked ready here and reset in onDestroy.
        LaunchState.getInstance().setReady(true);

        // Must precede the branches below, because they pass homeTabMode to HomeLocationHandler.
        selectHomeMode();
        // The guide takes priority. Next comes the splash, if it has not been shown yet and splash
        // is supported, then the city picker when no city was ever chosen. Only the last path
        // starts location handling straight away and leaves homeMessageSent false.
        if (BNApplication.getPreference().getShowGuide()) {
            // 显示引导页
            Intent i = new Intent();
            i.setClass(this, GuideActivity.class);
            startActivity(i);

            BNGlobalConfig.getInstance().supportCover = true;
            // On the guide and splash paths, location handling starts only if a city is already
            // stored.
            if (CityPreferences.getInstance(getApplicationContext()).getCityId() != null) {
                locationHandler = new HomeLocationHandler(this, homeTabMode);
            }
            homeMessageSent = true;

        } else if (!BNApplication.getInstance().getSplashShowStatus()
                && BNGlobalConfig.getInstance().supportSplash) {
            // 显示封面页

            BNGlobalConfig.getInstance().supportCover = true;
            startSplashActivity();
            if (CityPreferences.getInstance(getApplicationContext()).getCityId() != null) {
                locationHandler = new HomeLocationHandler(this, homeTabMode);
            }
            homeMessageSent = true;

        } else {
            if (CityPreferences.getInstance(getApplicationContext()).getCityId() == null) {
                // 从未选择过城市，手动打开城市选择器
                BNGlobalConfig.getInstance().supportCover = true;
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("from", "home");

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ValueUtil.createUri("cyvoto://cityselect", extra))));
                homeMessageSent = true;
            } else {
                locationHandler = new HomeLocationHandler(this, homeTabMode);
                new BNPreference(BNApplication.getInstance()).setLocationCityId("");
                homeMessageSent = false;
            }
        }

        // Launch speed is the time since the application's start mark on the elapsed-realtime
        // clock. For example, a start mark of 10,000 ms and a current value of 12,500 ms log 2,500
        // ms.
        long startCount = BNApplication.getInstance().getStartTime();
        long elapsedTime = SystemClock.elapsedRealtime();
        elapsedTime -= startCount;

        Map<String, Object> extra = new HashMap<String, Object>();
        Map<String, String> extraParam = new HashMap<String, String>();
        // The new-device value is 1 or 0 from the first-start flag. The flag is cleared further
        // down after logging, so only the first launch reports 1.
        extraParam.put("is_new_device",
                ValueUtil.int2String(BNApplication.getPreference().isUserFirstStartApp() ? 1 : 0));
        extra.put("ComExtraParams", ValueUtil.toJson(extraParam).toString());

        statisticsService().onEventElapseNALog("LaunchSpeed", "", elapsedTime, extra);
        updateController = new UpdateController(this);
        homeModule = new OddPopStatistics();
        statusBarView = (StatusBarView) findViewById(R.id.status_bar);
        // The custom status bar view shows only when light mode could not be applied.
        setStatusBarVisible(lightStatusBar ? false : true);
        homeDirectionView = (RelativeLayout) findViewById(R.id.home_direction_view);

        // Listens for connectivity changes to refresh config and the DNS proxy; unregistered in
        // onDestroy.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        registerCartReceiver();

        accountService().addListener(accountListener);
        // Seeds the listener with the current uid, so a later change event for the same user does
        // not request the unread count again.
        if (accountService().isLogin()) {
            if (accountService().account() != null) {
                accountListener.uid = accountService().account().getUid();
            }
        }
        if (Profiler.sEnable) {
            Profiler.endSection("HomeTabActivity.onCreate");
        }
        // 记录完首启动时间后清空用户首次打开应用状态
        BNApplication.getPreference().setIsUserFirstStartApp(false);

        // Registers a home-key receiver here; onDestroy unregisters it.
        splashHelper = new HomeKeySplashHandler(this);
        splashHelper.registerHomeKeyReceiver();

        // Forwards process resume and pause from the application to the splash helper; onDestroy
        // detaches it from the application and drops it.
        if (appRestartListener == null) {
            appRestartListener = new BNApplication.AppRestartListener() {
                @Override
                public void onProcessResume() {
                    if (splashHelper != null) {
                        splashHelper.onProcessResume();
                    }
                }

                @Override
                public void onProcessPause() {
                    if (splashHelper != null) {
                        splashHelper.onProcessPause();
                    }
                }
            };
        }
        BNApplication.getInstance().setAppRestartListener(appRestartListener);

        VolumeMonitor.getInstance().onCreate(this);

        // Handler() binds to the looper of the calling thread, here the main thread, so the
        // security refresh runs on it 3000 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SecurityCheck.refresh();
            }
        }, 3000);

        // Swan is enabled unless the A/B test set contains sid "1025".
        boolean enable = !ABTestUtils.containsSid("1025");
        SwanSwitch.setSwanEnabled(BNApplication.getInstance(), enable);
        scheduleActiveTask();
    }

    /**
     * 选择首页呈现种类，社区or标准版
     */
    private void selectHomeMode() {
        // The rules apply in this order: a cached top-tab choice wins; otherwise city 100010000 on
        // its first community load gets the travel layout; everything else gets the standard one.
        // The travel switch clears the first-load flag, so the city rule applies once.
        String cityId = CityPreferences.getInstance(getApplicationContext()).getCityId();
        // 上次进入顶tab版本缓存
        boolean isHomeCommunity = BNApplication.getPreference().getLastHomeCommunityVersion();
        // 首次进入顶tab版本
        boolean firstCommunnnityLoad = BNApplication.getPreference().getFirstCommunnityLoad();
        if (isHomeCommunity) {
            // 如果上次进入首页为顶tab版本，则进入
            switchHomeFragment("travel", false);
        } else if ("100010000".equals(cityId) && firstCommunnnityLoad) {
            // 城市ID为100010000且第一次进入首页，进入顶tab版本
            switchHomeFragment("travel", false);
        } else {
            //否则进入标准版
            switchHomeFragment("standard", false);
        }
    }

    /**
     * statusBarView is found in onCreate, so this must not be called before that point.
     */
    public void setStatusBarVisible(boolean visible) {
        statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands the report to TaskManager, which may delay it by up to 5000 ms. The task is kept so
     * onDestroy can remove it if it has not run.
     */
    private void scheduleActiveTask() {
        scheduledTask = new Task.Builder(1, 26116)
                .setPriority(4608)
                .setMaxExecutionDelayMillis(5000L)
                .setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        sendActiveReport();
                    }
                })
                .build();
        TaskManager.getInstance().addTask(scheduledTask);
    }

    /**
     * Runs only while the activity is still valid. It starts an app update check, the push
     * services and the online report, in that order.
     */
    private void sendActiveReport() {
        if (UiUtil.checkActivity(this)) {
            if (updateController != null) {
                updateController.checkAppUpdate(true);
            }
            PushBindManager.startPushServices();
            ActiveManager.sendActive(this); // app在线上报
        }
    }

    /**
     * The arrive message is posted on every restart. The local "homeNeedRefresh" broadcast goes
     * out only when the active counter is at zero or below and the device is online.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        postArriveMessage();
        boolean online = NetworkUtil.isOnline(this);
        // 在前后台检查，从后台出来才进行网络检查
        if (BDApplication.getActiveCounter() <= 0 && online) {
            Intent intent = new Intent("homeNeedRefresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void postArriveMessage() {
        Messenger.post(new ArriveHomeMessageEvent(new Messenger.DefaultMessageEvent.NoticeData()));
    }

    private void postKingKongMessage() {
        Messenger.post(new KingKongMessageEvent(new Messenger.DefaultMessageEvent.NoticeData()));
    }

    /**
     * overridePendingTransition(0, 0) removes the transition animation. A failure to start is
     * printed and ignored, so onCreate continues.
     */
    private void startSplashActivity() {
        try {
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started from onCreate before the home mode is chosen; a failure to start is printed and
     * ignored.
     */
    private void startSplashService() {
        try {
            Intent i = new Intent(this, SplashService.class);
            NotificationsUtils.startService(this, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新首页背景图
     */
    public void setBackgroundImage(Bitmap bitmap, String streamStr) {
        // Forwards only while the standard fragment exists and is attached; in community mode the
        // call is dropped.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.showPageTransition(bitmap, streamStr);
        }
    }

    /**
     * 刷新首页背景图，通过上一页动画延时
     */
    public void setAnimatedBackground(Bitmap bitmap, pl.droidsonroids.gif.GifDrawable gifDrawable, long delay, String animation, int type, String streamStr) {
        // Same guard as setBackgroundImage; the delay and animation values are passed through
        // unchanged.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.showTransitionWithDelay(bitmap, gifDrawable, delay, animation, type, streamStr);
        }
    }

    /**
     * 刷新首页
     */
    public void refreshHome() {
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.showTabs();
        }
    }

    /**
     * An empty version is ignored. "travel" selects the community fragment, and any other value
     * selects the standard one. Each fragment is reused if it is still held, and the other
     * reference is dropped. The choice is saved, so selectHomeMode restores it on the next launch.
     */
    public void switchHomeFragment(String version, boolean isWrap) {
        if (!TextUtils.isEmpty(version)) {
            if (TextUtils.equals(version, "travel")) {
                homeTabMode = false;
                if (communityFragment == null) {
                    communityFragment = CommunityFragment.newInstance(isWrap);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.home_fragment_container, communityFragment);
                transaction.commit();
                BNApplication.getPreference().setLastHomeCommunityVersion(true);
                homeFragment = null;
                // Clearing the first-load flag here stops the 100010000 city rule in
                // selectHomeMode from applying again.
                if (BNApplication.getPreference().getFirstCommunnityLoad()) {
                    BNApplication.getPreference().setFirstCommunnityLoad(false);
                }
            } else {
                homeTabMode = true;
                if (homeFragment == null) {
                    homeFragment = HomeTabFragment.newInstance(isWrap);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.home_fragment_container, homeFragment);
                transaction.commit();
                communityFragment = null;
                BNApplication.getPreference().setLastHomeCommunityVersion(false);
            }
        }
    }

    /** Whether the home's tab host shows the tab of this tag (DiscoveryFragment asks). */
    public boolean isCurrentTab(String tag) {
        // Always false while the community fragment is shown, because homeFragment is null then.
        return homeFragment != null && homeFragment.isTabSelected(tag);
    }

    public RelativeLayout getDirectionView() {
        return homeDirectionView;
    }

    /**
     * Main界面的新Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The URI host picks the action: the two component hosts select the "nearby" or "home"
        // tab, "home" switches the layout from its version query parameter, and "video" selects
        // the video tab. Unknown hosts and a missing URI do nothing.
        super.onNewIntent(intent);
        Uri uri = intent.getData();

        if (uri != null) {
            String component = uri.getHost();
            if ("nearbycomponent".equals(component)) {
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.setCurrentTabByTag("nearby");
                }
            } else if ("homecomponent".equals(component)) {
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.setCurrentTabByTag("home");
                }
            } else if ("home".equals(component)) {
                switchHomeFragment(uri.getQueryParameter("version"), true);
            } else if ("video".equals(component)
                    && homeFragment != null && homeFragment.isAdded()) {
                homeFragment.setCurrentTabByTag(component);
            }
        }
    }

    /**
     * 当首页被显示的时候调用
     */
    public void onHomeShow() {

        // Only the standard fragment refreshes; in community mode this does nothing.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.refreshNativeHome();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during state saving, when disabled, or while a video plays full screen.
        if (savingInstanceState || !backPressEnabled || VideoPlayerView.isFullScreen()) {
            return;
        }
        long current = System.currentTimeMillis();
        // Two presses within 1000 ms exit. For example, a press at 5,000 ms shows the toast, and a
        // press at 5,600 ms (gap 600) goes to super. A press at 6,800 ms instead (gap 1,200) shows
        // the toast again.
        if (current - lastBackPressTime > 1000) {
            UiUtil.showToast(R.string.tip_exit_toast);
            if (Environment.isDebug()) {
                try {
                    // Debug builds look the service class up by name, so when it is absent the
                    // exception is printed and back handling goes on.
                    Class<?> cls = Class.forName("com.debug.ftpserver.FtpServerService");
                    stopService(new Intent(HomeTabActivity.this, cls));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onBackPressed();
        }
        // Updated on every handled press, including the one that exits.
        lastBackPressTime = current;
    }

    @Override
    public void onPause() {
        // Any exception from cancelling the toast is swallowed so that super.onPause always runs.
        try {
            UiUtil.cancelToast();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // homeFocus is cleared here and set again in onResume only when homeCreateHasActivityCover
        // is true.
        BNGlobalConfig.getInstance().homeFocus = false;
        // A negative homeEndTime marks home as covered by another activity since creation;
        // onResume reads that flag.
        if (TimeLog.homeEndTime < 0) {
            BNGlobalConfig.getInstance().homeCreateHasActivityCover = true;
        }
        super.onStop();
    }

    public void showVipUpdateDialog(String vipRuleKey) {
        // A new dialog is built only when none is showing and the activity is valid. It is shown
        // only when saved JSON exists under the key and parses to a target of 0 or more and a
        // non-zero money value.
        if ((vipUpdateDialog == null || !vipUpdateDialog.isShowing()) && UiUtil.checkActivity(this)) {
            vipUpdateDialog = new VipUpdateDialog(this);
            String savedInfo = BNApplication.getPreference().getVipUpdateInfo(vipRuleKey);
            if (savedInfo != null) {
                VipUpdateBean.VipUpdateInfo vipInfo = new Gson().fromJson(savedInfo, VipUpdateBean.VipUpdateInfo.class);
                if (vipInfo != null && vipInfo.to >= 0 && vipInfo.money != 0) {
                    vipUpdateDialog.show(vipInfo.to, vipInfo.money + "");
                }
            }
        }
    }

    public void showRatePopIfNeeded(Boolean activityIsCovered, Boolean onFront) {
        // Returns early when the activity is invalid, or when the city dialog has been shown and
        // the stored pop count is anything other than 3.
        if (!UiUtil.checkActivity(this)) {
            return;
        }
        if (locationHandler != null && locationHandler.cityDialogShown && BNApplication.getPreference().getHomeRatePopCount() != 3) {
            return;
        }
        String version = BNApplication.getInstance().getVersionName();

        // Both flag keys include the app version name, so each version gets its own pair of keys.
        String RATEPOP_TIME_FIRST = "HOME_RATEPOP_TIME_FIRST_" + version;
        BNApplication.getPreference().setHomeRatePop(RATEPOP_TIME_FIRST, false);
        String RATEPOP_TIME_CANCEL = "HOME_RATEPOP_TIME_CANCEL_" + version;
        BNApplication.getPreference().setHomeRatePop(RATEPOP_TIME_CANCEL, false);
        // The dialog shows only when the stored preference allows it, the activity is not covered
        // and it is in front; an existing visible dialog is not replaced.
        if (BNApplication.getPreference().getHomeRatePop()
                && !activityIsCovered && onFront) {
            if (ratePopDialog == null || !ratePopDialog.isShowing()) {
                ratePopDialog = new RatePopDialog(this, "home");
                ratePopDialog.show();
            }
        }
    }

    @Override
    protected String getPageName() {
        // Returns no page name for this activity.
        return null;
    }

    public void hideHomeFragment() {
        // hideHomeFragment and showHomeFragment forward only to an attached standard fragment.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.hideTabs();
        }
    }

    public void showHomeFragment() {
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.revealTabs();
        }
    }

    @Override
    protected void onDestroy() {
        // Location listeners, the counter, global values, the restart listener and open dialogs
        // are released before super.onDestroy. The update request, receivers, account listener,
        // home-key receiver and scheduled task are released after it.
        VolumeMonitor.getInstance().release(this);
        if (locationHandler != null) {
            locationHandler.destroy();
        }

        if (activeCounter != null) {
            counterStarted = false;
            activeCounter.stop();
        }

        BNGlobalConfig.getInstance().resetGlobalValue();

        if (appRestartListener != null) {
            BNApplication.getInstance().setAppRestartListener(null);
            appRestartListener = null;
        }
        if (ratePopDialog != null && ratePopDialog.isShowing()) {
            ratePopDialog.dismiss();
        }
        if (vipUpdateDialog != null && vipUpdateDialog.isShowing()) {
            vipUpdateDialog.dismiss();
        }
        super.onDestroy();
        if (updateController != null) {
            updateController.cancelRequest();
        }
        if (networkReceiver != null) {
            // networkReceiver is always registered in onCreate, so a non-null value here means it
            // is still registered.
            unregisterReceiver(networkReceiver);
        }
        unregisterCartReceiver();

        if (accountListener != null) {
            accountService().removeListener(accountListener);
        }

        if (splashHelper != null) {
            splashHelper.unregisterHomeKeyReceiver();
        }
        homeActive = false;
        // Removing the task stops sendActiveReport from running if it has not yet fired.
        if (scheduledTask != null) {
            TaskManager.getInstance().removeTask(scheduledTask);
            scheduledTask = null;
        }
        LaunchState.getInstance().reset();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posting defers the message to a later pass of the main loop. The arrive message goes out
        // only once and only on the direct-to-home launch path, while the KingKong message is
        // posted on every attach.
        if (!homeMessageSent) {
            homeMessageSent = true;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    postArriveMessage();
                }
            });
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                postKingKongMessage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP update check runs when home was covered since creation, and then homeFocus is
        // also set. It also runs when no cover is supported; in any other case it is skipped.
        if (BNGlobalConfig.getInstance().homeCreateHasActivityCover) {
            BNGlobalConfig.getInstance().homeFocus = true;
            if (updateController != null) {
                updateController.checkVipUpdate();
            }
        } else {
            if (!BNGlobalConfig.getInstance().supportCover) {
                if (updateController != null) {
                    updateController.checkVipUpdate();
                }
            }
        }
        savingInstanceState = false;

        // The counter is created and started only once for this activity's lifetime; onDestroy
        // stops it.
        if (!counterStarted) {
            counterStarted = true;
            activeCounter = new AnalyticsManager();
            activeCounter.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super saves state and cleared in onResume; it guards onBackPressed.
        savingInstanceState = true;
    }

    public void onHomeVisible() {
        // Forwards to an attached standard fragment only.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.hideSuspendIfVisible();
        }
    }

    /**
     * Listens for the cart-amount broadcast; onDestroy unregisters it through
     * unregisterCartReceiver.
     */
    private void registerCartReceiver() {
        cartReceiver = new ShoppingCartAmountReceiver();
        IntentFilter cartFilter = new IntentFilter("kBDAlvatixShoppingCartAmountChanged");
        registerReceiver(cartReceiver, cartFilter);
    }

    private void unregisterCartReceiver() {
        if (cartReceiver != null) {
            unregisterReceiver(cartReceiver);
        }
    }

    private class ShoppingCartAmountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared without regard to case, and a null context is ignored.
            if (context != null && "kBDAlvatixShoppingCartAmountChanged".equalsIgnoreCase(intent.getAction())) {
                String params = intent.getStringExtra("_params");
                final int count;
                try {
                    // The amount is read from the JSON in the "_params" extra, with 0 when the key
                    // is missing. Malformed JSON is printed and nothing is saved.
                    JSONObject obj = new JSONObject(params);
                    count = obj.optInt("shopping_cart_amount", 0);
                    // Loads the cached cart, overwrites only its count and saves it back. Nothing
                    // is saved when no cache entry is returned, and a new bean is used when the
                    // entry holds no data.
                    ShoppingCartHandler.loadCartCount(new CacheLoader.ResultCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResult(Object tag, Object realData, int type, int resultCode, int forcedRefresh,
                                               CacheEntries.Entry cacheStrategy) {
                            if (cacheStrategy != null) {
                                ShoppingCartViewController.ShoppingCartBean bean;
                                if (cacheStrategy.data != null) {
                                    bean = (ShoppingCartViewController.ShoppingCartBean) cacheStrategy.data;
                                } else {
                                    bean = new ShoppingCartViewController.ShoppingCartBean();
                                }
                                bean.setCount(count);
                                ShoppingCartHandler.saveCartCount(bean);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 监听网络变化的广播接收器
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                boolean isNetworkConnected = NetworkUtil.isOnline(context);
                // 有网络并且配置是失效的而且应用启动时间大于5秒
                if (isNetworkConnected && !configService().isValided()
                        && (SystemClock.elapsedRealtime() - BNApplication.getInstance().getAppStartTime()) > 5000) {
                    configService().refresh(false);
                }

                // DNSProxy刷新,有网络刷新
                DNSProxyManager dnsProxyManager = DNSProxyManager.getInstance();
                // The DNS proxy is refreshed on every online change while the proxy is open,
                // whatever the state of the config.
                if (isNetworkConnected && dnsProxyManager != null) {
                    if (dnsProxyManager.isDNSProxyOpen()) {
                        dnsProxyManager.refresh();
                    }
                }
            }
        }
    }
}
