/*
 * Keeps one process-wide instance that creates, caches and hands out shared services by string
 * name: scheme, component manager, HTTP, image, mapi, JS HTTP, config, statistics, route registry
 * and several SQLite-backed caches. getService first asks the ServiceBridge for the name and
 * builds a local instance only when the bridge returns nothing. The typed getters wrap getService
 * and keep the result in the same fields. Building one service can trigger others: config needs
 * mapi, and mapi, image and JS HTTP need statistics. The nested StatisticsReporter turns page,
 * timing and error events into StatData records with location, account, device and session fields,
 * and pushes them through its base statistics service. init must run before getInstance returns
 * non-null, and stop trims or clears whatever has been built.
 */
package com.baidu.bainuo.component.service;

import com.baidu.cyvoto.component.service.PageLifecycleListener;

import com.baidu.cyvoto.component.service.DatabaseCache;
import com.baidu.cyvoto.component.service.StringDataService;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.common.EnvType;
import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.Account;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.config.CompConfigService;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.context.route.RouteRegistry;
import com.baidu.bainuo.component.scheme.SchemeService;
import com.baidu.cyvoto.component.service.FilteredMApiService;
import com.baidu.cyvoto.component.service.resources.a.DatabaseResourceCache;
import com.baidu.cyvoto.component.service.resources.publics.PublicResourceStore;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.http.impl.okhttp.OkHttpService;
import com.baidu.tuan.core.dataservice.image.impl.DefaultImageService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.statisticsservice.bean.StatDataSuite;
import com.baidu.tuan.core.statisticsservice.impl.DefaultStatisticsService;
import com.baidu.tuan.core.statisticsservice.impl.StatisticsCacheHelper;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.OfflineLogUtils;
import com.baidu.tuan.core.util.netmonitor.NetworkMonitor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 功能服务化管理器 用来只是一些大对象的管理
 */
public class ServiceManager2 {

    /**
     * The context given to init. Every locally built service receives it, and the cache factories
     * use its application info to name their database files.
     */
    protected final Context context;

    /**
     * Filled when getService("statistics") builds the reporter locally. The image, mapi and jshttp
     * branches pass this field straight into their constructors, so they request "statistics"
     * first to fill it.
     */
    private StatisticsService2 statistics;

    private ComponentManager componentManager;

    /**
     * Created once by createBasicParamsCreator and shared by the mapi service and the statistics
     * reporter, so both send the same basic parameters.
     */
    private BasicParamsCreator paramsCreator;

    private DatabaseCache cacheProvider;

    private RouteRegistry mappingManager;

    private com.baidu.cyvoto.component.config.AppConfig compConfig;

    private SchemeService scheme;

    private DefaultMApiService mapi;

    private DefaultImageService image;

    private HttpService http;

    private StringDataService jsHttp;

    private DatabaseResourceCache imageCache;

    private PublicResourceStore commonResourceCache;

    /**
     * Null until init runs. Later init calls are ignored, so the first context passed in is the
     * one kept.
     */
    private static ServiceManager2 instance;

    /**
     * Builds the singleton only on the first call. It then requests the image cache right away, so
     * that database is opened during init and not on the first image lookup.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ServiceManager2(context);
            instance.getImageCache();
        }
    }

    /**
     * Returns null before init. Every StatisticsReporter event method dereferences this result, so
     * events can only be logged after init.
     */
    public static ServiceManager2 getInstance() {
        return instance;
    }

    /**
     * In a process the bridge reports as minor, only the component manager is reset. In any other
     * process, including when no bridge exists, image and mapi caches are trimmed, components are
     * reset and expired ones cleared, and both resource caches are emptied. Each service is
     * created lazily and may never have been requested, hence the null checks. Because this method
     * is synchronized on the same object as getService, no service can be built while cleanup
     * runs.
     */
    public synchronized void stop() {

        if (ServiceBridge.getInstance() != null && ServiceBridge.getInstance().isMinorProcess()) {
            if (componentManager != null) {
                componentManager.reset();
            }
        } else {
            if (image != null) {
                // The image cache is trimmed with two argument pairs, (1, 250) and (2, 40), passed
                // as given to DefaultImageService.
                image.asyncTrimToCount(1, 250);
                image.asyncTrimToCount(2, 40);
            }

            if (mapi != null) {
                // The mapi cache is trimmed to a count of 160.
                mapi.asyncTrimToCount(160);
            }

            if (componentManager != null) {
                componentManager.reset();
                componentManager.clearExpiredComponents();
            }

            if (imageCache != null) {
                imageCache.clear();
            }

            if (commonResourceCache != null) {
                commonResourceCache.clear();
            }
        }
    }

    private ServiceManager2(Context context) {
        this.context = context;
    }

    /**
     * Adapts DefaultStatisticsService to StatisticsService2. Each event method fills a StatData
     * record, type 1 for plain and malformed events and type 0 for elapsed-time events, then hands
     * it to the base class's push or pushSync.
     */
    public static class StatisticsReporter extends DefaultStatisticsService implements StatisticsService2 {

        protected final Context context;

        /**
         * Built in the constructor. Its getNetworkInfo result is written to stat.network on every
         * event.
         */
        protected NetworkInfoHelper networkHelper;

        /**
         * Optional. Only logComponentPage calls it, for native component pages and only on the
         * "start" and "end" states.
         */
        protected PageLifecycleListener pageListener;

        public StatisticsReporter(Context context, String uploadUrl, BasicParamsCreator basicParamsCreator) {
            super(context, uploadUrl, basicParamsCreator);
            this.context = context;
            networkHelper = new NetworkInfoHelper(context);
        }

        @Override
        public void onEvent(String actionID, String actionExt, String category, Map<String, Object> note) {
            // A non-empty category is appended to the extension. For example, ext "start" with
            // category "pagepv" becomes "start-pagepv". With an empty category the extension
            // passes through unchanged.
            onEventNALog(actionID, !TextUtils.isEmpty(category) ? actionExt + "-" + category : actionExt, category,
                    note);
        }

        @Override
        public void onEventSync(String actionID, String actionExt, String category, Map<String, Object> note) {
            // Builds the same extension as onEvent but takes the synchronous push path.
            onEventNALogSync(actionID, !TextUtils.isEmpty(category) ? actionExt + "-" + category : actionExt, category,
                    note);
        }

        /**
         * Only positive readings are recorded, so a zero or negative speed leaves the "downspeed"
         * key out of the note.
         */
        private void addDownloadSpeed(Map<String, Object> note) {
            if (note != null) {
                double speed = NetworkMonitor.getInstance().getDownloadSpeed();
                if (speed > 0) {
                    note.put("downspeed", speed);
                }
            }
        }

        /**
         * Mutates the caller's note map: download speed, sid, SDK and app keys are added to it. A
         * null note is replaced by a new map. Account fields are copied only while logged in.
         * getAccount() must be non-null.
         */
        protected StatData createEventNALogData(String actionID, String actionExt, String category,
                                                Map<String, Object> note) {
            StatData stat = new StatData();
            stat.type = 1;
            stat.actionID = actionID;
            stat.actionExt = actionExt;
            // Location and its selected city code are both optional. targetCity stays unset when
            // either one is null.
            DcpsLocation location = ServiceManager2.getInstance().getCompConfig().getLocation();
            if (location != null) {
                if (location.getSelectCityCode() != null) {
                    stat.targetCity = location.getSelectCityCode();
                }
            }

            Account componentRepository = ServiceManager2.getInstance().getCompConfig().getAccount();
            // The bduss, uid and stoken fields are copied only while the account reports a login.
            // Otherwise they stay at their StatData defaults.
            if (componentRepository.isLogin) {
                stat.bduss = componentRepository.bduss;
                stat.uid = componentRepository.uid;
                stat.stoken = componentRepository.stoken;
            }
            stat.cuid = EnvInfo.getCuidValue();
            stat.uuid = EnvInfo.getCuid();
            stat.category = category;
            stat.network = networkHelper.getNetworkInfo();
            stat.timestamp = String.valueOf(System.currentTimeMillis());
            // The replacement map is new, so the caller never sees the keys added to it. Only a
            // caller-supplied map is changed in place.
            if (note == null) {
                note = new ArrayMap<>();
            }
            addDownloadSpeed(note);
            // Session ids come from the "sidList" entry in the "comps" preferences. The "sid" key
            // is added only when that stored string is non-empty.
            SharedPreferences preferences = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            String sidList = preferences.getString("sidList", "");
            if (!TextUtils.isEmpty(sidList)) {
                note.put("sid", sidList);
            }
            // These four identification keys are put last, so they overwrite any caller value
            // stored under the same keys.
            note.put("CompLogfrom", 1);
            note.put("ChannelSdkId", EnvInfo.getPackageName());
            note.put("SdkVersion", EnvInfo.getSdkVersion());
            note.put("Appkey", EnvInfo.getAppKey());
            stat.operator = getSimOperator();
            stat.note = note;
            return stat;
        }

        @Override
        public void onEventNALog(String actionID, String actionExt, String category, Map<String, Object> note) {
            StatData stat = createEventNALogData(actionID, actionExt, category, note);
            // The record is turned into a string only when debug logging is enabled.
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("statistics", "onEvent " + stat);
            }
            // Hands the record to the base service asynchronously. onEventNALogSync uses pushSync
            // instead.
            push(stat);
        }

        @Override
        public void onEventNALogSync(String actionID, String actionExt, String category, Map<String, Object> note) {
            StatData stat = createEventNALogData(actionID, actionExt, category, note);
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("statistics", "onEventSync " + stat);
            }
            pushSync(stat);
        }

        @Override
        public void onEventElapse(String actionID, String actionExt, long runloop, Map<String, Object> note) {
            // Elapsed-time events carry no category, so the extension is passed through unchanged.
            onEventElapseNALog(actionID, actionExt, runloop, note);
        }

        @Override
        public void onEventElapseNALog(String actionID, String actionExt, long runloop, Map<String, Object> note) {
            // Fills the same fields as createEventNALogData with two differences: the type is 0
            // and there is no category. It also adds the elapsed "runloop" value to the note.
            StatData stat = new StatData();
            stat.type = 0;
            stat.actionID = actionID;
            stat.actionExt = actionExt;
            // target city from the selected location
            DcpsLocation location = ServiceManager2.getInstance().getCompConfig().getLocation();
            if (location != null) {
                if (location.getSelectCityCode() != null) {
                    stat.targetCity = location.getSelectCityCode();
                }
            }
            // load user bduss
            Account componentRepository = ServiceManager2.getInstance().getCompConfig().getAccount();
            if (componentRepository.isLogin) {
                stat.bduss = componentRepository.bduss;
                stat.uid = componentRepository.uid;
                stat.stoken = componentRepository.stoken;
            }
            stat.cuid = EnvInfo.getCuidValue();
            stat.uuid = EnvInfo.getCuid();
            stat.network = networkHelper.getNetworkInfo();
            stat.timestamp = String.valueOf(System.currentTimeMillis());
            if (note == null) {
                note = new ArrayMap<>();
            }
            addDownloadSpeed(note);
            SharedPreferences preferences = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            String sidList = preferences.getString("sidList", "");
            if (!TextUtils.isEmpty(sidList)) {
                note.put("sid", sidList);
            }
            // 添加runloop
            note.put("runloop", runloop);

            note.put("CompLogfrom", 1);
            note.put("ChannelSdkId", EnvInfo.getPackageName());
            note.put("SdkVersion", EnvInfo.getSdkVersion());
            note.put("Appkey", EnvInfo.getAppKey());

            stat.note = note;
            stat.operator = getSimOperator();

            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("statistics", "onEventElapse " + stat);
            }
            // Always goes out asynchronously. No sync variant exists for elapsed-time events.
            push(stat);
        }

        @Override
        public void onPageStart(Context ctx, String page) {
            // The page name becomes the action ID. With an empty category, the extension stays
            // "start".
            onEvent(page, "start", "", null);
        }

        @Override
        public void componentPageStart(Context ctx, Component comp, String compPage, String schemaUrl,
                                       String schemaParams) {
            logComponentPage(ctx, comp, compPage, "start", schemaUrl, schemaParams, null);
        }

        @Override
        public void onPageStop(Context ctx, String page) {
            onEvent(page, "end", "", null);
        }

        @Override
        public void componentPageStop(Context ctx, Component comp, String compPage, String schemaUrl,
                                      String schemaParams) {
            logComponentPage(ctx, comp, compPage, "end", schemaUrl, schemaParams, null);
        }

        @Override
        public void onPageDrop(Context ctx, String page, long runloop) {
            // A drop event records how long the page ran ("runloop"). It also records a
            // ComExtraParams string built by OfflineLogUtils that carries the network library
            // session id.
            Map<String, Object> note = new ArrayMap<>();
            note.put("runloop", runloop);
            OfflineLogUtils.ExtraParamsBuilder builder = OfflineLogUtils.newExtraParamsBuilder();
            builder.add("netlibsid", HttpServiceConfig.getInstance().getNetLibSid());

            note.put("ComExtraParams", builder.build());

            onEvent(page, "drop", "", note);
        }

        @Override
        public void componentPageDrop(Context ctx, Component comp, String refer, String compPage,
                                      Map<String, Object> exParams, long runloop, String schemaUrl,
                                      String schemaParams) {

            // The event is skipped entirely when either the referrer or the page name is empty.
            if (TextUtils.isEmpty(refer) || TextUtils.isEmpty(compPage)) {
                return;
            }

            // A caller-supplied map is changed in place, so the "page" and "runloop" keys stay in
            // it after this call.
            if (exParams == null) {
                exParams = new ArrayMap<>();
            }
            // For example, referrer "home" and page "detail" give "home_detail". On the
            // native-component branch, logComponentPage overwrites "page" with compID_compPage, so
            // this value survives only on the web branch.
            exParams.put("page", refer + "_" + compPage);
            exParams.put("runloop", runloop);

            logComponentPage(ctx, comp, compPage, "drop", schemaUrl, schemaParams, exParams);
        }

        @Override
        public void onMalformedLog(MalformedType type, String refPage, String errMsg, Throwable t,
                                   Map<String, Object> exParams) {

            // Malformed events use the caller's exParams as the note. Unlike other events they get
            // no download speed, but they add page, detail and a fixed "fatal" level. type must be
            // non-null because its value() is read.
            StatData stat = new StatData();
            stat.type = 1;
            stat.actionID = "MalformedLog";
            stat.actionExt = type.value();

            DcpsLocation location = ServiceManager2.getInstance().getCompConfig().getLocation();
            if (location != null) {
                if (location.getSelectCityCode() != null) {
                    stat.targetCity = location.getSelectCityCode();
                }
            }

            Account componentRepository = ServiceManager2.getInstance().getCompConfig().getAccount();
            if (componentRepository.isLogin) {
                stat.bduss = componentRepository.bduss;
                stat.uid = componentRepository.uid;
                stat.stoken = componentRepository.stoken;
            }

            stat.cuid = EnvInfo.getCuidValue();
            stat.uuid = EnvInfo.getCuid();

            stat.network = networkHelper.getNetworkInfo();

            stat.timestamp = String.valueOf(System.currentTimeMillis());

            if (exParams == null) {
                exParams = new ArrayMap<>();
            }
            SharedPreferences preferences = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            String sidList = preferences.getString("sidList", "");
            if (!TextUtils.isEmpty(sidList)) {
                exParams.put("sid", sidList);
            }
            exParams.put("page", refPage);
            // The detail is the message and stack trace joined and URI-encoded by
            // buildErrorDetail.
            exParams.put("detail", buildErrorDetail(errMsg, t));
            exParams.put("level", "fatal");

            exParams.put("CompLogfrom", 1);
            exParams.put("ChannelSdkId", EnvInfo.getPackageName());
            exParams.put("SdkVersion", EnvInfo.getSdkVersion());
            exParams.put("Appkey", EnvInfo.getAppKey());

            stat.note = exParams;

            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d("statistics", "onMalformedLog " + stat);
            }

            push(stat);

        }

        public void setPageListener(PageLifecycleListener listener) {
            this.pageListener = listener;
        }

        /**
         * Adds compid, comppage and compv only when a component is given. With a null component,
         * the note is returned as passed in, which may be null.
         */
        private Map<String, Object> attachComponentParams(Map<String, Object> note, Component comp, String compPage) {
            if (comp != null) {
                if (note == null) {
                    note = new ArrayMap<>();
                }
                note.put("compid", comp.getID());
                note.put("comppage", compPage);
                note.put("compv", comp.getVersion());
            }
            return note;
        }

        /**
         * Sorts a page event into the "pagepv" or "webpage" category, fills in a default scheme
         * URL, attaches JSON extras and sends it through onEvent. The category becomes the action
         * ID and the state ("start", "end" or "drop") becomes the extension.
         */
        private void logComponentPage(Context ctx, Component comp, String compPage, String state, String schemeUrl,
                                      String schemaParams, Map<String, Object> note) {
            if (note == null) {
                note = new ArrayMap<>();
            }
            String category;
            // A page counts as native when a component is present and compPage is not an http or
            // https URL. In that case compPage is dereferenced, so it must be non-null whenever
            // comp is.
            if (comp != null && !compPage.startsWith("http://") && !compPage.startsWith("https://")) {
                category = "pagepv";
                String compID = comp.getID();
                if (pageListener != null) {
                    if (state.equals("start")) {
                        // The page listener is told about start and end only. Drops reach the
                        // statistics log alone.
                        pageListener.onPageStart(ctx, compID, compPage);
                    } else if (state.equals("end")) {
                        pageListener.onPageStop(ctx, compID, compPage);
                    }
                }
                // For example, component ID "c1" and page "index" give the page key "c1_index".
                String actionId = compID + "_" + compPage;
                note.put("page", actionId);
                // The default scheme is built from compid and comppage only when the caller gave
                // no scheme URL.
                if (TextUtils.isEmpty(schemeUrl)) {
                    schemeUrl = "cyvoto://component?compid=" + compID + "&comppage=" + compPage;
                }
            } else {
                category = "webpage";
                note.put("url", compPage);
                if (TextUtils.isEmpty(schemeUrl)) {
                    // On the web branch the page URL is URL-encoded, so it fits as one query value
                    // in the default scheme.
                    schemeUrl = "cyvoto://component?url=" + URLEncoder.encode(compPage);
                }
            }
            if (!TextUtils.isEmpty(schemeUrl)) {
                try {
                    // Builds a JSON object with schema_url and schema_params. netlibsid is added
                    // only when non-empty. The result is stored as a string under ComExtraParams.
                    JSONObject exParams = new JSONObject();
                    exParams.put("schema_url", schemeUrl);
                    exParams.put("schema_params", schemaParams);

                    String netlibId = HttpServiceConfig.getInstance().getNetLibSid();

                    if (!TextUtils.isEmpty(netlibId)) {
                        exParams.put("netlibsid", netlibId);
                    }
                    note.put("ComExtraParams", exParams.toString());
                } catch (Exception ex) {
                    Log.e("statics", "---error---" + ex.getMessage());
                }

                // The empty category keeps the extension equal to the bare state.
                onEvent(category, state, "", attachComponentParams(note, comp, compPage));
            }
        }

        /**
         * Maps the SIM operator string from TelephonyManager to a one-character code, "1" through
         * "4", for the listed values. A missing context, a missing TelephonyManager or any
         * unlisted value, including null, keeps the default "9".
         */
        public String getSimOperator() {
            String simOperator = "9"; // 未知运营商

            if (context == null) {
                return simOperator;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                String networkOperator = tm.getSimOperator();
                if ("46000".equals(networkOperator) || "46002".equals(networkOperator)
                        || "46007".equals(networkOperator)) {
                    simOperator = "1"; // 中国移动
                } else if ("46001".equals(networkOperator) || "46006".equals(networkOperator)) {
                    simOperator = "2";// 中国联通
                } else if ("46003".equals(networkOperator) || "46005".equals(networkOperator)) {
                    simOperator = "3";// 中国电信
                } else if ("46020".equals(networkOperator)) {
                    simOperator = "4";// 中国铁通
                }
            }
            return simOperator;
        }

        /**
         * Builds the message and a newline, followed by the full printed stack trace. Either part
         * is left out when absent, so with neither the result is an empty string. Uri.encode
         * percent-encodes the newlines and other reserved characters so the text can travel as one
         * parameter.
         */
        private String buildErrorDetail(String errMsg, Throwable t) {
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(errMsg)) {
                detail.append(errMsg).append("\n");
            }
            if (t != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);

                detail.append(sw.toString());
            }

            return Uri.encode(detail.toString());
        }

        @Override
        protected StatisticsCacheHelper createCacheHelper(Context context, int maxCount) {
            // Makes the base service store and pack its batches through CompStatisticsCache, not
            // the default helper.
            return new CompStatisticsCache(context, maxCount);
        }

        private class CompStatisticsCache extends StatisticsCacheHelper {
            public CompStatisticsCache(Context context, int flushCount) {
                super(context, flushCount);
            }

            @Override
            protected StatDataSuite pack() {
                // Device fields are added only when the base class produced a suite. Display
                // metrics are read fresh on each pack, so they follow the current display state.
                StatDataSuite suite = super.pack();
                if (suite != null) {
                    suite.terminal = "Android";
                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) StatisticsReporter.this.context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getMetrics(dm);
                    suite.sw = String.valueOf(dm.widthPixels);
                    suite.sh = String.valueOf(dm.heightPixels);
                    suite.sdpi = String.valueOf(dm.densityDpi);
                    suite.device = Build.MODEL;
                    suite.channel = EnvInfo.channel();
                    suite.log_version = "2.0";
                    suite.app_version = EnvInfo.getVersionName();
                    suite.appname = EnvInfo.getAppName();
                    suite.os = Build.VERSION.RELEASE;
                }
                return suite;
            }

            @Override
            protected File getCacheDir() {
                // Batches are stored under "compstatistics" in the app's files directory. If
                // something other than a directory holds that path, it is deleted and the
                // directory is created in its place.
                File dir = new File(EnvInfo.getContext().getFilesDir(), "compstatistics");
                if (!dir.isDirectory()) {
                    dir.delete();
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                return dir;
            }
        }
    }

    /**
     * Resolves a service by name in order: the ServiceBridge first, then a cached local instance,
     * then a newly built one. Unknown names log an error and return null. The method is
     * synchronized, and its nested getService calls re-enter the same lock.
     */
    public synchronized Object getService(String serviceName) {
        // try the service bridge first
        Object service = null;
        if (ServiceBridge.getInstance() != null) {
            String key = null;
            // Only "statistics" is renamed to "comp.statistics" for the bridge lookup. Every other
            // name is asked for as given.
            if ("statistics".equals(serviceName)) {
                key = "comp." + serviceName;
            }
            service = ServiceBridge.getInstance().getService(TextUtils.isEmpty(key) ? serviceName : key);
            if (service != null) {
                Log.d("ServiceManager", "name " + serviceName + " service " + service);
                return service;
            }
        }
        if ("scheme".equals(serviceName)) {
            if (scheme == null) {
                // The scheme service reads the "scheme" string from config, so its first request
                // also builds config, mapi and statistics.
                scheme = new SchemeService(getCompConfig().getLocalString("scheme"));
            }
            service = scheme;
        } else if ("compmanager".equals(serviceName)) {
            if (componentManager == null) {
                componentManager = new ComponentManager(context, getCompConfig(), getStatistics());
            }
            service = componentManager;

        } else if ("http".equals(serviceName)) {
            if (http == null) {
                // HttpServiceConfig chooses between the OkHttp service and DefaultHttpService. The
                // latter gets its own thread pool with a 60-second keep-alive.
                if (HttpServiceConfig.getInstance().useOkHttp()) {
                    http = new OkHttpService(context);
                } else {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    http = new DefaultHttpService(context, executor);
                }
            }
            service = http;

        } else if ("image".equals(serviceName)) {
            if (image == null) {
                // Called only to fill the statistics field before the image constructor reads it.
                getService("statistics");
                image = new DefaultImageService(context, EnvInfo.userAgent(), 2, statistics);
            }
            service = image;
        } else if ("image_cahce".equals(serviceName)) {
            // Answers the name "image_cahce", spelled that way, with the image service's own
            // cache, building the image service first if needed.
            if (image == null) {
                image = (DefaultImageService) getService("image");
            }
            service = image.cache();
        } else if ("mapi".equals(serviceName)) {
            if (mapi == null) {
                getService("statistics");
                mapi = createMApiService();
            }
            service = mapi;
        } else if ("jshttp".equals(serviceName)) {
            if (jsHttp == null) {
                getService("statistics");
                jsHttp = new StringDataService(context, EnvInfo.userAgent(), statistics);
            }
            service = jsHttp;
        } else if ("compconfig".equals(serviceName)) {
            if (compConfig == null) {
                // createCompConfig reads the mapi field directly, so mapi is requested first to
                // make sure it exists.
                getService("mapi");
                compConfig = createCompConfig();
            }
            service = compConfig;
        } else if ("statistics".equals(serviceName)) {
            if (statistics == null) {
                getService("account");
                statistics = createStatisticsService();
            }
            service = statistics;
        } else if ("mappingmanager".equals(serviceName)) {
            if (mappingManager == null) {
                mappingManager = createMappingManager();
            }
            service = mappingManager;
        } else if ("cache".equals(serviceName)) {
            if (cacheProvider == null) {
                cacheProvider = createCacheProvider();
            }
            service = cacheProvider;
        } else if ("imagecache".equals(serviceName)) {
            if (imageCache == null) {
                // The cache database is named after the bridge's process name. With no bridge,
                // null is passed and createImageCache falls back to the app's own process name.
                imageCache = createImageCache(null != ServiceBridge.getInstance() ? ServiceBridge.getInstance()
                        .getProcessName() : null);
            }
            service = imageCache;
        } else if ("commonResource".equals(serviceName)) {
            if (commonResourceCache == null) {
                commonResourceCache = createCommonResourceCache(null != ServiceBridge.getInstance() ? ServiceBridge.getInstance()
                        .getProcessName() : null);
            }
            service = commonResourceCache;
        } else {
            Log.e("unknown service \"" + serviceName + "\"");
        }
        return service;
    }

    /**
     * Also assigns the field itself, so calling it again returns the same registry.
     */
    protected RouteRegistry createMappingManager() {
        if (mappingManager == null) {
            mappingManager = new RouteRegistry();
        }
        return mappingManager;
    }

    /**
     * Public and lazy. Repeated calls return the single DefaultParamsCreator, shared by mapi and
     * statistics.
     */
    public BasicParamsCreator createBasicParamsCreator() {
        if (paramsCreator == null) {
            paramsCreator = new DefaultParamsCreator();
        }
        return paramsCreator;
    }

    protected DefaultMApiService createMApiService() {
        // getStatistics may build the reporter during this call if it does not exist yet.
        return new FilteredMApiService(context, EnvInfo.userAgent(), createBasicParamsCreator(), getStatistics());
    }

    protected AppConfig createCompConfig() {
        // Reads the mapi field directly and does not build it. The "compconfig" branch of
        // getService creates mapi first, so calling this from anywhere else can pass null.
        return new CompConfigService(context, mapi, getEnvType());
    }

    protected DatabaseCache createCacheProvider() {
        // On failure only a log line is written, and the field is returned as it was, possibly
        // null. Callers of "cache" must therefore handle null.
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                    new File(EnvInfo.getContext().getCacheDir(), "comp_cache.db"),
                    null);
            cacheProvider = new DatabaseCache(db, "comp_cache");
        } catch (Exception e) {
            Log.e("CacheProvider init failed,cannot open database!");
        }
        return cacheProvider;
    }

    protected DatabaseResourceCache createImageCache(String process) {
        try {
            // The name comes from the process argument, or from the application's process name,
            // or, when application info is null, from the package name. Dots become underscores,
            // so "com.a.b" becomes "com_a_b".
            String name = TextUtils.isEmpty(process) ? (null == context.getApplicationInfo() ? context.getPackageName() : context.getApplicationInfo().processName) : process;
            if (null == name) {
                name = "";
            }
            name = name.replace('.', '_');
            ActivityManager am = (ActivityManager) EnvInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // The size cap is one eighth of the memory class in megabytes, or 4 MB when no
            // ActivityManager is available. For example, a memory class of 256 gives 32, and 32 ×
            // 1024 × 1024 = 33554432 bytes.
            int memory = am != null ? am.getMemoryClass() : 0;
            if (memory == 0) {
                memory = 4;
            } else {
                memory /= 8;
            }
            int max = memory * 1024 * 1024;
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                    new File(EnvInfo.getContext().getCacheDir(), name + "_comp_images.db"),
                    null);
            // The database file is name_comp_images.db in the cache directory, and the store is
            // keyed by name_comps. Any failure above leaves the field unchanged and returns it.
            imageCache = new DatabaseResourceCache(context, db, name + "_comps", max);
        } catch (Exception e) {
            Log.e("CacheProvider init failed,cannot open database!");
            e.printStackTrace();
        }
        return imageCache;
    }

    protected PublicResourceStore createCommonResourceCache(String process) {
        try {
            // Derives the process-based name exactly as createImageCache does, so each process
            // gets its own resource database.
            String name = TextUtils.isEmpty(process) ? (null == context.getApplicationInfo() ? context.getPackageName() : context.getApplicationInfo().processName) : process;
            if (null == name) {
                name = "";
            }
            name = name.replace('.', '_');
            ActivityManager am = (ActivityManager) EnvInfo.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memory = am != null ? am.getMemoryClass() : 0;
            if (memory == 0) {
                memory = 4;
            } else {
                memory /= 8;
            }
            // Uses the same one-eighth-of-memory-class cap as the image cache, with the same 4 MB
            // fallback.
            int max = memory * 1024 * 1024;
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                    new File(EnvInfo.getContext().getCacheDir(), name + "_comp_resources.db"),
                    null);
            // Uses a separate file, name_comp_resources.db, and the prefix name_comps_resources,
            // so resources and images never share storage.
            commonResourceCache = new PublicResourceStore(context, db, name + "_comps_resources", max);
        } catch (Exception e) {
            Log.e("CacheProvider init failed,cannot open database!");
            e.printStackTrace();
        }
        return commonResourceCache;
    }

    public EnvType getEnvType() {
        return EnvInfo.getEnvType();
    }

    public StatisticsReporter createStatisticsService() {
        // The anonymous subclass overrides uploadUrl to recompute the domain on each call, so
        // later changes to the environment or the HTTPS setting reach the upload path. The
        // constructor only receives the value at creation time.
        return new StatisticsReporter(context, statisticsDomain() + "/lbslogger/nuo/log", createBasicParamsCreator()) {
            @Override
            protected String uploadUrl() {
                return statisticsDomain() + "/lbslogger/nuo/log";
            }
        };
    }

    public String statisticsDomain() {
        // A QA environment selects the QA host. Otherwise EnvInfo.isHttpsEnabled chooses between
        // the HTTPS and plain HTTP log hosts.
        return EnvType.QA == EnvInfo.getEnvType() ?
                "http://qa.example:8371" :
                EnvInfo.isHttpsEnabled() ? "https://log.example" : "http://log.example";
    }

    /**
     * Like the other typed getters below, it stores whatever getService returns, including a
     * bridge-provided object. Later calls then skip the bridge lookup, and the cast assumes the
     * bridge object has the expected type.
     */
    public HttpService httpService() {
        if (http == null) {
            http = (HttpService) getService("http");
        }
        return http;
    }

    public AppConfig getCompConfig() {
        if (compConfig == null) {
            // Building config also builds mapi and statistics first, through getService's
            // dependency order.
            compConfig = (AppConfig) getService("compconfig");
        }
        return compConfig;
    }

    public MApiService getMApiService() {
        if (mapi == null) {
            mapi = (DefaultMApiService) getService("mapi");
        }
        return mapi;
    }

    public StatisticsService2 getStatistics() {
        if (statistics == null) {
            // When the bridge supplies "comp.statistics", that object is cached here in place of a
            // local StatisticsReporter.
            statistics = (StatisticsService2) getService("statistics");
        }
        return statistics;
    }

    public DatabaseCache getCacheProvider() {
        if (cacheProvider == null) {
            cacheProvider = (DatabaseCache) getService("cache");
        }
        return cacheProvider;
    }

    public SchemeService getScheme() {
        if (scheme == null) {
            scheme = (SchemeService) getService("scheme");
        }
        return scheme;
    }

    public ComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = (ComponentManager) getService("compmanager");
        }
        return componentManager;
    }

    public RouteRegistry getMappingManager() {
        if (mappingManager == null) {
            mappingManager = (RouteRegistry) getService("mappingmanager");
        }
        return mappingManager;
    }

    public DatabaseResourceCache getImageCache() {
        if (imageCache == null) {
            // init calls this right after creating the singleton, so the image cache is normally
            // opened by the time other code asks for it.
            imageCache = (DatabaseResourceCache) getService("imagecache");
        }
        return imageCache;
    }

    public PublicResourceStore getCommonResourceCache() {
        if (commonResourceCache == null) {
            // May return null if the resource database could not be opened. A null result is not
            // stored, so the next call retries.
            commonResourceCache = (PublicResourceStore) getService("commonResource");
        }
        return commonResourceCache;
    }
}
