/*
 * Turns the JSON arguments of an "addLog" request into one statistics event. It requires an
 * actionID and builds a label from actionExt and category. It then gathers the component id, page
 * and version, plus any note entries, into an extras map and hands everything to the "statistics"
 * service.
 */
package com.baidu.cyvoto.component.provider.statistics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LogEventAction extends Action {

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component comp, String page) {
        String eventId = args.optString("actionID");

        // optString yields "" for a missing key, so both an absent and an empty actionID end here
        // with error 8001.
        if (TextUtils.isEmpty(eventId)) {
            return ActionResult.createError(8001, "actionID is null");
        }

        String actionExt = args.optString("actionExt");
        String category = args.optString("category");
        JSONObject note = args.optJSONObject("note");

        // The label is actionExt alone unless category is non-empty: actionExt "buy" with category
        // "list" gives "buy-list", while an empty category gives just "buy".
        String eventLabel = actionExt;
        if (!TextUtils.isEmpty(category)) {
            eventLabel = actionExt + "-" + category;
        }
        Map<String, Object> ext = new ArrayMap<String, Object>();
        ext.put("compid", comp == null ? "" : comp.getID());
        ext.put("comppage", page);
        ext.put("compv", comp == null ? "" : comp.getVersion());

        // Note entries are put after the component fields, so a note key such as "compid" replaces
        // the value set above.
        if (note != null) {
            Iterator<String> iter = note.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                ext.put(key, note.opt(key));
            }
        }

        StatisticsService statService = (StatisticsService) ServiceManager2.getInstance().getService("statistics");
        statService.onEventNALog(eventId, eventLabel, category, ext);

        return ActionResult.success();
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

}
