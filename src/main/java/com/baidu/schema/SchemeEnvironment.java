/*
 * Holds the process-wide scheme settings and services in a lazily created singleton and routes
 * incoming scheme URLs through SchemeManagerService. init fills the singleton from a SchemeConfig,
 * starts a default database load and registers a wildcard config listener whose changes re-run
 * applySchemaSwitch, which turns conversion on or off and starts a download sync. handleScheme
 * converts a URL when conversion is enabled and, for bridged results, blocks up to five seconds
 * while the bridge caller answers on a worker thread. The static getters return null, empty or
 * zero until init has run.
 */
package com.baidu.schema;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.schema.bridge.BridgeConfig;
import com.baidu.schema.bridge.SchemaCallback;
import com.baidu.schema.bridge.SchemaListener;
import com.baidu.schema.bridge.SchemaNotifier;
import com.baidu.schema.bridge.SchemaRequestException;
import com.baidu.schema.bridge.SchemaUrlMapper;
import com.baidu.schema.stats.StatsCounter;
import com.baidu.schema.ui.RequestServiceCoverActivity;
import com.baidu.schema.util.JsonUtils;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;

public class SchemeEnvironment {

    /**
     * Created on the first init with a non-null config; later init calls overwrite its fields
     * rather than making a new one.
     */
    private static SchemeEnvironment instance;
    /**
     * Once true, it is never reset, so every later init call also starts the default load again.
     * The config listener is registered once per config service.
     */
    private static boolean initialized = false;
    /**
     * Remembers which config service already has the listener, so calling init again with the same
     * service adds no second listener, while a different service gets its own.
     */
    private static ConfigService listenedConfigService;
    private Context context;
    private String appKey;
    private int appVersionCode;
    private StatisticsService statisticsService;
    private ConfigService configService;
    private SchemaUrlMapper bridgeHandler;
    private SchemaListener bridgeCaller;

    private SchemeEnvironment() {
        // empty
    }

    /**
     * 初始化
     *
     * @param schemeConfig     schemeConfig
     * @param statisticsService statisticsService
     * @param configService    configService
     * @param bridgeHandler    bridgeHandler
     * @param bridgeCaller     bridgeCaller
     */
    public static void init(final SchemeConfig schemeConfig,
                            final StatisticsService statisticsService,
                            final ConfigService configService, SchemaUrlMapper bridgeHandler,
                            SchemaListener bridgeCaller) {
        // A null config ends init before anything is stored, so the getters keep their earlier
        // values.
        if (schemeConfig == null) {
            return;
        }

        if (instance == null) {
            SchemeEnvironment.initialized = true;
            instance = new SchemeEnvironment();
        }
        instance.context = schemeConfig.context;
        instance.appKey = schemeConfig.appKey;
        instance.appVersionCode = schemeConfig.appVersionCode;

        instance.statisticsService = statisticsService;
        instance.configService = configService;
        instance.bridgeHandler = bridgeHandler;
        instance.bridgeCaller = bridgeCaller;

        if (SchemeEnvironment.initialized) {
            // Loads the bundled or local database in the background; conversion only uses it once
            // that load marks the database ready.
            SchemeManagerService.getInstance().startSync(true);
            if (instance.configService != null && instance.configService != listenedConfigService) {
                listenedConfigService = instance.configService;
                // The wildcard path subscribes to every config change, and each one re-reads the
                // switch.
                instance.configService.addListener("*", new ConfigChangeListener() {
                    @Override
                    public void onConfigChange(String path, JsonElement oldValue, JsonElement newValue) {
                        Log.d("srcomp_schema", "config service has changed, notify schema behavior.");
                        applySchemaSwitch();
                    }
                });
            }
        }
    }

    /**
     * 设置动态控制信息，是否启动SchemeConvert
     */
    public static void applySchemaSwitch() {
        // Reads schemaSwitch from the sqliteUrlData object with a default of 0, so a missing
        // config service or key leaves conversion off.
        int switchOn = getConfigService() == null ? 0 : JsonUtils.getInt(getConfigService()
                .getJsonObject("sqliteUrlData"), "schemaSwitch", 0);
        // Only exactly 1 enables; enabling also starts a download sync, so each config change with
        // the switch on checks the server for a newer database.
        if (switchOn == 1) {
            SchemeManagerService.getInstance().setEnabled(true);
            SchemeManagerService.getInstance().startSync(false);
            Log.d("srcomp_schema_sid", "schemaSwitch is 1");
        } else {
            Log.d("srcomp_schema_sid", "schemaSwitch is 0");
            SchemeManagerService.getInstance().setEnabled(false);
        }
    }

    /**
     * 替换scheme
     *
     * @param scheme    传过来的scheme
     * @param isRestart 是否异常被重启
     * @return String   替换后的scheme
     */
    public static String handleScheme(String scheme, boolean isRestart) {
        // A StringBuffer because the bridge callbacks rewrite it from the worker thread while this
        // method keeps the same reference; it starts as the converted scheme, so a timeout keeps
        // that value.
        final StringBuffer url;
        try {
            if (SchemeManagerService.getInstance().isEnabled()) {
                Log.d("srcomp_schema_operate", "old scheme :" + scheme);
                StatsCounter.getInstance().isRedirect = 1;
                Object object = SchemeManagerService.getInstance().convertScheme(scheme);
                boolean isBridged = false;
                // convertScheme returns a one-element String[] for a bridged target and a plain
                // String otherwise; the array form is what triggers the bridge handshake below.
                if (object instanceof String[]) {
                    isBridged = true;
                    String[] convertedSchemeStr = (String[]) object;
                    scheme = convertedSchemeStr[0];
                } else {
                    scheme = (String) object;
                }
                Log.d("srcomp_schema_operate", "new scheme :" + scheme);
                // A null conversion result becomes an empty string in the returned value.
                url = new StringBuffer(scheme == null ? "" : scheme);
                if (isBridged) {
                    try {
                        if (getBridgeCaller() != null) {
                            // The context is cast to Application; any other context type throws
                            // here, and the Throwable catch below swallows it, skipping the bridge
                            // step.
                            Application app = (Application)
                                    SchemeEnvironment.getContext();
                            if (app != null) {
                                // Started as a new task because it is launched from the
                                // application context rather than from an activity.
                                Intent intent = new Intent(app,
                                        RequestServiceCoverActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                app.getBaseContext().startActivity(intent);
                            }
                            // Bound to the main looper; when its message is dispatched it throws,
                            // and that exception is what unwinds the Looper.loop() call below into
                            // the Throwable catch.
                            final Handler handler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    Log.d("srcomp_schema_operate", "*****service bridge schema: " + url.toString());
                                    throw new SchemaRequestException();
                                }
                            };
                            // A dedicated thread runs the bridge call and the wait, so the calling
                            // thread can keep pumping messages meanwhile.
                            final HandlerThread handlerThread = new HandlerThread("sub-thread");
                            handlerThread.start();
                            Handler subHandler = new Handler(handlerThread.getLooper());
                            final String finalScheme = scheme;
                            subHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    final CountDownLatch latch = new CountDownLatch(1);
                                    // Either callback rewrites url and releases the latch: onReady
                                    // restores the converted scheme and marks the redirect
                                    // successful, onFailure replaces it with the error text, so a
                                    // failure with "x" makes handleScheme return "x".
                                    SchemeEnvironment.getBridgeCaller().onSchemaResult
                                            (finalScheme,
                                                    BridgeConfig.scheme, new SchemaCallback() {
                                                        @Override
                                                        public void onReady() {
                                                            StatsCounter.getInstance().redirectSuccess = 1;
                                                            StatsCounter.getInstance().redirectErrorCode = 1;
                                                            url.delete(0, url.length());
                                                            url.append(finalScheme);
                                                            latch.countDown();
                                                        }

                                                        @Override
                                                        public void onFailure(String jumpError) {
                                                            url.delete(0, url.length());
                                                            url.append(jumpError);
                                                            latch.countDown();
                                                        }
                                                    });
                                    try {
                                        // Waits at most 5000 ms; on timeout the notifier is told
                                        // and url keeps its current content.
                                        boolean responseSuccess = latch.await(5000,
                                                TimeUnit.MILLISECONDS);
                                        if (!responseSuccess) {
                                            SchemaNotifier.getInstance().notifyChanged();
                                        }
                                    } catch (InterruptedException e) {
                                        Log.w("srcomp_schema_operate", "CountDownLatch is " +
                                                "interrupted.");
                                    }

                                    // Posted whether the bridge answered, timed out or was
                                    // interrupted, so the blocking loop always gets its exit
                                    // message; the worker thread quits right after.
                                    handler.sendEmptyMessage(0);
                                    handlerThread.quit();
                                }
                            });
                            //非主线程调用此方法使线程强制进入消息循环
                            Looper.loop();
                        }
                    } catch (final Throwable e) {
                        // 主线程Handler抛出异常以退出Looper.loop()
                    }
                }
                // Sent after every enabled conversion, bridged or not, whenever a context is set.
                if (getContext() != null) {
                    Intent intent = new Intent("com.baidu.schema.ACTION_FINISH");
                    getContext().sendBroadcast(intent);
                }
                return url.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("srcomp_schema_operate", "change scheme failed! " + e);
        }
        // Reached when conversion is disabled, returning the input unchanged, or after an
        // exception, returning whatever scheme held at that point, possibly already converted.
        return scheme;
    }

    /**
     * 作为Application的AppKey
     *
     * @return String 返回app key
     */
    public static String getAppKey() {
        // Each getter reads the singleton without locking and falls back to an empty key, zero or
        // null before the first successful init.
        return (instance != null) ? instance.appKey : "";
    }

    /**
     * 获取appVersionCode
     *
     * @return int 返回versionCode
     */
    public static int getAppVersionCode() {
        return (instance != null) ? instance.appVersionCode : 0;
    }

    /**
     * 供jar包内部schema功能替换访问SharedPreferences所需的Context对象
     * 例如：
     * MyApplication.getContext().
     * getSharedPreferences(prefsName, Context.MODE_PRIVATE);
     *
     * @return Context Application的Context
     */
    public static Context getContext() {
        return (instance != null) ? instance.context : null;
    }

    /**
     * 供jar包内部访问StatisticsService接口实现类的实例
     *
     * @return StatisticsService 统计服务的接口 用户实现具体统计功能
     */
    public static StatisticsService getStatisticsService() {
        return (instance != null && instance.statisticsService != null) ? instance
                .statisticsService : null;
    }

    /**
     * 供jar包内部访问ConfigService接口实现类的实例
     *
     * @return ConfigService 配置服务的接口
     */
    public static ConfigService getConfigService() {
        return (instance != null && instance.configService != null) ? instance.configService : null;
    }

    /**
     * 供jar包内部访问SchemaUrlMapper接口实现类的实例
     *
     * @return SchemaUrlMapper scheme的接口
     */
    public static SchemaUrlMapper getBridgeHandler() {
        return (instance != null && instance.bridgeHandler != null) ? instance.bridgeHandler : null;
    }

    /**
     * 供jar包内部访问SchemaListener接口实现类的实例
     *
     * @return SchemaListener scheme的接口
     */
    public static SchemaListener getBridgeCaller() {
        return (instance != null && instance.bridgeCaller != null) ? instance.bridgeCaller : null;
    }
}
