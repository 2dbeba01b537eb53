/*
 * Tracks whether one component page loaded successfully and sends a single landing event or
 * framework-error event for it. Callers set the page through setPageInfo or setComponent, and call
 * start() to stamp the start time. The record* methods forward requests, responses, actions and
 * console errors to a StatisticsCollector, which exists only for pages that are not http(s) URLs.
 * One of finishSuccess, finishWithError, markError or finishLoad fixes the result and calls
 * report(), which posts the log call to the Daemon looper and then clears per-load state. The
 * reported flag blocks further results until reset() rearms the monitor and restarts timing.
 */
package com.baidu.cyvoto.component.provider.monitor;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.bainuo.component.ComponentConfig;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.webcore.bdcore.WebkitManager;
import com.baidu.cyvoto.component.provider.monitor.stats.ActionRecord;
import com.baidu.cyvoto.component.provider.monitor.stats.StatisticsCollector;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.OfflineLogUtils;
import com.baidu.tuan.core.util.TraceToolkit;

import java.util.Map;

import org.json.JSONObject;

/**
 * 页面访问速度上报
 */
public class PageLoadMonitor {

    private String componentId;
    private String componentVersion;
    private String componentPage;

    /**
     * Set only by markError, and cleared only by reset(), not clearState; while true, report sends
     * CompFrameworkError instead of CompPageLanded.
     */
    private boolean hasError;
    private boolean reported = false;
    private String errorMessage;
    private int errorCode = -1;
    private StringBuilder detail;
    private StatisticsCollector recorder;

    /**
     * Changed only by finishLoad; on failure report sends its getStatus() as errortype, so a
     * failure without finishLoad reports the business-error status.
     */
    private PageLandesStatus landedStatus = PageLandesStatus.PAGE_ERROR_BUSINESS;
    private boolean landedSuccess;
    /**
     * SystemClock.elapsedRealtime() milliseconds; 0 before start() and -1 after clearState, and
     * finishLoad treats both as an unknown start.
     */
    private long startTime;

    private CompPage compPage;

    /**
     * 记录页面信息
     *
     * @param compId  组件ID
     * @param page    页面地址
     * @param compver 组件版本号
     */
    public void setPageInfo(String compId, String page, String compver) {
        if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(compId)) {
            // A new collector is made only when there is none or the page or component changed, so
            // statistics from the previous page are dropped; the same page keeps its collected
            // data while the version is still overwritten.
            if (recorder == null || !page.equals(this.componentPage) || !compId.equals(this.componentId)) {
                recorder = createRecorder(page);
            }
            this.componentId = compId;
            this.componentPage = page;
            this.componentVersion = compver;
        }
    }

    /**
     * Same page switching as setPageInfo, but also caches the CompPage whose page type later
     * selects the rnhybrid action; null component, empty ID or empty page leaves all state
     * untouched.
     */
    public void setComponent(Component component, String page) {
        if (component == null || TextUtils.isEmpty(component.getID()) || TextUtils.isEmpty(page)) {
            return;
        }

        if (recorder == null || !page.equals(this.componentPage) || !component.getID().equals(this.componentId)) {
            recorder = createRecorder(page);
        }
        this.componentId = component.getID();
        this.componentPage = page;
        this.componentVersion = component.getVersion();
        this.compPage = component.getPage(page);
    }

    public void finishSuccess() {
        recordResult(true, null);
        report();
    }

    public void finishWithError(String errorMessage) {
        recordResult(false, "[" + errorMessage + "]");
        report();
    }

    /**
     * 记录错误状态
     *
     * @param errorCode 错误码
     * @param errorText 错误详情
     */
    public void markError(int errorCode, String errorText) {
        // Known codes 404–410 get a fixed message and any other code keeps the generic one;
        // errorText goes into detail instead, e.g. markError(408, "timeout") reports the
        // download-failure message with detail "[timeout]".
        this.hasError = true;
        this.errorCode = errorCode;
        this.errorMessage = "未知错误";
        switch (errorCode) {
            case 404:
                errorMessage = "组件页面缺失";
                break;
            case 405:
                errorMessage = "配置刷新失败";
                break;
            case 406:
                errorMessage = "安装失败";
                break;
            case 407:
                errorMessage = "磁盘空间不足";
                break;
            case 408:
                errorMessage = "下载失败";
                break;
            case 409:
                errorMessage = "组件配置未下发";
                break;
            case 410:
                errorMessage = "配置数据异常";
                break;
            default:
                break;
        }

        finishWithError(errorText);
    }

    /**
     * 记录加载起始时间
     */
    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 标记完成加载
     */
    public void finishLoad() {
        // After a report this is a no-op, so it cannot overwrite a result already sent by
        // finishSuccess or markError.
        if (reported) {
            return;
        }

        if (startTime <= 0) {
            this.landedStatus = PageLandesStatus.PAGE_ERROR_UNKNOWN;
            this.landedSuccess = false;
        } else {
            // With a collector, the collector judges the outcome; without one (web pages),
            // computeStatus applies network-based time limits.
            this.landedStatus = recorder != null ? recorder.getPageLandedStatus(startTime) : computeStatus
                    (startTime);
            this.landedSuccess = (landedStatus == PageLandesStatus.PAGE_LANDED_SUC);
        }

        // Appends the elapsed time, e.g. start at 1000 and now 3500 adds " runloop:2500" to
        // detail.
        recordResult(landedSuccess, " runloop:" + (SystemClock.elapsedRealtime() - startTime));
        report();
    }

    /**
     * 记录结果
     *
     * @param success 是否成功
     * @param detail  备注
     */
    public void recordResult(boolean success, String detail) {
        if (reported) {
            return;
        }
        // Each call overwrites success while detail text accumulates, so several calls before
        // report keep every note but only the last verdict.
        landedSuccess = success;
        if (!TextUtils.isEmpty(detail)) {
            if (this.detail == null) {
                this.detail = new StringBuilder();
            }
            this.detail.append(detail);
        }
    }

    /**
     * Runs after every report; hasError, errorCode, landedStatus and reported survive, and nulling
     * the collector turns the record* methods into no-ops until reset().
     */
    private void clearState() {

        if (detail != null) {
            // Safe to empty in place because report already copied the text into params with
            // toString().
            detail.delete(0, detail.length());
        }
        landedSuccess = false;
        startTime = -1;
        recorder = null;
    }

    private static StatisticsCollector createRecorder(String page) {
        if (!TextUtils.isEmpty(page) && !page.startsWith("http://")
                && !page.startsWith("https://")) {
            return new StatisticsCollector();
        }
        return null;
    }

    public void report() {

        // Sends nothing until both component ID and page are known, and at most once per reset
        // cycle.
        if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(componentPage) || reported) {
            return;
        }

        reported = true;
        final Map<String, Object> params = new ArrayMap<String, Object>();
        if (!TextUtils.isEmpty(componentVersion)) {
            params.put("compv", componentVersion);
        }
        params.put("comppage", componentPage);
        if (detail != null) {
            params.put("detail", detail.toString());
        }
        params.put("success", landedSuccess);
        // errortype is sent only on failure; on success landedStatus is ignored.
        if (!landedSuccess) {
            params.put("errortype", landedStatus.getStatus());
        }

        params.put("compid", componentId);
        // Failures carry the collector's statistics map; successes carry its action map only while
        // log tracing is on.
        if (!landedSuccess && null != recorder) {
            params.putAll(recorder.toStatisticsMap());
        }
        if (TraceToolkit.isLogTraceEnabled() && landedSuccess && null != recorder) {
            params.putAll(recorder.toActionMap());
        }

        params.put("browserkernel", WebkitManager.getCoreType());
        params.put("browserkernelsid", ComponentConfig.getSharedValue());

        OfflineLogUtils.ExtraParamsBuilder builder = OfflineLogUtils.newExtraParamsBuilder();
        builder.add("browserkernel", WebkitManager.getCoreType());
        builder.add("browserkernelsid", ComponentConfig.getSharedValue());

        params.put("ComExtraParams", builder.build());

        // Fields are copied to finals because clearState and reset may change them before the
        // posted task runs; params itself is still filled in later on the daemon thread.
        final boolean success = landedSuccess;
        final boolean fHasError = hasError;
        final int fErrorCode = errorCode;
        final String fErrorMsg = errorMessage;
        final String fCompId = componentId;
        final String fComppage = componentPage;
        final CompPage fCompPage = compPage;

        new Handler(Daemon.looper()).post(new Runnable() {
            @Override
            public void run() {
                String action = "webhybrid"; // 默认告警按hybrid类型

                // Page type 2 gives rnhybrid; otherwise any page starting with "http" is wap, and
                // everything else stays webhybrid.
                if (null != fCompPage && fCompPage.getPageType() == 2) {
                    action = "rnhybrid";
                } else if (!TextUtils.isEmpty(fComppage) && fComppage.startsWith("http")) {
                    action = "wap"; // wap页
                }

                // Errors go out as CompFrameworkError at log level 4; normal landings go out as
                // CompPageLanded, with level 4 added only on failure.
                if (fHasError) {
                    params.put("errorcode", fErrorCode);
                    params.put("errormsg", fErrorMsg);
                    params.put("nmlog_level", "4");
                    params.put("action", action);
                    ServiceManager2.getInstance().getStatistics()
                            .onEventNALog("CompFrameworkError", fCompId, null, params);
                } else {
                    if (!success) {
                        params.put("nmlog_level", "4");
                    }
                    params.put("action", action);
                    ServiceManager2.getInstance().getStatistics().onEventNALog("CompPageLanded",
                            fCompId, null, params);
                }
            }
        });

        clearState();
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * Rearms reporting: clears the error and result fields, builds a fresh collector for the
     * current page, restores the default status and restarts timing.
     */
    public void reset() {
        reported = false;
        landedSuccess = false;
        hasError = false;
        errorCode = -1;
        errorMessage = null;
        detail = null;
        recorder = createRecorder(componentPage);
        landedStatus = PageLandesStatus.PAGE_ERROR_BUSINESS;
        start();
    }

    public void recordStep(String str) {
        if (recorder != null) {
            // Console lines are kept only when a collector exists; web pages drop them.
            recorder.addConsoleError(str);
        }
    }

    public ActionRecord getRecord(String tag, String message, JSONObject extra) {
        // Returns null for pages without a collector, so callers must handle a missing record.
        return recorder != null ? recorder.addAction(tag, message, extra) : null;
    }

    public void recordData(JSONObject arg) {
        if (recorder != null) {
            recorder.addHttpInput(arg);
        }
    }

    public void recordResponse(MApiRequest request, MApiResponse response) {
        if (recorder != null) {
            recorder.recordResponse(request, response);
        }
    }

    public void recordEvent(String event) {
        if (recorder != null) {
            recorder.setPageParams(event);
        }
    }

    public void recordRequest(MApiRequest request) {
        if (recorder != null) {
            recorder.recordRequestStart(request);
        }
    }

    /**
     * Returns null when there is no collector or its timing JSON is empty; otherwise returns a
     * one-entry map under "unfinished".
     */
    public Map<String, Object> getUnfinished() {
        if (recorder != null) {
            String result = recorder.toTimingJson();
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> params = new ArrayMap<String, Object>();
                params.put("unfinished", result);
                return params;
            }
        }
        return null;
    }

    public static PageLandesStatus computeStatus(long startTime) {

        // Non-positive starts come from a missing start() or from clearState.
        if (startTime <= 0) {
            return PageLandesStatus.PAGE_ERROR_UNKNOWN;
        }

        // 未识别的网络类型一律视为超时
        PageLandesStatus status = PageLandesStatus.PAGE_ERROR_TIMEOUT_NO_HTTP;
        String nettype = EnvInfo.getNetworkType();
        long costtime = SystemClock.elapsedRealtime() - startTime;

        // Limits are 60 s on 2G, 30 s on 3G and 10 s on 4G or wifi; e.g. 3G at 25000 ms succeeds
        // and at 35000 ms times out, and any other network type always times out.
        if (("2G".equals(nettype) && costtime <= 60000) || ("3G".equals(nettype) && costtime <= 30000)
                || (("4G".equals(nettype) || "wifi".equals(nettype)) && costtime <= 10000)) {
            status = PageLandesStatus.PAGE_LANDED_SUC;
        }

        return status;
    }
}
