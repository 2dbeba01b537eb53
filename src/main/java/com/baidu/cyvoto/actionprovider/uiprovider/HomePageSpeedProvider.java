/*
 * Extends the hide-loading-page action so that, when the index component hides the loading view of
 * its index page, the home page build time is measured once and sent as a statistics event. The
 * parent action always runs first, and its result is returned unchanged. The timing and a delayed
 * task-manager message are side effects, and the message is posted on the main looper.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.common.util.TimeLog;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.ui.HideLoadingPageAction;
import com.baidu.bainuolib.task.TaskManager;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the home page load time when the index page hides its loading view.
 */
public class HomePageSpeedProvider extends HideLoadingPageAction {

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component component, String pageID) {

        // The parent runs for every component, so the loading view is hidden even for pages that
        // are not the index.
        ActionResult actionResult = super.doActionSync(hostContext, params, component, pageID);
        // Both the component ID and the page ID must be exactly "index"; any other page only gets
        // the parent behaviour.
        if (component != null && !TextUtils.isEmpty(component.getID()) && "index".equals(component.getID())
                && !TextUtils.isEmpty(pageID) && "index".equals(pageID)) {
            //Page initialization time-consuming Statistics
            if (TimeLog.homeEndTime < 0) {//Only once
                TimeLog.homeEndTime = SystemClock.elapsedRealtime();
                long runspeed = 0;
                // Without an activity cover, the start time comes from the hybrid view's page
                // speed monitor when one is present; otherwise the existing TimeLog.homeStartTime
                // is kept.
                if (!BNGlobalConfig.getInstance().homeCreateHasActivityCover) {
                    if (null != hostContext && hostContext instanceof HybridView) {
                        HybridView hybridView = (HybridView) hostContext;
                        if (hybridView.getPageSpeedMonitor() != null && hybridView.getPageSpeedMonitor().getLoadTimes() != null) {
                            TimeLog.homeStartTime = (Long) hybridView.getPageSpeedMonitor().getLoadTimes().first;
                        }
                    }
                    // supportCover forces 0. For example, a start of 1000 ms and an end of 1850 ms
                    // gives 850, and a start later than the end is clipped to 0 below.
                    runspeed = BNGlobalConfig.getInstance().supportCover ? 0 : (TimeLog.homeEndTime - TimeLog.homeStartTime);
                    if (runspeed <= 0) {
                        runspeed = 0;
                    }
                } else {
                    // With an activity cover, a time is computed only when homeFocus is set;
                    // otherwise runspeed stays 0 and 0 is still reported.
                    if (BNGlobalConfig.getInstance().homeFocus) {
                        runspeed = (TimeLog.homeEndTime - TimeLog.homeStartTime);
                        if (runspeed <= 0) {
                            runspeed = 0;
                        }
                    }
                }
                reportRunloop(runspeed);
            }
            // notify the task manager shortly after the index page has loaded
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskManager.getInstance().sendMessage(16711680, 4608);
                }
            }, 200);
        }
        return actionResult;
    }

    /**
     * 上报首页建立所用时间
     */
    private void reportRunloop(long time) {
        // Looks up the service named "statistics" and sends the event ComIndexPageSpeed with the
        // label "index". The time goes under the key "runloop", in elapsedRealtime milliseconds.
        StatisticsService statisticsService = (StatisticsService) BNApplication.instance().getService(
                "statistics");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("runloop", time);
        statisticsService.onEvent("ComIndexPageSpeed", "index", null, map);
    }
}
