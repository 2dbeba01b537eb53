/*
 * Gathers load statistics for one component page and sends them to the shared statistics service.
 * Each instance owns a speed tracker, a landed-page monitor and a LoadTimeTracker, and exposes
 * them for callers to update. Its report methods attach the page URL and the merged launch
 * parameters, both read from the Activity's intent, to start, stop, drop, storage and error
 * events. LoadTimeTracker times a single load from startLoad to endLoad and reports that duration
 * once.
 */
package com.baidu.cyvoto.component.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.monitor.PageSpeedTracker;
import com.baidu.cyvoto.component.service.ActionForwarder;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计信息
 *
 */
public class PageStatistics {
    private static final String TAG = PageStatistics.class.getSimpleName();

    private PageSpeedTracker speedMonitor = new PageSpeedTracker();
    private PageLoadMonitor landedMonitor = new PageLoadMonitor();
    private LoadTimeTracker loadTracker = new LoadTimeTracker();

    public PageLoadMonitor getPageLandedMonitor() {
        return landedMonitor;
    }

    public PageSpeedTracker getPageSpeedMonitor() {
        return speedMonitor;
    }

    public LoadTimeTracker getLoadTracker() {
        return loadTracker;
    }

    /**
     * Sends a page-start event. Returns quietly when the context or component is null or the
     * action is empty.
     */
    public void reportPreload(Context appContext, Component component, String action, String params) {
        if (appContext == null || component == null || TextUtils.isEmpty(action)) {
            return;
        }
        String url = resolveUrl(appContext, params);
        String caller = resolveParams(appContext);
        ServiceManager2.getInstance().getStatistics()
                .componentPageStart(appContext == null ? CyvotoComponent.getApplication() : appContext, component,
                        action, url, caller);
    }


    /**
     * Sends a page-stop event and follows the same null and empty checks as reportPreload.
     */
    public void reportInstall(Context appContext, Component component, String action, String params) {
        if (appContext == null || component == null || TextUtils.isEmpty(action)) {
            return;
        }
        String url = resolveUrl(appContext, params);
        String caller = resolveParams(appContext);
        ServiceManager2.getInstance().getStatistics()
                .componentPageStop(appContext == null ? CyvotoComponent.getApplication() : appContext, component,
                        action, url, caller);
    }

    /**
     * Sends a page-drop event that carries the load duration and the landed monitor's unfinished
     * data. The method must be non-empty, along with the other required inputs.
     */
    public void reportPageLoad(Context appContext, Component component, String action, CompPage page, String method, long duration,
                  String params) {
        if (appContext == null || component == null || TextUtils.isEmpty(action)
                || TextUtils.isEmpty(method)) {
            return;
        }
        String url = resolveUrl(appContext, params);
        String caller = resolveParams(appContext);
        // When the monitor has no unfinished data, a fresh map is used. Otherwise the action key
        // is written into whatever map getUnfinished returned.
        Map<String, Object> loadInfo = landedMonitor.getUnfinished();
        if (loadInfo == null) {
            loadInfo = new ArrayMap<String, Object>();
        }
        String actionFrom = "webhybrid";
        // Page type 2 counts as rnhybrid. A method starting with http counts as wap. Anything else
        // counts as webhybrid.
        if (page != null && page.getPageType() == 2) {
            actionFrom = "rnhybrid";
        } else if (!TextUtils.isEmpty(method) && method.startsWith("http")) {
            actionFrom = "wap";
        }
        loadInfo.put("action", actionFrom);

        ServiceManager2.getInstance().getStatistics()
                .componentPageDrop(appContext == null ? CyvotoComponent.getApplication() : appContext, component,
                        action, method,
                        loadInfo, duration, url, caller);
    }

    /**
     * 统计存储信息
     */
    public void reportStorage() {
        // Records the internal and external storage totals and free space under the
        // CompDownStorage event.
        Map<String, Object> storageInfo = new ArrayMap<String, Object>();
        storageInfo.put("diskRomTotalSpace", FileUtils2.getTotalInternalMemorySize());
        storageInfo.put("diskRomSpareSpace", FileUtils2.getAvailableInternalMemorySize());
        storageInfo.put("diskSdTotalSpace", FileUtils2.getTotalExternalMemorySize());
        storageInfo.put("diskSdSpareSpace", FileUtils2.getAvailableExternalMemorySize());
        StatisticsService service = (StatisticsService) ServiceManager2.getInstance()
                .getService("statistics");
        service.onEventNALog("CompDownStorage", null, null, storageInfo);
    }

    public void reportPageError(final Component component, CompPage page, final String action, String detail) {
        if (component == null || TextUtils.isEmpty(component.getID())
                || TextUtils.isEmpty(action)) {
            return;
        }
        String actionFrom = "webhybrid";
        if (page != null && page.getPageType() == 2) {
            actionFrom = "rnhybrid";
        } else if (!TextUtils.isEmpty(action) && action.startsWith("http")) {
            actionFrom = "wap";
        }
        final Map<String, Object> params = new ArrayMap<String, Object>();
        if (!TextUtils.isEmpty(component.getVersion())) {
            params.put("compv", component.getVersion());
        }
        params.put("comppage", action);
        params.put("detail", detail);
        params.put("action", actionFrom);
        params.put("compid", component.getID());
        params.put("nmlog_level", "4");

        // The event is posted to a handler on Daemon.looper(), so logging runs on that looper's
        // thread rather than the caller's. params is not changed after posting.
        Handler handler = new Handler(Daemon.looper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ServiceManager2.getInstance().getStatistics().onEventNALog(
                        "CompPageError", component.getID(), null, params);
            }
        });
    }

    public void forwardAction(HostContext host, String compst, String action) {
        ActionForwarder.forward(host, compst, action);
    }

    /**
     * The given URL is kept when the context is not an Activity, when there is no intent, or when
     * the URL is non-empty and not http(s). An empty or http(s) URL is replaced by the intent's
     * data URI when that URI is present.
     */
    private String resolveUrl(Context context, String url) {
        if (context == null || !(context instanceof Activity)) {
            return url;
        }
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return url;
        }
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }

        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            return uri.toString();
        } else {
            return url;
        }
    }

    /**
     * Begins with the _params extra parsed as JSON, or an empty object when that extra is empty.
     * Each query pair that splits into exactly two parts on '=' is then added with its value
     * URL-decoded, overwriting a key of the same name. Keys are not decoded. For example, _params
     * {"a":"1"} with query a=2&b=x%20y gives {"a":"2","b":"x y"}, while pairs such as "flag" or
     * "a=b=c" are skipped.
     */
    private String resolveParams(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return null;
        }
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return null;
        }
        try {
            String orgParams = intent.getStringExtra("_params");
            JSONObject paramsObj = null;
            if (TextUtils.isEmpty(orgParams)) {
                paramsObj = new JSONObject();
            } else {
                paramsObj = new JSONObject(orgParams);
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String query = uri.getEncodedQuery();
                if (query != null) {
                    String[] querys = query.split("&");
                    for (String q : querys) {
                        String[] kv = q.split("=");
                        if (kv.length == 2) {
                            paramsObj.put(kv[0],
                                    URLDecoder.decode(kv[1], "UTF-8"));
                        }
                    }
                }
            }
            return paramsObj.toString();
        } catch (Exception e) {
            // If parsing fails, for example because _params is not valid JSON, the raw _params
            // extra is returned without any query values.
            Log.d(TAG, e.getMessage());
        }
        return intent.getStringExtra("_params");
    }

    public static class LoadTimeTracker {

        /**
         * Both times use SystemClock.elapsedRealtime. A value of 0 means not recorded, and report
         * treats that as nothing to send.
         */
        private long start;
        private long end;
        private boolean reported = false;

        /**
         * 记录开始加载时间
         */
        public void startLoad() {
            start = SystemClock.elapsedRealtime();
            end = 0;
            reported = false;
        }

        /**
         * 记录结束加载的时间
         */
        public void endLoad() {
            // Only the first endLoad after each startLoad is kept, because startLoad resets end to
            // 0.
            if (end == 0) {
                end = SystemClock.elapsedRealtime();
            }
        }


        public void report(ComponentLoader.LoadStateTracker tracker, Component component, CompPage compPage, boolean isUpateCanceled) {
            if (component != null && component.getID() != null && component.getVersion() != null && component.getVersion() != null && compPage != null) {
                // Nothing is sent while the tracker is still in its init state or before both
                // start and end have been set.
                if (tracker == null || tracker.isInit() || start == 0 || end == 0) {
                    return;
                }
                String action = "";
                // The first match wins: a cancelled update, then success with an old version, then
                // syncing only, then success only. If none match, the action stays an empty
                // string.
                if (isUpateCanceled) {
                    action = "cancelUpdate";
                } else if (tracker.isSuccessWithOldVersion()) {
                    action = "update";
                } else if (tracker.isSyncingOnly()) {
                    action = "download";
                } else if (tracker.isSuccessOnly()) {
                    action = "exist";
                }

                Map<String, Object> map = new ArrayMap<String, Object>();
                map.put("compid", component.getID());
                map.put("compv", component.getVersion());
                map.put("down", component.getDown());
                StatisticsService service = (StatisticsService) ServiceManager2.getInstance().getService("statistics");
                // The elapsed time is in milliseconds. For example, start 1000 and end 1750 give
                // 750.
                long elapseTime = (end - start);
                service.onEventElapseNALog("CompDownloadLoading", action, elapseTime, map);

                // reported turns true only after an event is actually sent, and the next startLoad
                // clears it again.
                reported = true;
            }
        }

        public boolean isReported() {
            return reported;
        }
    }
}
