package com.baidu.cyvoto.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.baidu.bainuo.common.request.https.HttpsUsageController;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.loader.MappingManager;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.BNEnvType;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.cyvoto.common.nop.NopApiManager;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.datasource.DataSourceManager;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.nuomi.andpatch.app.ApplicationLifeCycle;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

/**
 * The app's central object. AndPatchApplication creates it by name once multidex and the patches
 * are in, hands it its base context and then every lifecycle call. It holds the services (through
 * the ServiceManager), the route table and the app-wide state that screens share.
 */
public class BNApplication extends BDApplication implements ApplicationLifeCycle {

    /** Told when the whole app comes back to the foreground or goes to the background. */
    public interface AppRestartListener {
        void onProcessResume();

        void onProcessPause();
    }

    private static BNApplication instance;
    private static BNPreference preference;

    private final long appStartTime;
    private boolean splashShowStatus;
    private boolean selectCity;
    private AppRestartListener appRestartListener;
    private DataSourceManager dataSourceManager;
    private NopApiManager nopApiManager;
    private boolean statServiceInited;
    private boolean httpsInited;

    public BNApplication() {
        super();
        instance = this;
        appStartTime = SystemClock.elapsedRealtime();
    }

    public static BNApplication getInstance() {
        return instance;
    }

    public static synchronized BNPreference getPreference() {
        if (preference == null) {
            preference = new BNPreference(instance);
        }
        return preference;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        attachBaseContext(base);
    }

    @Override
    public Context getApplicationContext() {
        // Not registered with the system itself: the shell application is the app's context.
        Context context = getBaseContext().getApplicationContext();
        return context != null ? context : this;
    }

    @Override
    public void onCreate() {
        // The bridge between the app's processes comes first: the services and the component
        // framework ask it which process they run in.
        ServiceBridge.init(this);
        super.onCreate();
        initAllStatService(this, true);
        ServiceBridge.getInstance().setReady();
    }

    @Override
    public void onApplicationCreate() {
        getPreference();
        // The network helpers (network type, device id) read the system services through it.
        HttpHelper.onInitialize(this);
        // The plug-in center (searchbox aps) reads the host's resources and meta-data through it.
        com.baidu.searchbox.aps.base.PluginManager.init(this);
        super.onApplicationCreate();
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        // once a process: whether the app's addresses go over https (the config's sample switch), and a
        // probe of the https link
        if (!httpsInited) {
            httpsInited = true;
            HttpsUsageController.init();
        }
    }

    /**
     * Starts the app's statistics once a process: the event service, which reports what the
     * screens log. The dex-install process calls it too (with false), before its own screens log.
     */
    public synchronized void initAllStatService(Context context, boolean mainProcess) {
        if (statServiceInited) {
            return;
        }
        statServiceInited = true;
        statisticsService();
    }

    /**
     * The app's route table, com.baidu.bainuo.common.MyMappingManager, loaded by name like this
     * class itself: it names the pages of every part of the app. Without it no link routes.
     */
    @Override
    protected MappingManager createMappingManager() {
        try {
            return (MappingManager) Class.forName("com.baidu.bainuo.common.MyMappingManager")
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            Log.e("application", "route table not loaded: " + e);
            return super.createMappingManager();
        }
    }

    /**
     * A link is routed once SchemaInterceptor has seen it: an AR link (trackingar, which page.arLaunch opens)
     * goes to the AR page of its case's key or id and type (trackingarnologin).
     */
    @Override
    public Intent urlMap(Intent intent, boolean parse) {
        return super.urlMap(SchemaInterceptor.interceptor(intent), parse);
    }

    @Override
    protected void scheduleFetchConfig(ConfigService.RefreshListener l) {
        configService().refresh(l);
    }

    @Override
    protected EnvType getSdkEnvType() {
        BNEnvType type = BNEnvConfig.getInstance().getType();
        if (type == BNEnvType.ONLINE) {
            return EnvType.ONLINE;
        } else if (type == BNEnvType.QA || type == BNEnvType.RD) {
            return EnvType.QA;
        }
        return EnvType.PREVIEW;
    }

    @Override
    protected String getLastSelectCityCode() {
        return CityPreferences.getInstance(this).getCityId();
    }

    @Override
    public void onProcessResume() {
        super.onProcessResume();
        if (appRestartListener != null) {
            appRestartListener.onProcessResume();
        }
    }

    @Override
    public void onProcessPause() {
        super.onProcessPause();
        if (appRestartListener != null) {
            appRestartListener.onProcessPause();
        }
    }

    public void setAppRestartListener(AppRestartListener listener) {
        this.appRestartListener = listener;
    }

    public synchronized DataSourceManager getDataSourceManager() {
        if (dataSourceManager == null) {
            dataSourceManager = new DataSourceManager();
            // the executor and the default sources (cross page, LRU, DB, HTTP) that DataSources names
            dataSourceManager.init();
            DataSources.registerDefaults();
        }
        return dataSourceManager;
    }

    public synchronized NopApiManager nopApiManager() {
        if (nopApiManager == null) {
            nopApiManager = new NopApiManager(configService(), mapiService());
            // the config's switch (component.requestNop) turns the rewriting of requests to the nop api on
            nopApiManager.init();
        }
        return nopApiManager;
    }

    /** Re-reads the signed-in account (after a bind or a profile change) and tells its listeners. */
    public void updateAccountInfo() {
        AccountService service = accountService();
        if (service != null && service.account(true) != null) {
            service.dispatchAccountChanged();
        }
    }

    public String getVersionName() {
        return Environment.versionName(this);
    }

    public String getChannelID() {
        return Environment.channel();
    }

    /** Battery level in percent, -1 when unknown. */
    public int getBattery() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** elapsedRealtime when the app's process created this object. */
    public long getAppStartTime() {
        return appStartTime;
    }

    public long getStartTime() {
        return appStartTime;
    }

    public boolean getSplashShowStatus() {
        return splashShowStatus;
    }

    public void setSplashShowStatus(boolean shown) {
        this.splashShowStatus = shown;
    }

    public boolean getSelectCity() {
        return selectCity;
    }

    public void setSelectCity(boolean selected) {
        this.selectCity = selected;
        isCitySelected = selected;
        Log.d("application", "city selected: " + selected);
    }
}
