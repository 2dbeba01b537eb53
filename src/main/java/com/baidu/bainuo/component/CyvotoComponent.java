/*
 * Offers a static entry point that starts the component runtime once and then forwards settings
 * and requests to the services it sets up. initialize validates a ComponentConfig, creates the
 * single instance, whose constructor sets up EnvInfo, ServiceManager2 and the action registry, and
 * then pushes environment values, scheme handling, preset paths and the bridge script into the
 * shared AppConfig. Several methods, such as refreshManifest, registerProvider, getComponent and
 * readAssetScript, depend on initialize having run first. Intent handling shares a static routed
 * flag and a map of enabled hosts: handleIntent forwards an intent only when its host is enabled
 * and the flag is clear, and resetIntentFlag reopens it.
 */
package com.baidu.bainuo.component;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.HybridViewPreloader;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.context.SslErrorListener;
import com.baidu.cyvoto.component.context.webcore.bdcore.WebkitManager;
import com.baidu.cyvoto.component.env.BatteryReceiver;
import com.baidu.cyvoto.component.env.DeviceUtil;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.bainuo.component.provider.page.selectimage.ImageCompressor;
import com.baidu.cyvoto.component.provider.prehttp.PreHttpHelper;
import com.baidu.bainuo.component.provider.proxy.ProviderFactory;
import com.baidu.cyvoto.component.provider.account.SecretCallback;
import com.baidu.cyvoto.component.resource.CommonResManager;
import com.baidu.bainuo.component.scheme.SchemeHandler;
import com.baidu.bainuo.component.scheme.SchemeRouter;
import com.baidu.bainuo.component.scheme.SchemeTranslator;
import com.baidu.cyvoto.component.security.PermissionManager;
import com.baidu.bainuo.component.service.DefaultParamsCreator;
import com.baidu.cyvoto.component.service.JsbPatchManager;
import com.baidu.cyvoto.component.service.JsbPreloadManager;
import com.baidu.cyvoto.component.service.PageLifecycleListener;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.bainuo.component.service.StatisticsService2;
import com.baidu.cyvoto.component.service.resources.MemoryCache;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.schema.SchemeEnvironment;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CyvotoComponent {

    private static final String TAG = CyvotoComponent.class.getSimpleName();
    /**
     * Created once by initialize and never cleared, even by onDestroy; a null value means the
     * runtime has not been started.
     */
    private static CyvotoComponent instance;
    /**
     * Set by routeIntent so that handleIntent forwards at most one intent until resetIntentFlag is
     * called.
     */
    private static boolean intentRouted = false;
    /**
     * Hosts of intent URIs that handleIntent will accept; the constructor adds "component".
     */
    private static Map<String, Boolean> enabledComponents = new ArrayMap<>();
    private static SecretCallback provider;
    private static SslErrorListener hybridCallback;
    private Application application;

    private CyvotoComponent(final Application application, final String scheme, String appKey,
                            EnvType envType) {

        this.application = application;
        // Environment info is set up before ServiceManager2 so the services can read the app key
        // and environment type.
        EnvInfo.init(application, envType, appKey);
        ServiceManager2.init(application);
        ServiceManager2.getInstance().getCompConfig().putObject("scheme", scheme);

        // The action registry must exist before registerProvider or addExternalJs put actions into
        // it.
        ActionManagerRegistry.init(new ProviderFactory());
        registerBatteryReceiver(application);
        enableComponent("component");

        // Handler binds to the calling thread's Looper, so the constructor, and therefore
        // initialize, must run on a thread that has one; device info is read two seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.init(application);
            }
        }, 2000);
    }

    public static Application getApplication() {
        return instance != null ? instance.application : null;
    }


    public static void setHybridEnabled(boolean enabled) {
        HybridViewPreloader.setEnabled(enabled);
    }

    public static void openIntent(Context context, Intent intent)  {
        HybridViewPreloader.preload(context, intent);
    }

    public static HybridView getHybridView() {
        return HybridViewPreloader.takeView();
    }

    public static void enableComponent(String action) {
        enabledComponents.put(action, true);
    }

    /**
     * Returns false for hosts never enabled, including a null host; because enableComponent only
     * stores true, this amounts to a membership check.
     */
    public static Boolean isComponentEnabled(String action) {
        Boolean enabled = enabledComponents.get(action);
        return enabled != null && enabled;
    }

    public static void setPrehttpEnabled(boolean enabled) {
        PreHttpHelper.setEnabled(enabled);
    }

    /**
     * 更新配置清单.
     *
     */
    public static void refreshManifest() {
        // Does nothing before initialize; the refresh completes asynchronously and the listener
        // runs later.
        if (instance != null) {
            ServiceManager2.getInstance().getCompConfig().refresh(new ConfigService.RefreshListener() {
                @Override
                public void onRefreshComplete(boolean success) {
                    if (success) {
                        // 配置信息更新成功，则更新组件清单
                        ServiceManager2.getInstance().getComponentManager().refreshManifest();
                    } else {
                        Log.i(TAG, "comp manifest refresh failed!");
                    }
                    // Runs after both success and failure, passing the refresh result as the
                    // preloader's suspended state.
                    HybridViewPreloader.setSuspended(success);
                }
            });
        }
    }

    /**
     * 初始化Component模块.
     *
     * @param componentConfig ComponentConfig对象.
     */
    public static void initialize(ComponentConfig componentConfig) {

        // Validation runs on every call, so a bad config throws even when the runtime is already
        // started; a null config throws a NullPointerException here.
        if (!isValidScheme(componentConfig.scheme)) {
            throw new IllegalArgumentException("scheme is illegal!");
        }
        if (componentConfig.application == null) {
            throw new IllegalArgumentException("application is null");
        }

        // Only the first valid call starts the runtime; later calls are silently ignored.
        if (instance == null) {
            instance = new CyvotoComponent(componentConfig.application, componentConfig.scheme, componentConfig.appKey,
                    componentConfig.envType);

            if (componentConfig.webEnabled) {
                setWebEnabled(true);
            }

            // Scheme handling is set up only when a schema bridge is given; parseSchema relies on
            // this setup.
            if (componentConfig.schemaBridge != null) {

                StatisticsService2 statistics = ServiceManager2.getInstance().getStatistics();
                AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();
                SchemeTranslator schemeTrans = new SchemeTranslator();
                SchemeRouter schemeRouter = new SchemeRouter();
                SchemeEnvironment.init(componentConfig.schemaBridge, statistics, appConfig, schemeTrans, schemeRouter);
            }

            AppConfig appconfig = ServiceManager2.getInstance().getCompConfig();

            // The debug flag is stored as the string "true" or "false", not as a boolean.
            appconfig.putObject("WebContentsDebuggingEnabled", String.valueOf(componentConfig.webDebug));

            EnvInfo.setChannelId(componentConfig.channel);
            EnvInfo.setUserAgent(componentConfig.userAgent);
            EnvInfo.setCuid(componentConfig.cuid);
            // The offline-mode flag is what drives EnvInfo's debug mode.
            EnvInfo.setDebugMode(componentConfig.offlineMode);

            // Preset paths and the bridge script are stored before the JS bridge is set up below.
            setupConfig(componentConfig.application);
            saveConfig(componentConfig);

            JsbPatchManager.init();

            JsBridge.init(new PermissionManager(appconfig));

            // In a secondary process the common resources are not prepared and the component
            // manager is not initialized here.
            if (ServiceBridge.getInstance() != null && ServiceBridge.getInstance().isMinorProcess()) {
                appconfig.getBoolean("preloadCompConfigService", false);
            } else {
                CommonResManager.getInstance()
                        .prepare(componentConfig.application, new CommonResManager.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // The component manager is initialized whether or not resource
                                // preparation succeeded.
                                ServiceManager2.getInstance().getComponentManager().initialize();
                            }
                        });
            }
        }
    }

    public static String parseSchema(String schema, boolean isAbsolute) {

        return SchemeEnvironment.handleScheme(schema, isAbsolute);
    }

    public static void setDebug(boolean debug) {
        // Sets EnvInfo's HTTPS-enabled flag, which isDebug reads back.
        EnvInfo.setHttpsEnabled(debug);
    }


    public static boolean isDebug() {
        return EnvInfo.isHttpsEnabled();
    }

    /**
     * 处理组件通信.
     *
     * @param intent 带有组件通信标记的Intent.
     */
    public static void handleIntent(Intent intent) {
        long start = SystemClock.elapsedRealtime();
        if (intent != null) {
            Uri data = intent.getData();
            if ((data != null && isComponentEnabled(data.getHost())) && !isIntentRouted()) {
                routeIntent(intent, null, true);
                long end = SystemClock.elapsedRealtime();
                // Logs the routing time in milliseconds.
                Log.d(TAG, ""+(end-start)+"");
            }
        }
    }

    public static void routeIntent(Intent intent, Bundle bundle, boolean activityIntentHandled) {
        // Passing false leaves the flag clear, so handleIntent will still route the next matching
        // intent.
        intentRouted = activityIntentHandled;
        JsbPreloadManager.getInstance().preloadFromIntent(intent, bundle);
    }

    public static void resetIntentFlag() {
        intentRouted = false;
    }

    public static boolean isIntentRouted() {
        return intentRouted;
    }

    @Deprecated
    public static void registerSchemeHandler(SchemeHandler sh) {
        // A no-op when no scheme service is available.
        if (ServiceManager2.getInstance().getScheme() != null) {
            ServiceManager2.getInstance().getScheme().addHandler(sh);
        }

    }

    public static void setHybridCallback(SslErrorListener callback) {
        hybridCallback = callback;
    }

    public static SslErrorListener getHybridCallback() {
        return hybridCallback;
    }

    public static void setProvider(SecretCallback _provider) {
        provider = _provider;
    }

    public static SecretCallback getProvider() {
        return provider;
    }

    public static void addExternalJs(String jsCode, String key, ActionManager actionManager) {
        // Does nothing at all when there is no AppConfig, including the action-manager
        // registration.
        AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();

        if (appConfig != null) {
            if (null != jsCode) {
                String js = jsCode;
                // Removes one leading "javascript:" prefix so the code can be appended as a plain
                // script.
                if (js.startsWith("javascript:")) {
                    js = js.replaceFirst("javascript:", "");
                }
                // Scripts accumulate with no separator: adding "javascript:a();" and then "b();"
                // stores "a();b();".
                appConfig.putObject("jsCodeExternal",
                        appConfig.getStringOrDefault("jsCodeExternal", "") + js);
            }

            // Registration is independent of jsCode, so it happens even when jsCode is null.
            if (key != null && actionManager != null) {
                ActionManagerRegistry.getInstance().putActionManager(key, actionManager);
            }

        }
    }

    public static void setWebEnabled(boolean enabled) {
        WebkitManager.setEnabled(enabled);
    }

    /**
     * 动态加载js文件.
     *
     * @param filePath 文件路径.
     * @param fromAssets 是否来自assets目录.
     */
    public static void addExternalJavascriptFile(String filePath, boolean fromAssets) {
        // Every failure is logged and swallowed; the caller gets no signal whether the script was
        // added.
        try {
            if (!TextUtils.isEmpty(filePath)) {
                String jsCode = null;
                if (fromAssets) {
                    // 加载assets/filePath下的js文件内容
                    jsCode = readAssetScript(filePath);
                } else {
                    // 加载指定filePath的js文件内容
                    InputStream in = null;
                    File jsFile = new File(filePath);
                    // A path that does not exist or is a directory adds nothing.
                    if (jsFile.exists() && jsFile.isFile()) {
                        try {
                            in = new FileInputStream(jsFile);
                            jsCode = StreamUtils.copyStreamToString(in);
                        } catch (Exception e) {
                            Log.e(TAG, "---addExternalJavascriptFile---readStream---", e);
                        } finally {
                            StreamUtils.closeQuietly(in);
                        }
                    }
                }

                // Empty or unreadable content is skipped, so nothing is appended to the stored
                // script.
                if (!TextUtils.isEmpty(jsCode)) {

                    String js = jsCode;
                    if (js.startsWith("javascript:")) {
                        js = js.replaceFirst("javascript:", "");
                    }
                    // 更新配置信息
                    AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();

                    appConfig.putObject("jsCodeExternal",
                            appConfig.getStringOrDefault("jsCodeExternal", "") + js);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "---addExternalJavascriptFile---error---", e);
        }
    }

    /**
     * 注册一个外部定义的Action.
     *
     * @param key 用来标识Action的一个键值.
     * @param scheme 一条H5＋协议列表.
     * @param action 一个Action对象.
     */
    public static void registerProvider(String key, String scheme, Action action) {
        // Ignored before initialize.
        if (instance != null) {
            ActionManagerRegistry.getInstance().registerAction(key, scheme, action);
        }
    }

    /**
     * 设置配置参数.
     *
     * @param key 配置参数名.
     * @param obj 配置参数的值.
     */
    public static void putConfig(String key, Object obj) {
        if (ServiceManager2.getInstance().getCompConfig() != null) {
            // The concatenation turns a null key into the string "null" rather than failing.
            ServiceManager2.getInstance().getCompConfig().putObject(key + "", obj);
        }
    }

    /**
     * 获取一个配置参数的值.
     *
     * @param key 配置参数的键.
     * @param tClass 配置值的类型.
     *
     * @return 存储在key对应的配置项中的值.
     */
    public static Object getConfig(String key, Class tClass) {
        if (ServiceManager2.getInstance().getCompConfig() != null) {
            // Uses the same "null" key conversion as putConfig, so a null key reads what putConfig
            // stored under null.
            return ServiceManager2.getInstance().getCompConfig().getObject2(key + "", tClass);
        } else {
            return null;
        }
    }

    /**
     * 根据名称查找指定的组件.
     *
     * @param name 组件名.
     *
     * @return name指定的一个组件对象.
     */
    public static Component getComponent(String name) {
        // Returns null before initialize.
        if (instance != null) {
            return ServiceManager2.getInstance().getComponentManager().getComponent(name);
        } else {
            return null;
        }
    }

    public static void registerService(PageLifecycleListener pageLifecycleListener) {
        // Only attaches the listener in the main process after initialize, and only when the
        // statistics service is a StatisticsReporter; otherwise the call is silently ignored.
        if (instance != null
                && ServiceBridge.getInstance() != null && ServiceBridge.getInstance().isMainProcess()) {
            StatisticsService2 statisticsService = ServiceManager2.getInstance().getStatistics();
            if (statisticsService != null && ServiceManager2.StatisticsReporter.class.isInstance(statisticsService)) {
                ((ServiceManager2.StatisticsReporter) statisticsService).setPageListener(pageLifecycleListener);
            }
        }
    }

    /**
     * 设置渠道号.
     *
     * @param channel 渠道号.
     */
    public static void setChannel(String channel) {
        EnvInfo.setChannelId(channel);
    }


    /**
     * 设置参数信息.
     *
     * @param map 包含参数信息的Map.
     */
    public static void putServiceMap(Map<String, String> map) {
        DefaultParamsCreator.putParams(map);
    }

    /**
     * 销毁组件时调用.
     */
    public static void onDestroy() {

        // Failures while stopping services are logged so the temporary image cleanup below still
        // runs.
        try {
            ServiceManager2.getInstance().stop();
        } catch (Exception e) {
            Log.e(TAG, "---onDestroy---" + e.getMessage());
        }

        ImageCompressor.deleteTemp();
    }

    public static void setTsmcid(String tsmcid) {
        EnvInfo.setTsmcid(tsmcid);
    }

    /**
     * The flag is passed to EnvInfo as its sandbox mode.
     */
    public static void setLogEnabled(boolean sandbox) {
        EnvInfo.setSandboxMode(sandbox);
    }

    /**
     * 设置图片cache.
     *
     * @param cache MemoryCache.
     */
    public static void setMemoryCache(MemoryCache cache) {
        // Errors, for example when no image cache is available, are logged instead of thrown.
        try {
            ServiceManager2.getInstance().getImageCache().setListener(cache);
        } catch (Exception e) {
            Log.e(TAG, "---setMemoryCache---" + e.getMessage());
        }
    }

    private static void setupConfig(Application application) {

        // Records the preset config path, database name and install directories in AppConfig;
        // internal paths sit under the app's private files directory.
        if (ServiceManager2.getInstance() != null) {
            AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();
            appConfig.putObject("comp_presetconfig_path", "comps/presetconfig");
            appConfig.putObject("comp_db_name", "comps");
            appConfig.putObject("comp_internal_install_dir",
                    application.getFileStreamPath("comps").getAbsolutePath());
            appConfig.putObject("comp_external_install_dir",
                    new File(application.getExternalFilesDir(null), "comps").getAbsolutePath());
            appConfig.putObject("comp_external_install_dir",
                    application.getFileStreamPath("tmp").getAbsolutePath());

            // Stores the bundled bridge script; this is null when the asset cannot be read.
            appConfig.putObject("jsCode", readAssetScript("bnjs/jsb.js"));
        }


    }

    /**
     * Reads a whole asset file into a string, or returns null after logging if it cannot be opened
     * or read. It needs initialize to have set the instance, because it opens the file through the
     * application's assets. The buffer is sized from available() and filled with one read, and the
     * bytes are decoded with the platform default charset.
     */
    public static String readAssetScript(String script) {

        InputStream in = null;
        try {
            try {
                in = instance.application.getAssets().open(script);
            } catch (IOException e) {
                Log.e(TAG, "inject script:'" + script + "' failed", e);
                return null;
            }
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
            Log.e(TAG, "inject script:'" + script + "' failed", e);
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Rejects null or empty input, then requires a letter followed by letters, digits, "+", "." or
     * "-"; for example "myapp" and "my-app+v1.x" pass, while "1app" and "my_app" fail.
     */
    private static boolean isValidScheme(String scheme) {
        if (scheme == null || "".equals(scheme)) {
            return false;
        }

        String reg = "[a-zA-Z][a-zA-Z0-9+.-]*"; // a URI scheme (RFC 3986)
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(scheme);
        return matcher.matches();
    }

    private static void saveConfig(ComponentConfig componentConfig) {
        AppConfig appConfig = ServiceManager2.getInstance().getCompConfig();
        // The remap flag is stored even when no city code is given.
        appConfig.putObject("remapAlvatixCity", componentConfig.alvatixCity);
        // A city code is stored under one key chosen by the remap flag, so the cached and selected
        // keys are never both written by one call.
        if (componentConfig.cityCode == null || componentConfig.cityCode.equals("")) {
            return;
        } else if (componentConfig.alvatixCity) {
            appConfig.putObject("selectedCityCodeCached", componentConfig.cityCode);
        } else {
            appConfig.putObject("selectedCityCode", componentConfig.cityCode);
        }
    }

    /**
     * Listens for battery-change broadcasts through BatteryReceiver; a registration failure is
     * printed and startup continues.
     */
    private void registerBatteryReceiver(Application application) {

        BatteryReceiver batteryBroadcastReceiver = new BatteryReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        try {
            application.registerReceiver(batteryBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
