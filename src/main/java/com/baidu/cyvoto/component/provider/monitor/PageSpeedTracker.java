/*
 * Measures component page load durations and logs them as CompPageSpeed and CompPageE2E events.
 * startNavigation stamps navStart, markLoadStart stores the component and page and stamps
 * loadStart, and end stamps loadEnd on both clocks, then calls report. report computes the
 * durations and posts the log calls to the Daemon looper. Each stamp is taken once per cycle
 * because every method first checks that its value is unset; reset sets them to -1 so the next
 * startNavigation opens a new cycle.
 */
package com.baidu.cyvoto.component.provider.monitor;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.bainuo.component.ComponentConfig;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.webcore.bdcore.WebkitManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.OfflineLogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 页面加载速度统计
 */
public class PageSpeedTracker {
    private static final Set<String> pendingPages = new HashSet<String>();

    private Component component;
    private String componentPage;

    /**
     * navStart, loadStart and loadEnd are SystemClock.elapsedRealtime() milliseconds;
     * loadEndWallClock is System.currentTimeMillis() taken at the same moment as loadEnd, for
     * wall-clock conversion.
     */
    private long navStart;
    private long loadStart;
    private long loadEnd;
    private long loadEndWallClock;

    /**
     * Subtracted from elapsedRealtime in report, so callers must pass a value on that clock;
     * neither reset nor startNavigation clears it.
     */
    private long webStart;
    private boolean directLoad = true;
    private CompPage compPage;

    private void report() {

        // Requires all three stamps to be positive and a page to be set; otherwise nothing is
        // logged.
        if (component == null
                || TextUtils.isEmpty(componentPage)
                || loadStart <= 0 || navStart <= 0 || loadEnd <= 0) {
            return;
        }

        String extra = null;
        String sid = HttpServiceConfig.getInstance().getNetLibSid();

        OfflineLogUtils.ExtraParamsBuilder builder = null;

        // Extra parameters are built only when the network library session ID is non-empty;
        // otherwise neither event carries ComExtraParams.
        if (!TextUtils.isEmpty(sid)) {
            builder = OfflineLogUtils.newExtraParamsBuilder();
            builder.add("netlibsid", HttpServiceConfig.getInstance().getNetLibSid());
            builder.add("browserkernel", WebkitManager.getCoreType());
            String shareValue = ComponentConfig.getSharedValue();
            builder.add("browserkernelsid", shareValue);
            extra = builder.build();
        }

        // E.g. navStart 1000, loadStart 1400, loadEnd 2600 gives runloop 1600 and webrunloop 1200.
        final long webSpeed = loadEnd - loadStart;
        final long pageSpeed = loadEnd - navStart;
        long pageDuration = 0;
        final Map<String, Object> speedParams = new ArrayMap<String, Object>();
        final Map<String, Object> e2eParams = new ArrayMap<String, Object>();

        speedParams.put("compv", component.getVersion());
        speedParams.put("runloop", pageSpeed);
        speedParams.put("webrunloop", webSpeed);
        speedParams.put("comppage", componentPage);
        speedParams.put("compid", component.getID());
        speedParams.put("browserkernel", WebkitManager.getCoreType());
        speedParams.put("browserkernelsid", ComponentConfig.getSharedValue());
        if (!TextUtils.isEmpty(extra)) {
            speedParams.put("ComExtraParams", extra);
        }


        // 距webStart的时长不超过页面耗时加3秒时才统计端到端耗时
        if ((webStart > 0 && SystemClock.elapsedRealtime() - webStart < 3000 + pageSpeed)) {
            pageDuration = loadEnd - webStart;
            e2eParams.put("compv", component.getVersion());
            e2eParams.put("runloop", pageDuration);
            e2eParams.put("comppage", componentPage);
            e2eParams.put("compid", component.getID());
            e2eParams.put("directload", directLoad ? 1 : 0);
            e2eParams.put("browserkernel", WebkitManager.getCoreType());
            e2eParams.put("browserkernelsid", ComponentConfig.getSharedValue());
            extra = null;
            if (null != builder) {
                extra = builder.build();
            }
            if (!TextUtils.isEmpty(extra)) {
                e2eParams.put("ComExtraParams", extra);
            }
        }

        final String fCompId = component.getID();
        final String fComppage = componentPage;
        final CompPage fCompPage = compPage;

        new Handler(Daemon.looper()).post(new Runnable() {
            @Override
            public void run() {
                String action = "webhybrid";
                if (null != fCompPage && fCompPage.getPageType() == 2) {
                    action = "rnhybrid";
                } else if (!TextUtils.isEmpty(fComppage) && fComppage.startsWith("http")) {
                    action = "wap"; // wap页
                }

                if (speedParams != null && !speedParams.isEmpty()) {
                    speedParams.put("action", action);
                    ServiceManager2.getInstance().getStatistics()
                            .onEventNALog("CompPageSpeed", fCompId, null, speedParams);
                }

                if (e2eParams != null && !e2eParams.isEmpty()) {
                    e2eParams.put("action", action);
                    ServiceManager2.getInstance().getStatistics()
                            .onEventNALog("CompPageE2E", fCompId, null, e2eParams);
                }
            }
        });

        // total speed prints 0 when the end-to-end window did not apply.
        Log.d("comp_monitor", "timeline [stat] total speed:" + pageDuration + "ms, page speed:" + pageSpeed + "ms, " +
                "" +
                "" +
                "web " +
                "speed:" + webSpeed
                + "ms, compid:" + component.getID() + ", compv:" + component.getVersion() + ", comppage:" +
                componentPage);
    }

    public Pair<Long, Long> getLoadTimes() {
        // Raw elapsedRealtime stamps, which are 0 or -1 before the matching mark.
        return new Pair<Long, Long>(loadStart, loadEnd);
    }

    public void setWebStart(long webStart) {
        this.webStart = webStart;
    }

    public void setDirectLoad(boolean directLoad) {
        this.directLoad = directLoad;
    }

    /**
     * 开始页面跳转，记录时间, 此时可能已有上一页面的相关信息
     */
    public void startNavigation() {
        // Opens a cycle only when none is running; it drops the previous page's data but keeps
        // compPage and webStart.
        if (navStart <= 0) {
            navStart = SystemClock.elapsedRealtime();
            loadEnd = -1;
            loadEndWallClock = -1;
            loadStart = 0;
            component = null;
            componentPage = null;
            directLoad = true;
        }
    }

    /**
     * 标记开始加载的时间点
     */
    public void markLoadStart(Component component, String page) {

        // Only the first call per cycle counts; navStart of -1 after reset blocks it until
        // startNavigation runs.
        if (loadStart <= 0 && navStart >= 0 && component != null && !TextUtils.isEmpty(page)) {
            this.component = component;
            this.componentPage = page;
            this.compPage = component.getPage(page);
            loadStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 标记页面加载完成并上报
     */
    public void end() {

        // Fires once per cycle; report additionally needs navStart and loadStart to be positive.
        if (loadEnd <= 0 && navStart >= 0 && loadStart >= 0 && component != null) {
            loadEnd = SystemClock.elapsedRealtime();
            loadEndWallClock = System.currentTimeMillis();
            Log.d("comp_monitor", "page load success");
            report();
        }
    }

    /**
     * 返回页面启动与页面加载完成的时间点
     *
     * @return 起始时间点与结束时间点（毫秒，从01/01/1970起）
     */
    public Pair<Long, Long> getTotalTimes() {
        // Converts to wall-clock time by subtracting the elapsed duration from the end wall time;
        // e.g. navStart 1000, loadEnd 2600 and end wall time W give (W - 1600, W). Meaningful only
        // after end().
        long total = loadEnd - navStart;
        long start = loadEndWallClock - total;
        long end = loadEndWallClock;
        return new Pair<Long, Long>(start, end);
    }

    /**
     * Setting -1 rather than 0 makes markLoadStart and end refuse until startNavigation opens a
     * new cycle.
     */
    public void reset() {
        loadEnd = -1;
        loadEndWallClock = -1;
        loadStart = -1;
        navStart = -1;
        component = null;
        componentPage = null;
        compPage = null;
        directLoad = true;
    }

}
