/*
 * Builds each of the app's named services on its first request and returns the same instance
 * afterwards; getService is synchronized, and the lock is re-entrant, so a service can fetch the
 * statistics service it depends on from inside the same call. The constructor registers the
 * config, location and statistics factories on the action bridge before any request. In the main
 * process, config and location come from those factories, and statistics wraps a
 * DefaultStatisticsService; other processes get bridge clients. stop trims the api and image
 * caches.
 */
package com.baidu.bainuolib.app;

import android.content.Context;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.nop.NopApiManager;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.action.ActionServiceBridge;
import com.baidu.cyvoto.component.servicebridge.config2.MinorConfigService;
import com.baidu.cyvoto.h.account.MultiProcessAccountService;
import com.baidu.cyvoto.h.config.ConfigActionFactory;
import com.baidu.cyvoto.h.location.LocationActionFactory;
import com.baidu.cyvoto.h.location.RemoteLocationService;
import com.baidu.cyvoto.statistics.LocalStatisticsService;
import com.baidu.cyvoto.statistics.RemoteStatisticsService;
import com.baidu.cyvoto.statistics.StatisticsActionProvider;
import com.baidu.bainuolib.network.StringMApiService;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.http.impl.okhttp.OkHttpService;
import com.baidu.tuan.core.dataservice.image.impl.DefaultImageService;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.statisticsservice.impl.DefaultStatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Creates the app's services by name, once each, for BDApplication.getService. Config, location
 * and statistics live in the main process and are reached from every process through the action
 * bridge: the factories that serve them are registered here, and the services handed out are
 * their bridge clients (the main process gets the config and location factories' services themselves).
 */
public class ServiceManager {
    private final BDApplication app;
    private final Context context;

    private HttpService http;
    private DefaultMApiService mapi;
    private StringMApiService jsHttp;
    private DefaultImageService image;
    private Object config;
    private StatisticsService statistics;
    private Object location;
    private AccountService account;
    private MyBasicParamsCreator paramsCreator;

    public ServiceManager(BDApplication app) {
        this.app = app;
        this.context = app;
        ActionServiceBridge bridge = ActionServiceBridge.getInstance();
        bridge.registerService("config", new ConfigActionFactory());
        bridge.registerService("location", new LocationActionFactory());
        bridge.registerService("app.statistics", new StatisticsActionProvider());
    }

    /**
     * Unknown names are logged and return null; nothing is created for them.
     */
    public synchronized Object getService(String name) {
        if ("http".equals(name)) {
            if (http == null) {
                if (HttpServiceConfig.getInstance().useOkHttp()) {
                    http = new OkHttpService(context);
                } else {
                    // With an unbounded queue, tasks wait in the queue once two threads are busy,
                    // so the pool stays at its core size of two and never grows towards six.
                    http = new DefaultHttpService(context, new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>()));
                }
            }
            return http;
        } else if ("mapi".equals(name)) {
            if (mapi == null) {
                // Called for its side effect: it fills the statistics field, which the constructor
                // on the next line reads directly.
                getService("statistics");
                mapi = NopApiManager.wrapAsNopApiMApiService(new DefaultMApiService(context,
                        Environment.userAgent(), createBasicParamsCreator(), statistics));
            }
            return mapi;
        } else if ("mapi_cache".equals(name)) {
            // The cast relies on the mapi entry being a DefaultMApiService; the cache is taken
            // from that shared instance.
            return ((DefaultMApiService) getService("mapi")).cache();
        } else if ("jshttp".equals(name)) {
            if (jsHttp == null) {
                getService("statistics");
                jsHttp = new StringMApiService(context, Environment.userAgent(), statistics);
            }
            return jsHttp;
        } else if ("image".equals(name)) {
            if (image == null) {
                getService("statistics");
                image = new DefaultImageService(context, Environment.userAgent(), 2, statistics);
            }
            return image;
        } else if ("config".equals(name)) {
            if (config == null) {
                // the main process asks the server through the factory's own service (a bridge client's
                // call from the main process only reaches the other processes)
                Object major = ServiceBridge.getInstance().isMainProcess()
                        ? ActionServiceBridge.getInstance().getService("config") : null;
                // Falls back to the bridge client when not in the main process, or when the bridge
                // returns no service for the name.
                config = major != null ? major : new MinorConfigService();
            }
            return config;
        } else if ("location".equals(name)) {
            if (location == null) {
                // the main process locates through the factory's own service, as for config
                Object major = ServiceBridge.getInstance().isMainProcess()
                        ? ActionServiceBridge.getInstance().getService("location") : null;
                location = major != null ? major : new RemoteLocationService();
            }
            return location;
        } else if ("statistics".equals(name)) {
            if (statistics == null) {
                // Only the main process builds the service that actually reports, wrapped in
                // LocalStatisticsService; every other process gets a RemoteStatisticsService.
                statistics = ServiceBridge.getInstance().isMainProcess()
                        ? new LocalStatisticsService(createStatisticsService())
                        : new RemoteStatisticsService();
            }
            return statistics;
        } else if ("account".equals(name)) {
            if (account == null) {
                account = createAccountService();
            }
            return account;
        }
        Log.e("unknown service \"" + name + "\"");
        return null;
    }

    /**
     * Creates the params creator once; the mapi service and every statistics service created here
     * share that one instance.
     */
    public MyBasicParamsCreator createBasicParamsCreator() {
        if (paramsCreator == null) {
            paramsCreator = new MyBasicParamsCreator();
        }
        return paramsCreator;
    }

    /** The statistics service that reports the app's events to the log server. */
    public StatisticsService createStatisticsService() {
        // Returns a new instance on every call; getService calls it only once, when it first
        // builds the statistics service.
        return new DefaultStatisticsService(context, BNEnvConfig.getInstance().getBaseUrl() + "/lbslogger/nuo/log",
                createBasicParamsCreator());
    }

    protected AccountService createAccountService() {
        MultiProcessAccountService service = new MultiProcessAccountService(context, app.getPackageName(), "1", app.getPackageName(),
                null, null) {
            @Override
            protected MApiService mapiService() {
                return app.mapiService();
            }

            @Override
            protected String naDomain() {
                return BNEnvConfig.getInstance().getBaseUrl();
            }
        };
        // The account service gets the same statistics service that getService hands out.
        service.setStatistics(app.statisticsService());
        return service;
    }

    /** Host of the config request (/naserver/common/andriodconfig). */
    public String configDomain() {
        return BNEnvConfig.getInstance().getBaseUrl();
    }

    /** Host of the geocoding requests of the location service. */
    public String locateDomain() {
        return BNEnvConfig.getInstance().getBaseUrl();
    }

    /** Called when the app's last screen is gone: drops what the caches hold beyond their bounds. */
    public synchronized void stop() {
        // Only caches of services that have been created are trimmed; the counts 160, 250 and 40
        // are passed on as given.
        if (mapi != null) {
            mapi.asyncTrimToCount(160);
        }
        if (image != null) {
            image.asyncTrimToCount(1, 250);
            image.asyncTrimToCount(2, 40);
        }
    }
}
