/*
 * Sets up this application process and holds process-wide state for the rest of the app. In
 * onCreate it finds the process name, sets the log level and, in the listed processes, configures
 * the component framework and registers the app's action providers. Activities report their
 * lifecycle through the activityOn* methods, and two counters turn those reports into process
 * start, resume, pause and stop callbacks. In the main process AppStatusCalculator also drives
 * onAppStart/Resume/Pause/Stop, which manage the session and cookies. Services are created lazily
 * and cached. urlMap rewrites and routes intents through the MappingManager's RouteTable, keeps a
 * short page history and reports an open record.
 */
package com.baidu.bainuolib.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.bainuo.component.ComponentConfig;
import com.baidu.bainuo.actionprovider.accountprovider.avatar.AvatarAction;
import com.baidu.cyvoto.action.UserPortraitAction;
import com.baidu.cyvoto.actionprovider.accountprovider.AccountApiAction;
import com.baidu.cyvoto.actionprovider.accountprovider.CaptchaLoadAction;
import com.baidu.cyvoto.actionprovider.accountprovider.DynamicPasswordLoginAction;
import com.baidu.cyvoto.actionprovider.accountprovider.DynamicPwdAction;
import com.baidu.cyvoto.actionprovider.accountprovider.GetAccountInfoAction;
import com.baidu.cyvoto.actionprovider.accountprovider.GetMobileAction;
import com.baidu.cyvoto.actionprovider.accountprovider.GetSecretAccountAction;
import com.baidu.cyvoto.actionprovider.accountprovider.LoginAction;
import com.baidu.cyvoto.actionprovider.accountprovider.LogoutAction;
import com.baidu.cyvoto.actionprovider.accountprovider.WatchAccountAction;
import com.baidu.cyvoto.actionprovider.actions.ArLaunchAction;
import com.baidu.cyvoto.actionprovider.actions.ContactPickAction;
import com.baidu.cyvoto.actionprovider.device.CheatInfoAction;
import com.baidu.cyvoto.actionprovider.device.EncryptPasswordAction;
import com.baidu.cyvoto.actionprovider.device.PhotoSettingAction;
import com.baidu.cyvoto.actionprovider.hardware.HardwareActionProvider;
import com.baidu.cyvoto.actionprovider.http.HttpProviderRegistry;
import com.baidu.cyvoto.actionprovider.locationprovider.ChangeCityAction;
import com.baidu.cyvoto.actionprovider.locationprovider.LocationActionProvider;
import com.baidu.cyvoto.actionprovider.misc.ActivityResultAction;
import com.baidu.cyvoto.actionprovider.misc.CartSubmitAction;
import com.baidu.cyvoto.actionprovider.misc.CityChangeAction;
import com.baidu.cyvoto.actionprovider.misc.LbsPayAction;
import com.baidu.cyvoto.actionprovider.misc.PayAction;
import com.baidu.cyvoto.actionprovider.misc.PayCancelAction;
import com.baidu.cyvoto.actionprovider.misc.PayQueryAction;
import com.baidu.cyvoto.actionprovider.misc.PhoneBindAction;
import com.baidu.cyvoto.actionprovider.misc.SaveImageAction;
import com.baidu.cyvoto.actionprovider.pay.WalletCreditAction;
import com.baidu.cyvoto.actionprovider.pay.WalletInterfaceAction;
import com.baidu.cyvoto.actionprovider.pay.WalletItemsAction;
import com.baidu.cyvoto.actionprovider.proxy.ProxyProviderRegistry;
import com.baidu.cyvoto.actionprovider.stat.AddCtagAction;
import com.baidu.cyvoto.actionprovider.stat.LogAction;
import com.baidu.cyvoto.actionprovider.stat.StatEventAction;
import com.baidu.cyvoto.actionprovider.uiprovider.HomeBannerProvider;
import com.baidu.cyvoto.actionprovider.uiprovider.HomePageSpeedProvider;
import com.baidu.cyvoto.actionprovider.uiprovider.PullRefreshStartProvider;
import com.baidu.cyvoto.actionprovider.uiprovider.SearchInputActionBar;
import com.baidu.cyvoto.actionprovider.uiprovider.SearchResultActionBar;
import com.baidu.cyvoto.actionprovider.uiprovider.ShareProvider;
import com.baidu.cyvoto.actionprovider.uiprovider.SocialTagListAction;
import com.baidu.cyvoto.actionprovider.uiprovider.T10NoticeAction;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.account.AccountCallback;
import com.baidu.cyvoto.component.provider.account.SecretCallback;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuolib.loader.MappingManager;
import com.baidu.bainuolib.loader.route.RouteEntry;
import com.baidu.bainuolib.loader.route.RouteTable;
import com.baidu.bainuolib.network.StringMApiService;
import com.baidu.bainuolib.sandbox.MultiProcessConfig;
import com.baidu.bainuolib.sandbox.context.AppStatusCalculator;
import com.baidu.bainuolib.sandbox.context.ProcessAttacher;
import com.baidu.schema.SchemeConfig;
import com.baidu.schema.stats.StatsCounter;
import com.baidu.schema.stats.StatsRecord;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.impl.SapiAccountService;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Several protected hooks (scheduleFetchConfig, handleBrowserSid, scheduleRefreshDcps,
 * getLastSelectCityCode, getSdkEnvType, the create* factories) do nothing or return defaults here,
 * so a subclass that overrides them changes how initialization and routing behave.
 */
public class BDApplication extends Application implements AppStatusCalculator.AppStatusListener {
    /**
     * Created on first use by getService or getServiceManager, which share this field;
     * onProcessStop stops it only if it was ever created.
     */
    private ServiceManager services;
    /**
     * Each cached service below is filled by its accessor on the first call and then reused.
     */
    private HttpService httpService;
    private MApiService mapiService;
    private StringMApiService jshttpService;
    private ImageService imageService;
    private ConfigService configService;
    private StatisticsService statisticsService;
    private LocationService locationService;
    private AccountService accountService;
    private MappingManager mappingManager;
    private CacheService mapiCacheService;

    /**
     * Set in the constructor, so instance() works from the moment the Application object exists,
     * even before onCreate runs.
     */
    private static BDApplication instance;
    /**
     * Count of activities reported as created but not yet destroyed; it rises in activityOnCreate
     * and falls on the main-thread handler.
     */
    private static int liveCounter = 0;
    /**
     * Count of resumed activities; it rises at once in activityOnResume but falls only 500 ms
     * after a pause, through mHandler.
     */
    private static int activeCounter = 0;
    /**
     * Class name of the most recently resumed activity; pausing does not clear it.
     */
    private static String topActivityName;

    /**
     * Created in onCreate; the onProcess* callbacks forward to it, so they must not run before
     * onCreate.
     */
    private ProcessAttacher processAttacher;

    /**
     * Filled by currentProcessName on the first successful lookup and cached after that.
     */
    private String processName;
    /**
     * Set on create and resume, and cleared on pause and destroy, so it is null while no activity
     * is in the foreground.
     */
    private Activity currentAct;

    protected boolean isCitySelected = false;
    protected boolean isHomeComp = false;

    /**
     * Publishes this object for the static accessors as soon as the framework constructs the
     * application.
     */
    public BDApplication() {
        instance = this;
    }

    /**
     * Use this when the caller needs an application; it fails fast instead of returning null the
     * way _instance() does.
     */
    public static BDApplication instance() {
        if (instance == null) {
            throw new IllegalStateException("Application has not been created");
        }
        return instance;
    }

    // 不做检查，可能返回 null
    static BDApplication _instance() {
        return instance;
    }

    /**
     * urlMap only routes URIs whose scheme equals this value.
     */
    public String scheme() {
        return "cyvoto";
    }

    public ProcessAttacher getProcessAttacher() {
        return processAttacher;
    }

    /**
     * Scans the running processes for one whose pid matches this one and caches its name; if none
     * matches, the field stays null and the next call scans again.
     */
    protected String currentProcessName() {
        if (processName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager myMgr = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : myMgr.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Defaults to true, so a process whose name can't be found is treated as one of the listed
     * processes.
     */
    public boolean isAlvatixProcess() {
        return isAlvatixProcess(true);
    }

    // 当前进程名是否为主进程或组件进程；取不到进程名时返回 orValue
    public boolean isAlvatixProcess(boolean orValue) {
        String process = currentProcessName();
        if (!TextUtils.isEmpty(process)) {
            if (process.equalsIgnoreCase("com.alvatix") ||
                    process.equalsIgnoreCase("com.alvatix.comp"))
                orValue = true;
            else
                orValue = false;
        }
        return orValue;
    }

    /**
     * Every preference file the app opens goes through SharedPreferenceManager with the base
     * context, so code in any process gets preferences from that manager instead of the platform
     * default.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return SharedPreferenceManager.openPreferences(getBaseContext(), name, mode);
    }

    @Override
    public void onCreate() {
        // The attacher is built first because it needs the pid and process name, and the process
        // callbacks use it later.
        super.onCreate();
        processAttacher = new ProcessAttacher(android.os.Process.myPid(), currentProcessName());

        // Debuggable builds log from VERBOSE up. All other builds use Integer.MAX_VALUE, the highest
        // possible threshold.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            Log.LEVEL = android.util.Log.VERBOSE;
        else
            Log.LEVEL = Integer.MAX_VALUE;

        // Only the listed processes, or a process with an unknown name, set up the component
        // framework.
        if (isAlvatixProcess()){
            onApplicationCreate();
        }

        // Only the main process registers for app-level status, so onAppStart/Resume/Pause/Stop
        // never run in the other processes.
        if (ServiceBridge.getInstance().isMainProcess()) {
            AppStatusCalculator.getInstance().setListener(this);
        }
    }

    /**
     * Component setup runs before the log line, so any logging during setup already follows the
     * level set in onCreate.
     */
    public void onApplicationCreate() {
        initDcps();

        Log.i("application", "onApplicationCreate");
    }

    // 此方法会在进程第一次启动时调用
    public void onProcessStart() {
        // Runs when liveCounter goes from 0 to 1 in activityOnCreate, after that counter has
        // already become 1.
        Log.i("application", "onProcessStart");
        MultiProcessConfig.registerConfigListener();
        processAttacher.onProcessStart();
    }

    /**
     * Starts a new session, and turns prehttp on until the server config says otherwise; the
     * default scheduleFetchConfig does nothing, so the listener below runs only if a subclass
     * overrides it.
     */
    @Override
    public void onAppStart() {
        session = new Session();
        CyvotoComponent.setPrehttpEnabled(true);

        scheduleFetchConfig(new ConfigService.RefreshListener() {

            @Override
            public void onRefreshComplete(boolean success) {
                // The server flags are applied only after a successful refresh, but the
                // "component" section is passed to MultiProcessConfig either way, from whatever
                // the config service currently holds.
                if (success) {
                    initDcpsByServer();
                }
                MultiProcessConfig.updateFromConfig(configService().getJsonObject("component"));
            }
        });
    }

    // 根据服务端配置开关预加载和预请求
    private void initDcpsByServer() {
        boolean flag = configService().getBoolean("disable_hybridview_preload", false);
        boolean flag2 = configService().getBoolean("disable_prehttp", false);
        CyvotoComponent.setHybridEnabled(!flag);
        CyvotoComponent.setPrehttpEnabled(!flag2);
    }

    protected void scheduleFetchConfig(final ConfigService.RefreshListener l) {
    }

    /**
     * Local packages are enabled and the config is built and passed to initialize before any
     * provider is registered, and the providers are registered last.
     */
    protected void initDcps() {
        // 注册本地包
        CyvotoComponent.enableComponent("component");
        CyvotoComponent.enableComponent("ptrcomponent");
        CyvotoComponent.enableComponent("t10comp");
        CyvotoComponent.enableComponent("catgcomponent");
        CyvotoComponent.enableComponent("searchresultcomp");
        CyvotoComponent.enableComponent("compsearch");
        CyvotoComponent.enableComponent("home");

        // An empty or null channel falls back to the literal default, so the builder never
        // receives an empty channel.
        String channel = Environment.channel();
        // 渠道号为空时使用默认值
        if (TextUtils.isEmpty(channel)) {
            channel = "cyvoto";
        }

        // instance is already this object, because the constructor has run.
        SchemeConfig schemeConfig = new SchemeConfig.SchemeConfigBuilder().setContext(instance)
                .setAppKey("schema").build();
        ComponentConfig.Builder builder = new ComponentConfig.Builder(instance)
                .setScheme("cyvoto").setChannel(channel).setSchemaBridge(schemeConfig);

        // The default getLastSelectCityCode returns null, so the builder gets no city code unless
        // a subclass supplies one.
        String cityCode = getLastSelectCityCode();
        builder.setCityCode(cityCode);

        String appKey = "sFTRvgyLtZipmuieqvltzbSisXXfg3eKk9Far7OnaekiJPqYicNzvpWqdHPLK6xc6ZduyHbPiSnW8sFhfXt7";
        builder.setAppKey(appKey);
        builder.setOfflineMode(true);

        // The default is ONLINE; a subclass can return another environment type.
        EnvType sdkEnvType = getSdkEnvType();
        builder.setEnvType(sdkEnvType);

        String cuid = Environment.cuid(this);
        builder.setCuid(cuid);
        // The hook gets the builder before build(), so anything it sets goes into the config.
        handleBrowserSid(builder);

        if (Environment.isDebug()) {
            builder.enableWebDebug();
        }

        // Values set on the builder after this line would not reach the config that is passed to
        // initialize.
        ComponentConfig config = builder.build();
        CyvotoComponent.initialize(config);

        // A minor process applies both server flags at once from the cached config. Other
        // processes apply only the preload flag here, and prehttp keeps the value set in
        // onAppStart until a refresh succeeds.
        if (ServiceBridge.getInstance().isMinorProcess()) {
            initDcpsByServer();
        } else {
            boolean flag = configService().getBoolean("disable_hybridview_preload", false);
            CyvotoComponent.setHybridEnabled(!flag);
        }

        /**
         * 注册provider
         */
        Log.i("domain", "端上设置组件stoken的对象");
        // The callback always returns null at once. The stoken reaches accountCallback later, and
        // only when the account service is a SapiAccountService; with any other service,
        // accountCallback is never called.
        CyvotoComponent.setProvider(new SecretCallback() {
            @Override
            public String callback(String tpl, final AccountCallback accountCallback) {
                Log.i("domain", "组件包调用端上接口获得stoken");
                AccountService service = instance().accountService();
                if (service instanceof SapiAccountService) {
                    SapiAccountService sapiservice = (SapiAccountService) service;
                    // The bduss is read before the request and passed back unchanged with the
                    // result, so the caller gets the account the stoken was requested for.
                    final String bduss = service.account().getBduss();
                    sapiservice.getStokenByTpl(bduss, tpl, new SapiAccountService.GetStokenCallback() {
                        @Override
                        public void getStoken(String stoken, String tpl, int result) {
                            if (result == 0) {
                                accountCallback.onResult(bduss, tpl, stoken, 0);
                            } else {
                                accountCallback.onResult(bduss, tpl, stoken, result);
                            }
                        }
                    });
                }
                return null;
            }
        });
        // the app's own account actions, which the component pages and the account proxy call
        CyvotoComponent.registerProvider("account", "getAccount", new GetAccountInfoAction());
        CyvotoComponent.registerProvider("account", "login", new LoginAction());
        CyvotoComponent.registerProvider("account", "watchAccount", new WatchAccountAction());
        // the wallet's entries for the pages (the mine tab's user_center): the list, and one opened
        CyvotoComponent.registerProvider("pay", "walletItems", new WalletItemsAction());
        CyvotoComponent.registerProvider("pay", "walletInterface", new WalletInterfaceAction());
        // the app's own action managers over the framework's: http through the proxy decider, the prefetching
        // newHttp with the category filter, hardware with wifi and voice
        ActionManagerRegistry.getInstance().registerActionManagerClass("http", ProxyProviderRegistry.class);
        ActionManagerRegistry.getInstance().registerActionManagerClass("newHttp", HttpProviderRegistry.class);
        ActionManagerRegistry.getInstance().registerActionManagerClass("hardware", HardwareActionProvider.class);
        // location (getLocation, watchLocation, getRealTimeLocation, mapCityId) and the rest of the app's own
        // actions, by the names the code calls them or their class's name; the ui ones override the framework's
        ActionManagerRegistry.getInstance().registerActionManagerClass("location", LocationActionProvider.class);
        CyvotoComponent.registerProvider("location", "changeCity", new ChangeCityAction());
        CyvotoComponent.registerProvider("page", "onCityChange", new CityChangeAction());
        CyvotoComponent.registerProvider("page", "startBind", new PhoneBindAction());
        CyvotoComponent.registerProvider("page", "cartSubmit", new CartSubmitAction());
        CyvotoComponent.registerProvider("page", "activityResult", new ActivityResultAction());
        CyvotoComponent.registerProvider("page", "saveImage", new SaveImageAction());
        CyvotoComponent.registerProvider("page", "contactPick", new ContactPickAction());
        CyvotoComponent.registerProvider("page", "arLaunch", new ArLaunchAction());
        CyvotoComponent.registerProvider("account", "getMobile", new GetMobileAction());
        CyvotoComponent.registerProvider("account", "getSecretAccount", new AccountApiAction());
        CyvotoComponent.registerProvider("account", "getCommonSecretAccount", new GetSecretAccountAction());
        CyvotoComponent.registerProvider("account", "logout", new LogoutAction());
        CyvotoComponent.registerProvider("account", "dynamicPwd", new DynamicPwdAction());
        CyvotoComponent.registerProvider("account", "dynamicPasswordLogin", new DynamicPasswordLoginAction());
        CyvotoComponent.registerProvider("account", "captchaLoad", new CaptchaLoadAction());
        CyvotoComponent.registerProvider("account", "avatar", new AvatarAction());
        CyvotoComponent.registerProvider("pay", "pay", new PayAction());
        CyvotoComponent.registerProvider("pay", "payCancel", new PayCancelAction());
        CyvotoComponent.registerProvider("pay", "payQuery", new PayQueryAction());
        CyvotoComponent.registerProvider("pay", "lbsPay", new LbsPayAction());
        CyvotoComponent.registerProvider("pay", "walletCredit", new WalletCreditAction());
        CyvotoComponent.registerProvider("ui", "hideLoadingPage", new HomePageSpeedProvider());
        CyvotoComponent.registerProvider("ui", "addSearchForm", new SearchInputActionBar());
        CyvotoComponent.registerProvider("ui", "addSearchBar", new SearchResultActionBar());
        CyvotoComponent.registerProvider("ui", "addActionButton", new UserPortraitAction());
        CyvotoComponent.registerProvider("ui", "homeHasBannder", new HomeBannerProvider());
        CyvotoComponent.registerProvider("ui", "t10Notice", new T10NoticeAction());
        CyvotoComponent.registerProvider("ui", "share", new ShareProvider());
        CyvotoComponent.registerProvider("ui", "pullRefreshStart", new PullRefreshStartProvider());
        CyvotoComponent.registerProvider("ui", "socialTagList", new SocialTagListAction());
        CyvotoComponent.registerProvider("device", "cheatInfo", new CheatInfoAction());
        CyvotoComponent.registerProvider("device", "encryptPassword", new EncryptPasswordAction());
        CyvotoComponent.registerProvider("device", "photoSetting", new PhotoSettingAction());
        CyvotoComponent.registerProvider("utils", "addCtag", new AddCtagAction());
        CyvotoComponent.registerProvider("utils", "statEvent", new StatEventAction());
        CyvotoComponent.registerProvider("utils", "log", new LogAction());
    }

    protected void handleBrowserSid(ComponentConfig.Builder builder) {
    }

    /**
     * Asks the component framework to reload its manifest; the method itself does not decide when
     * that happens.
     */
    protected void refreshDcps() {
        CyvotoComponent.refreshManifest();
    }

    protected EnvType getSdkEnvType() {
        return EnvType.ONLINE;
    }

    protected void isCitySelected() {
    }

    protected String getLastSelectCityCode(){
        return null;
    }

    // 此方法会在进程进入前台并且已启动时被调用
    public void onProcessResume() {
        Log.i("application", "onProcessResume");
        processAttacher.onProcessResume();
    }

    /**
     * Time is measured from when the session was created or last refreshed, not from the last
     * pause. With the default shared_cookie_timeout of 600, the limit is 600000 ms, so a resume 11
     * minutes (660000 ms) in removes both cookies but keeps the session; the session is refreshed
     * only after 15 minutes (900000 ms).
     */
    @Override
    public void onAppResume() {
        long now = System.currentTimeMillis();

        if (session != null) {
            long time = session.time();
            if (now - time > configService().getInt("shared_cookie_timeout", 600) * 1000) {
                statisticsService().removeCtagCookie(getApplicationContext());
            }
            if (now - time > configService().getInt("shared_cookie_timeout", 600) * 1000) {
                statisticsService().removeCopidCookie(getApplicationContext());
            }
            if (now - time > 15 * 60 * 1000) {// 超过15分钟刷新session
                session.refresh();
                // The Tsmcid is cleared together with the session refresh, so both restart at the
                // same time.
                Environment.setTsmcid(null);
            }
        } else {
            // With no session (after onAppStop, or a resume without a start), a new session is
            // created instead of being checked against a timeout.
            session = new Session();
        }
        ((LocationService) this.getService("location")).start();

        scheduleRefreshDcps();
    }

    protected void scheduleRefreshDcps() {
    }

    // 此方法会在进程进入后台（进程未退出而是切换到后台）时被调用
    public void onProcessPause() {
        // Runs from mHandler when a delayed pause message brings activeCounter to 0.
        Log.i("application", "onProcessPause");
        processAttacher.onProcessPause();
    }
    @Override
    public void onAppPause() {
        ((LocationService) this.getService("location")).stop();
    }

    // 此方法会在最后一个Activity销毁时被调用
    public void onProcessStop() {
        // Runs from mHandler when a destroy message brings liveCounter to 0.
        Log.i("application", "onProcessStop");
        if (services != null) {
            services.stop();
        }
        // Here CyvotoComponent is destroyed only in a minor process. onAppStop destroys it
        // regardless of process.
        if (ServiceBridge.getInstance() != null
                && ServiceBridge.getInstance().isMinorProcess()) {
            // Called only when a ServiceBridge exists and reports a minor process.
            CyvotoComponent.onDestroy();
        }
        processAttacher.onProcessStop();
    }

    @Override
    public void onAppStop() {
        // Clearing the session makes the next onAppResume start a new one instead of comparing
        // against the old time.
        session = null;
        statisticsService().removeCtagCookie(getApplicationContext());
        statisticsService().removeCopidCookie(getApplicationContext());

        CyvotoComponent.onDestroy();
    }

    public static int getActiveCounter() {
        return activeCounter;
    }

    public static String getTopActivityName() {
        return topActivityName;
    }

    public Activity currentActivity() {
        return currentAct;
    }

    /**
     * Bound to the main looper, so every counter decrement runs on the main thread. Message 1
     * (destroy) lowers liveCounter; message 2 (pause) posts message 3 after 500 ms, which lowers
     * activeCounter. For example, with activeCounter at 1, A pauses and B resumes within 500 ms:
     * the count goes 1→2→1 and never reaches 0, so onProcessPause does not run.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && --liveCounter == 0) {
                BDApplication.instance().onProcessStop();
            }

            if (msg.what == 2) {
                sendEmptyMessageDelayed(3, 500);
            }

            if (msg.what == 3 && --activeCounter == 0) {
                BDApplication.instance().onProcessPause();
            }
        }
    };

    /**
     * The test reads the old value before the increment, so only the first live activity triggers
     * onProcessStart.
     */
    public void activityOnCreate(Activity activity) {
        if (liveCounter++ == 0) {
            onProcessStart();
        }
        this.currentAct = activity;
    }

    /**
     * As in activityOnCreate, only the first resumed activity (counter 0→1) triggers
     * onProcessResume; later resumes only update the top name and the current activity.
     */
    public void activityOnResume(Activity activity) {
        if (activeCounter++ == 0) {
            onProcessResume();
        }

        topActivityName = activity.getClass().getName();
        this.currentAct = activity;
    }

    public void activityOnPause(Activity activity) {
        // The decrement is deferred through the handler rather than done here, which gives the
        // next activity time to resume.
        mHandler.sendEmptyMessage(2);
        this.currentAct = null ;
    }

    public void activityOnDestory(Activity activity) {
        // Sent without delay, but still handled later on the handler, so onProcessStop runs after
        // the current main-thread work.
        mHandler.sendEmptyMessage(1);
        this.currentAct = null;
    }

    /**
     * Each refresh replaces both the random UUID and the timestamp; onAppResume compares against
     * that timestamp.
     */
    class Session {
        String id;
        long time;

        public Session() {
            refresh();
        }

        public void refresh() {
            this.id = UUID.randomUUID().toString();
            this.time = System.currentTimeMillis();
        }

        public String id() {
            return this.id;
        }

        public long time() {
            return this.time;
        }
    }

    /**
     * Null before onAppStart, in processes that never get app callbacks, and after onAppStop;
     * sessionId creates one lazily in those cases.
     */
    private Session session;

    public String sessionId() {
        if (session == null) {
            session = new Session();
        }
        return session.id();
    }

    /**
     * Creates the manager on first use and returns whatever it holds under the name; the accessors
     * below use the names http, image, config, mapi_cache, mapi, jshttp, statistics, location and
     * account.
     */
    public Object getService(String name) {
        if (services == null) {
            services = createServiceManager();
        }
        return services.getService(name);
    }

    /**
     * Override point for a subclass to supply its own ServiceManager.
     */
    protected ServiceManager createServiceManager() {
        return new ServiceManager(this);
    }

    /**
     * Only a non-null result is cached, so if getService returns null, the next call asks the
     * manager again; every accessor below follows the same pattern.
     */
    public HttpService httpService() {
        if (httpService == null) {
            httpService = (HttpService) getService("http");
        }
        return httpService;
    }

    public ImageService imageService() {
        if (imageService == null) {
            imageService = (ImageService) getService("image");
        }
        return imageService;
    }

    public ConfigService configService() {
        if (configService == null) {
            configService = (ConfigService) getService("config");
        }
        return configService;
    }

    public CacheService mapiCacheService() {
        if (mapiCacheService == null) {
            mapiCacheService = (CacheService) getService("mapi_cache");
        }
        return mapiCacheService;
    }

    public MApiService mapiService() {
        if (mapiService == null) {
            mapiService = (MApiService) getService("mapi");
        }
        return mapiService;
    }

    public StringMApiService jshttpService() {
        if (jshttpService == null) {
            jshttpService = (StringMApiService) getService("jshttp");
        }
        return jshttpService;
    }

    public StatisticsService statisticsService() {
        if (statisticsService == null) {
            statisticsService = (StatisticsService) getService("statistics");
        }
        return statisticsService;
    }

    public LocationService locationService() {
        if (locationService == null) {
            locationService = (LocationService) getService("location");
        }
        return locationService;
    }

    public AccountService accountService() {
        if (accountService == null) {
            accountService = (AccountService) getService("account");
        }
        return accountService;
    }


    /**
     * One visited page: when it was opened (epoch ms) and its label.
     */
    private static class PageEntry {
        public long timeInMillis;
        public String page;

        public PageEntry() {
        }

        public PageEntry(long timeInMillis, String page) {
            this.timeInMillis = timeInMillis;
            this.page = page;
        }

    }

    /**
     * Newest entry first, holding at most five: at size 5 the last entry is removed and reused,
     * then added back at the front, so the size stays 5.
     */
    private final LinkedList<PageEntry> pageEntryHistory = new LinkedList<PageEntry>();
    /**
     * Formatted cache of pageEntryHistory; saveToHistory clears it and pageHistory() rebuilds it
     * on the next read.
     */
    private final List<String> pageHistory = new LinkedList<String>();

    /**
     * Returns the cached list itself, not a copy; with no entries recorded it rebuilds to an empty
     * list on each call.
     */
    public List<String> pageHistory() {
        if (pageHistory.isEmpty()) {
            buildPageHistory();
        }
        return pageHistory;
    }

    private void buildPageHistory() {
        for (PageEntry pe : pageEntryHistory) {
            Date date = new Date(pe.timeInMillis);
            // Times use HH:mm:ss, so an entry looks like "(14:03:09) -> Unknown Page"; the date is
            // not included.
            String timeInString = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
            pageHistory.add("(" + timeInString + ") -> " + pe.page);
        }
    }

    /**
     * The label comes from the intent's data string, then the component's short string, then
     * "Unknown Page"; adding an entry clears the formatted cache.
     */
    private void saveToHistory(Intent intent) {
        PageEntry pe;
        if (pageEntryHistory.size() > 4) {
            pe = pageEntryHistory.removeLast();
        } else {
            pe = new PageEntry();
        }

        pe.timeInMillis = System.currentTimeMillis();
        String pageUrl = intent.getDataString();
        if (pageUrl == null) {
            if (intent.getComponent() != null) {
                pageUrl = intent.getComponent().toShortString();
            }
        }
        pe.page = pageUrl == null ? "Unknown Page" : pageUrl;
        pageEntryHistory.addFirst(pe);

        pageHistory.clear();
    }

    /**
     * 处理url路由
     */
    public Intent urlMap(Intent intent, boolean parse) {
        // Recorded before any rewriting, so the history keeps the URL as it came in.
        saveToHistory(intent);

        long start = System.currentTimeMillis();
        int openSuccess = 0;
        int openErrorCode = 0;
        String originalUrl = "";
        String pageUrl = "";
        Uri uri = intent.getData();

        boolean isFromServer = false;
        Uri realUri = null;
        if (uri != null) {
            originalUrl = uri.toString();

            // This extra marks a schema request that came from a component; it is passed to
            // parseSchema and later sets the record's source (0 from a component, 1 otherwise).
            isFromServer = intent.getBooleanExtra("_fromCompForSchema", false);
            pageUrl = CyvotoComponent.parseSchema(originalUrl, isFromServer);
            realUri = Uri.parse(pageUrl);
            // The intent's data is replaced only when parsing gave a non-empty URL that differs
            // from the original.
            if (realUri != null && !TextUtils.isEmpty(pageUrl) && !pageUrl.equals(originalUrl)) {
                intent.setData(realUri);
            }
        }

        // A single pass: each failed check breaks straight to the stats step below, leaving the
        // intent as it is.
        do {
            if (realUri == null) {
                break;
            }

            // URIs with no scheme or a different scheme are left alone, and openSuccess stays 0.
            if (realUri.getScheme() == null) {
                // not my interests
                break;
            }

            if (!scheme().equals(realUri.getScheme())) {
                // not my interests
                break;
            }

            MappingManager mappingManager = mappingManager();
            if (mappingManager == null) {
                // no mapping
                break;
            }

            // Here a non-zero openSuccess marks a failed open, with error code 1 for no route
            // table, no host or an unknown host.
            RouteTable mappingSpec = mappingManager.mappingSpec();
            if (mappingSpec == null) {
                if (scheme().equals(realUri.getScheme())) {
                    openSuccess = 1;
                    openErrorCode = 1;
                }
                break;
            }

            String host = realUri.getHost();
            if (TextUtils.isEmpty(host)) {
                // no host
                if (scheme().equals(realUri.getScheme())) {
                    openSuccess = 1;
                    openErrorCode = 1;
                }
                break;
            }

            // Lower-casing makes the lookup case-insensitive, so a host of "Home" finds the route
            // for "home".
            host = host.toLowerCase();

            RouteEntry routeEntry = mappingSpec.findRouteByHost(host);
            if (routeEntry == null) {
                // no route
                if (scheme().equals(realUri.getScheme())) {
                    openSuccess = 1;
                    openErrorCode = 1;
                }

                Log.w("loader", "host (" + host + ") Can't find the page in mapping.");
                break;
            }

            // The route's multiProcess flag travels as "_login", and its target class name as
            // "_fragment" when one is set.
            intent.putExtra("_login", routeEntry.multiProcess);
            if (routeEntry.targetClass != null) {
                intent.putExtra("_fragment", routeEntry.targetClass.getName());
            }

            Class cls = mappingSpec.fallbackClass;
            // A component already on the intent is kept. Otherwise the route's activity is used,
            // or the table's fallback class if the route has no activity.
            if (intent.getComponent() == null) {
                if(routeEntry.activity != null){
                    intent.setClass(this, routeEntry.activity);
                }else {
                    intent.setClass(this, cls);
                }
            }

            // A route's componentName replaces whatever component was set above.
            if (routeEntry.componentName != null) {
                intent.setComponent(routeEntry.componentName);
            }

        } while (false);

        // A record is sent only when the intent had a data URI; runloop is the time spent in this
        // method in ms.
        if (!TextUtils.isEmpty(originalUrl)) {
            StatsRecord.OpenRecordBuilder builder = new StatsRecord.OpenRecordBuilder();

            long end = System.currentTimeMillis();
            builder.setRunloop(end - start);

            builder.setUrl(originalUrl);
            builder.setOpenSuccess(openSuccess);
            if (openSuccess != 0) {
                builder.setOpenErrorCode(openErrorCode);
            }

            // The redirect fields come from the StatsCounter singleton, which parseSchema and
            // other code fill in; the redirect URL is the parsed pageUrl.
            builder.setIsRedirect(StatsCounter.getInstance().isRedirect);

            if (StatsCounter.getInstance().isRedirect != 0) {
                builder.setRedirectSuccess(StatsCounter.getInstance().redirectSuccess);

                if (StatsCounter.getInstance().redirectSuccess != 0) {
                    builder.setRedirectErrorCode(StatsCounter.getInstance().redirectErrorCode);
                }

                builder.setRedirectType(StatsCounter.getInstance().redirectType);
                builder.setRedirectUrl(pageUrl);
            }

            // 区分是否来自组件
            builder.setSource(isFromServer ? 0 : 1);

            StatsRecord record = builder.build();
            record.reportOpen();
        }

        // The counter is reset even when no record was sent, so the next urlMap call starts with
        // cleared redirect data.
        StatsCounter.getInstance().reset();

        return intent;
    }

    /**
     * Created once through the overridable factory and reused.
     */
    public MappingManager mappingManager() {
        if (mappingManager == null) {
            mappingManager = createMappingManager();
        }
        return mappingManager;
    }

    protected MappingManager createMappingManager() {
        return new MappingManager(this);
    }

    /**
     * Shares the services field with getService, so both return the same lazily created manager.
     */
    public ServiceManager getServiceManager() {
        if (services == null) {
            services = createServiceManager();
        }
        return services;
    }

}
